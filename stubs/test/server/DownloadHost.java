// Stand-in for the data download host (dl.example). A GET answers a zlib stream (RFC 1950) of the
// installer's data files, in list order, each of its listed size and nothing between them, as
// GameInstaller reads it; a repeated GET starts again from the first file. The files are zero-filled
// ones that the stand-in makes itself under target/standin/download. The list is the installer's
// own (GameInstaller.defaultFileNames/defaultFileSizes) unless a test sets another with serve.
// cutNext makes the next answer stop after that much data, as a dropped connection would.
package server;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.zip.DeflaterOutputStream;

public final class DownloadHost implements StandInServer.Host
{
	private static final File DIR = new File("target/standin/download");
	private static String[] names;
	private static int[] sizes;
	private static long cutAfter = -1;
	/** The GETs answered so far. */
	public static int requests;

	@Override
	public String[] names()
	{
		return new String[] {"dl.example"};
	}

	/** Serves these files from now on; null names serve the installer's own list again. */
	public static synchronized void serve(String[] fileNames, int[] fileSizes)
	{
		names = fileNames;
		sizes = fileSizes;
	}

	/** The next answer stops after this many bytes of file data. */
	public static synchronized void cutNext(long bytes)
	{
		cutAfter = bytes;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		if (!exchange.getRequestMethod().equals("GET"))
		{
			StandInServer.reply(exchange, 405, "");
			return;
		}
		String[] fileNames;
		int[] fileSizes;
		long cut;
		synchronized (DownloadHost.class)
		{
			if (names == null)
			{
				installerList();
			}
			fileNames = names;
			fileSizes = sizes;
			cut = cutAfter;
			cutAfter = -1;
			requests++;
		}
		System.out.println("download host: GET " + exchange.getRequestURI() + ", " + fileNames.length + " files" + (cut >= 0 ? ", cut after " + cut + " bytes" : ""));
		exchange.sendResponseHeaders(200, 0);
		DeflaterOutputStream zlib = new DeflaterOutputStream(exchange.getResponseBody(), true);
		byte[] buffer = new byte[65536];
		long sent = 0;
		for (int i = 0; i < fileNames.length; i++)
		{
			try (InputStream in = new FileInputStream(file(fileNames[i], fileSizes[i])))
			{
				for (int n; (n = in.read(buffer)) > 0; sent += n)
				{
					if (cut >= 0 && sent + n > cut)
					{
						zlib.write(buffer, 0, (int) (cut - sent));
						zlib.flush();
						System.out.println("download host: answer cut in " + fileNames[i]);
						return;
					}
					zlib.write(buffer, 0, n);
				}
			}
		}
		zlib.finish();
		zlib.flush();
	}

	/** The stand-in's copy of a data file, made once with the listed size. */
	private static File file(String name, int size) throws IOException
	{
		File file = new File(DIR, name);
		if (file.length() != size || !file.exists())
		{
			DIR.mkdirs();
			try (RandomAccessFile out = new RandomAccessFile(file, "rw"))
			{
				out.setLength(size);
			}
		}
		return file;
	}

	/** The installer's own list, read off a new GameInstaller (an Activity: it wants a Looper). */
	private static void installerList() throws IOException
	{
		try
		{
			if (Looper.myLooper() == null)
			{
				Looper.prepare();
			}
			Object installer = Class.forName(device.Device.PACKAGE + ".GameInstaller").getDeclaredConstructor().newInstance();
			names = (String[]) field(installer, "defaultFileNames");
			sizes = (int[]) field(installer, "defaultFileSizes");
		}
		catch (ReflectiveOperationException e)
		{
			throw new IOException("the installer's file list could not be read", e);
		}
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
