// Stand-in for the game's servers (download, news, tracking, social, billing): one HTTP server on
// 127.0.0.1 port 80 (the address that the hosts file gives) that the hosts file stubs/hosts points those host names at, so no URL in the
// code changes. Each host's part is a class of this package whose name ends in "Host" and that
// implements StandInServer.Host; the server finds them itself.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer
{
	/** One host's part of the server. */
	public interface Host
	{
		/** The host names it answers for. */
		String[] names();

		void handle(HttpExchange exchange) throws IOException;
	}

	private static final String KEY = "standin.server";
	private static final Map<String, Host> hosts = new HashMap<>();

	private StandInServer()
	{
	}

	/**
	 * Starts the server, or starts it again with this class loader's hosts: Robolectric loads the
	 * tests in more than one class loader, and the port is the JVM's.
	 */
	public static synchronized void start()
	{
		try
		{
			Object old = System.getProperties().get(KEY);
			if (old instanceof Object[] && ((Object[]) old)[1] == StandInServer.class)
			{
				return;
			}
			if (old instanceof Object[])
			{
				((HttpServer) ((Object[]) old)[0]).stop(0);
			}
			hosts.clear();
			File dir = new File(StandInServer.class.getResource("StandInServer.class").toURI()).getParentFile();
			for (String file : dir.list())
			{
				if (file.endsWith("Host.class") && !file.contains("$"))
				{
					Host host = (Host) Class.forName("server." + file.substring(0, file.length() - 6)).getDeclaredConstructor().newInstance();
					for (String name : host.names())
					{
						hosts.put(name, host);
					}
				}
			}
			// The address that the hosts file gives the game's hosts (127.0.0.1 unless it says otherwise).
			HttpServer server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("dl.example"), 80), 16);
			server.createContext("/", StandInServer::dispatch);
			server.start();
			System.getProperties().put(KEY, new Object[] {server, StandInServer.class});
		}
		catch (Exception e)
		{
			throw new IllegalStateException("the stand-in server could not start", e);
		}
	}

	private static void dispatch(HttpExchange exchange) throws IOException
	{
		try
		{
			String name = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			Host host = hosts.get(name);
			if (host == null)
			{
				reply(exchange, 404, "no such host: " + name);
			}
			else
			{
				host.handle(exchange);
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			reply(exchange, 500, e.toString());
		}
		finally
		{
			exchange.close();
		}
	}

	/** Sends a whole text answer. */
	public static void reply(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0)
		{
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		}
	}
}
