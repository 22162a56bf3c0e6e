package com.galsatia.moments.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stores objects encrypted with AES in the app's private preferences. The secret key is kept there
 * too, under the device's Android id, so deleting that entry leaves every stored object
 * unreadable.
 */
public class SecurityHelper {

	private static final String PREFS_NAME = "secureStore";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static void storeCryptedDataObject(Context context, Object object, String name) throws IOException, GeneralSecurityException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(context), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(bytes.toByteArray());
		byte[] stored = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
		prefs(context).edit().putString(name, Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
	}

	/**
	 * @return the object stored under name, or null when there is none
	 * @throws GeneralSecurityException when the key it was stored with is gone
	 */
	public static Object retrieveCryptedObject(Context context, String name) throws IOException, GeneralSecurityException, ClassNotFoundException {
		String stored = prefs(context).getString(name, null);
		if (stored == null) {
			return null;
		}
		String key = prefs(context).getString(DeviceHelper.getAndroidId(context), null);
		if (key == null) {
			throw new GeneralSecurityException("The key of " + name + " is gone");
		}
		byte[] data = Base64.decode(stored, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
		byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(plain))) {
			return in.readObject();
		}
	}

	/**
	 * Deletes whatever is stored under name: an object, or the key kept under an Android id.
	 */
	public static void deleteData(Context context, String name) {
		prefs(context).edit().remove(name).commit();
	}

	private static SecretKey getOrCreateKey(Context context) throws GeneralSecurityException {
		String keyName = DeviceHelper.getAndroidId(context);
		String key = prefs(context).getString(keyName, null);
		if (key != null) {
			return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
		}
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128);
		SecretKey secretKey = generator.generateKey();
		prefs(context).edit().putString(keyName, Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP)).commit();
		return secretKey;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
