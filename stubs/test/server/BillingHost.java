// Stand-in for the billing server (confirmation.example), the part of the stand-in server that
// Billing.XPlayer asks: it reads the request's parameters and answers as XPlayer reads a reply,
// "SUCCESS" or "FAILURE|<code>". It answers unpaid (FAILURE|UNPAID) unless a test sets answer.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class BillingHost implements StandInServer.Host
{
	/** The code of the default answer: not paid. */
	public static final int UNPAID = 100020;

	/** The answer that a test sets (e.g. "SUCCESS" or "FAILURE|100004"); null answers unpaid. */
	public static volatile String answer;

	/** The parameters of the last request that reached the server. */
	public static volatile Map<String, String> lastRequest;

	@Override
	public String[] names()
	{
		return new String[] {"confirmation.example"};
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		if (!exchange.getRequestURI().getPath().equals("/partners/android/billing.php") || !params.containsKey("game") || !params.containsKey("mode"))
		{
			StandInServer.reply(exchange, 400, "FAILURE|40");
			return;
		}
		lastRequest = params;
		String reply = answer;
		StandInServer.reply(exchange, 200, reply != null ? reply : "FAILURE|" + UNPAID);
	}
}
