package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A licence record of 512 bytes at a path. Each read or write opens the file again, so the same
 * object serves after close; a write makes a missing file.
 */
public class LicenseFile
{
	public static final int SIZE = 512;
	private final String path;
	private RandomAccessFile file;

	public LicenseFile(String path)
	{
		this.path = path;
	}

	public int read(byte[] buffer) throws IOException
	{
		close();
		file = new RandomAccessFile(path, "r");
		return file.read(buffer, 0, Math.min(buffer.length, SIZE));
	}

	public void write(byte[] buffer) throws IOException
	{
		close();
		file = new RandomAccessFile(path, "rw");
		file.write(buffer, 0, Math.min(buffer.length, SIZE));
	}

	public void close() throws IOException
	{
		if (file != null)
		{
			file.close();
			file = null;
		}
	}
}
