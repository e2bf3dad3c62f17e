// Stand-in for the news and tracking host (ads.example): /redir/androidnews.php answers the promo
// text of the installer's download screen (a title, a link in <link=URL>...</link>, credits);
// /redir/hdloading.php records the game-launch ping of the installer's Tracking and answers empty.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdsHost implements StandInServer.Host
{
	public static final String PROMO = "NEW RACES EVERY WEEK<link=http://store.example/games>VISIT THE GAME STORE</link>TAP THE BLUE LINE TO SEE MORE GAMES";
	/** The promo text that the news request gets. */
	public static volatile String promo = PROMO;
	/** The query of each launch ping received. */
	public static final List<String> pings = Collections.synchronizedList(new ArrayList<>());

	@Override
	public String[] names()
	{
		return new String[] {"ads.example"};
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/redir/androidnews.php"))
		{
			StandInServer.reply(exchange, 200, promo);
		}
		else if (path.equals("/redir/hdloading.php"))
		{
			pings.add(exchange.getRequestURI().getRawQuery());
			System.out.println("tracking host: launch ping " + exchange.getRequestURI().getRawQuery());
			StandInServer.reply(exchange, 200, "");
		}
		else
		{
			StandInServer.reply(exchange, 404, "no such page: " + path);
		}
	}
}
