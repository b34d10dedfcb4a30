package com.valrovo.reader.engine.book.crypto;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import com.valrovo.reader.engine.util.FileUtils;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding. An encrypted file is its 16-byte IV followed by the
 * cipher text. The key string's bytes are padded with zeros (or cut) to 32 bytes.
 * Plain byte i lies in cipher block i / 16, which is decrypted with the block before it
 * (the IV for the first), so any byte range can be read without the rest of the file.
 */
public final class AesCipher {
	private static final int BLOCK = 16;
	private final SecretKeySpec key;

	public AesCipher(byte[] key) {
		this.key = new SecretKeySpec(Arrays.copyOf(key, 32), "AES");
	}

	private Cipher cipher(int mode, byte[] iv, String transformation) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		Cipher c = Cipher.getInstance(transformation);
		c.init(mode, key, new IvParameterSpec(iv));
		return c;
	}

	public final byte[] encrypt(byte[] plain) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] iv = new byte[BLOCK];
		new SecureRandom().nextBytes(iv);
		byte[] body = cipher(Cipher.ENCRYPT_MODE, iv, "AES/CBC/PKCS5Padding").doFinal(plain);
		byte[] out = Arrays.copyOf(iv, BLOCK + body.length);
		System.arraycopy(body, 0, out, BLOCK, body.length);
		return out;
	}

	public final byte[] decrypt(byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		if (data.length < 2 * BLOCK || data.length % BLOCK != 0)
			throw new IllegalBlockSizeException("not an encrypted file");
		return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, BLOCK), "AES/CBC/PKCS5Padding")
				.doFinal(data, BLOCK, data.length - BLOCK);
	}

	/**
	 * Decrypts length bytes read from in and writes the plain bytes to outPath.
	 */
	public final void decryptStream(InputStream in, int length, String outPath) throws IOException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] data = new byte[length];
		int n = 0;
		for (int r; n < length && (r = in.read(data, n, length - n)) > 0; n += r)
			;
		write(outPath, decrypt(Arrays.copyOf(data, n)));
	}

	public final void decryptFile(String inPath, String outPath) throws IOException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		write(outPath, decrypt(FileUtils.readBytes(inPath)));
	}

	/**
	 * Returns the decrypted file as UTF-8 text.
	 */
	public final String decryptFile(String inPath) throws IOException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		return new String(decrypt(FileUtils.readBytes(inPath)), "UTF-8");
	}

	/**
	 * Returns plain bytes [start, end) of the encrypted file at path.
	 */
	public final byte[] decrypt(String path, int start, int end) throws IOException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		if (end <= start)
			return new byte[0];
		int first = start / BLOCK;
		int last = (end - 1) / BLOCK;
		RandomAccessFile file = new RandomAccessFile(path, "r");
		byte[] data;
		try {
			// The block before the first one (the IV for block 0) and the blocks up to the last.
			data = new byte[(last - first + 2) * BLOCK];
			file.seek((long) first * BLOCK);
			file.readFully(data);
		} finally {
			file.close();
		}
		byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, BLOCK), "AES/CBC/NoPadding")
				.doFinal(data, BLOCK, data.length - BLOCK);
		return Arrays.copyOfRange(plain, start - first * BLOCK, end - first * BLOCK);
	}

	private static void write(String path, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
