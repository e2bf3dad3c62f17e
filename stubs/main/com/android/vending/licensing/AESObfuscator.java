// Stand-in for the 2010 Android licensing library (com.android.vending.licensing): an AES
// obfuscator keyed by a salt, the application id and the device id.
package com.android.vending.licensing;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator implements Obfuscator
{
	private static final String HEADER = "com.android.vending.licensing.AESObfuscator-1|";
	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
		try
		{
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(salt);
			byte[] digest = sha.digest((applicationId + "|" + deviceId).getBytes("UTF-8"));
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
			iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private byte[] run(int mode, byte[] data) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, key, iv);
		return cipher.doFinal(data);
	}

	@Override
	public String obfuscate(String original)
	{
		try
		{
			return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, (HEADER + original).getBytes("UTF-8")), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public String unobfuscate(String obfuscated) throws ValidationException
	{
		String plain;
		try
		{
			plain = new String(run(Cipher.DECRYPT_MODE, Base64.decode(obfuscated, Base64.DEFAULT)), "UTF-8");
		}
		catch (Exception e)
		{
			throw new ValidationException(e.getMessage());
		}
		if (!plain.startsWith(HEADER))
		{
			throw new ValidationException("Header not found: " + obfuscated);
		}
		return plain.substring(HEADER.length());
	}
}
