// Stand-in for the social portal (portal.example and social.example), the stand-in server's part
// for the social screen GLiveMain: small pages for the paths the screen loads, each defining the
// script globals that GLiveWebViewClient hands to window.GLIVE, and the message POST, which it
// records in "messages" and lists on the sent page.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SocialHost implements StandInServer.Host
{
	static final String PORTAL = "http://portal.example/glive/";

	/** Each message POST received: "PATH BODY", the body as sent. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	/** While set, each request is closed unanswered, as by a network that fails. */
	public static volatile boolean down;

	// the players: id, name, friend, add option shown (not a friend, no request yet), rate option shown
	private static final Object[][] PLAYERS = {
		{7, "Alex", true, false, true},
		{10, "Kim", true, false, false},
		{8, "Sam", false, false, false},
		{9, "Lee", false, true, false},
	};

	@Override
	public String[] names()
	{
		return new String[] {"portal.example", "social.example"};
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		Matcher m;
		if (down)
		{
			return;
		}
		if (exchange.getRequestMethod().equals("POST") && path.startsWith("/glive/messages/send-message/android_uid/"))
		{
			try (InputStream in = exchange.getRequestBody())
			{
				messages.add(path + " " + new String(in.readAllBytes(), "ISO-8859-1"));
			}
			StandInServer.reply(exchange, 200, "ok");
		}
		else if (path.equals("/glive/") || path.equals("/glive"))
		{
			page(exchange, "Home", "var iInboxMessages = 2; var strUserName = \"racer42\"; var strPassword = \"\"; var blnRememberMe = false;",
					"Welcome to the portal.", "messages/index", "friends", "games/show-game/id/3", "account/index/uid/7",
					"account/index/uid/10", "account/index/uid/8", "account/index/uid/9", "account/connect");
		}
		else if (path.equals("/glive/messages/index"))
		{
			page(exchange, "Messages", "", "Alex: race tonight?", "messages/show/mid/1");
		}
		else if (path.startsWith("/glive/messages/sent"))
		{
			StringBuilder sent = new StringBuilder("Sent:");
			synchronized (messages)
			{
				for (String message : messages)
				{
					sent.append(' ').append(URLDecoder.decode(message.substring(message.indexOf(' ') + 1), "ISO-8859-1")).append(';');
				}
			}
			page(exchange, "Sent messages", "", sent.toString(), "messages/index");
		}
		else if (path.startsWith("/glive/friends") && query.equals("select=yes"))
		{
			// the friend picker (the game loads it from social.example): a page of its own, without the
			// portal's page values; a friend's link returns to the compose panel with them, signal-back without
			List<String> links = new ArrayList<>();
			for (Object[] p : PLAYERS)
			{
				if ((Boolean) p[2])
				{
					links.add("friends/index/select/yes?user_name=" + p[1] + "&user_id=" + p[0]);
				}
			}
			links.add("signal-back");
			page(exchange, "Pick a friend", null, "Your friends.", links.toArray(new String[0]));
		}
		else if (path.startsWith("/glive/friends") && query.startsWith("iDelete="))
		{
			page(exchange, "Friends", "", "Player " + query.substring(8) + " is no longer your friend.", "friends");
		}
		else if ((m = Pattern.compile("/glive/friends/(evaluate|cancel-request|add-friends)/uid/(\\d+)(/value/(\\d))?").matcher(path)).matches())
		{
			page(exchange, "Friends", "", m.group(1) + " " + m.group(2) + (m.group(4) == null ? "" : " " + m.group(4)) + ": done.", "account/index/uid/" + m.group(2));
		}
		else if (path.equals("/glive/friends/show-invite-email"))
		{
			page(exchange, "Invite", "", "Invite your friends by e-mail.");
		}
		else if (path.equals("/glive/friends/edit"))
		{
			page(exchange, "Edit friends", "", "Remove a friend.", "friends?iDelete=7", "friends?iDelete=10");
		}
		else if (path.equals("/glive/friends") || path.equals("/glive/friends/"))
		{
			page(exchange, "Friends", "", "Alex, Kim.", "account/index/uid/7", "account/index/uid/10", "friends/show-invite-email");
		}
		else if ((m = Pattern.compile("/glive/account/index/uid/(\\d+)").matcher(path)).matches())
		{
			for (Object[] p : PLAYERS)
			{
				if (p[0].toString().equals(m.group(1)))
				{
					page(exchange, (String) p[1], "var iUserId = " + p[0] + "; var sUserName = \"" + p[1] + "\"; var bIsFriend = " + p[2]
							+ "; var bShowAdd = " + p[3] + "; var bShowEvaluate = " + p[4] + ";", "Profile of " + p[1] + ".");
					return;
				}
			}
			page(exchange, "No such player", "", "");
		}
		else if ((m = Pattern.compile("/glive/games/show-game/id/(\\d+)").matcher(path)).matches())
		{
			page(exchange, "Street Racer", "var iGameId = " + m.group(1) + "; var sSubject = \"Race me in Street Racer!\";", "A racing game.");
		}
		else if (path.equals("/social/friends") || path.equals("/social/games") || path.startsWith("/glive/"))
		{
			String name = path.replaceAll("^/(glive|social)/|/$", "");
			page(exchange, name.isEmpty() ? "Portal" : name, "", "Page " + path + ".");
		}
		else
		{
			StandInServer.reply(exchange, 404, "no such page: " + path);
		}
	}

	/** A page: its title, its script globals (the unset ones get empty values; null: no script) and its links. */
	private static void page(HttpExchange exchange, String title, String script, String text, String... links) throws IOException
	{
		StringBuilder html = new StringBuilder("<html><head><title>").append(title).append("</title>");
		if (script != null)
		{
			html.append("<script>\nvar sUserUid = \"42\"; var iInboxMessages = 0; var iGamesMessages = 0; var iFriendsMessages = 0; var iGameId = 0;\n");
			html.append("var sSubject = \"\"; var bIsFriend = false; var bShowAdd = false; var bShowEvaluate = false; var iUserId = 0;\n");
			html.append("var sUserName = \"\"; var sTitle = \"").append(title).append("\";\n").append(script).append("\n</script>");
		}
		html.append("</head><body><p>");
		html.append(text).append("</p>\n");
		for (String link : links)
		{
			html.append("<a href=\"").append(PORTAL).append(link.replace("&", "&amp;")).append("\">").append(link).append("</a>\n");
		}
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		StandInServer.reply(exchange, 200, html.append("</body></html>").toString());
	}
}
