/*
 * Encrypts a 100-byte pattern, then checks that every chosen byte range decrypts on its own from
 * the file and that a different key fails.
 */
package com.valrovo.reader.engine.book.crypto;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class AesCipherTest {

	@Test
	public void decryptsAnyByteRange() throws Exception {
		byte[] plain = new byte[100];
		for (int i = 0; i < plain.length; i++)
			plain[i] = (byte) ('a' + i % 26);
		AesCipher cipher = new AesCipher("CONTENT_KEY_PLACEHOLDER".getBytes());
		File file = File.createTempFile("out", ".xml");
		FileOutputStream out = new FileOutputStream(file);
		out.write(cipher.encrypt(plain));
		out.close();
		// The ranges start and end inside, on and across 16-byte AES block edges, and include the
		// last bytes of the data and an empty range.
		int[][] ranges = {{0, 100}, {0, 1}, {3, 17}, {15, 16}, {16, 32}, {31, 33}, {50, 99}, {97, 100}, {40, 40}};
		for (int[] r : ranges)
			assertArrayEquals(r[0] + ".." + r[1], Arrays.copyOfRange(plain, r[0], r[1]),
					cipher.decrypt(file.getPath(), r[0], r[1]));
		assertArrayEquals(plain, cipher.decrypt(cipher.encrypt(plain)));
	}

	/**
	 * Decrypting with another key must throw; any exception type passes.
	 */
	@Test(expected = Exception.class)
	public void anotherKeyDoesNotDecrypt() throws Exception {
		byte[] data = new AesCipher("CONTENT_KEY_PLACEHOLDER".getBytes()).encrypt("some text".getBytes());
		new AesCipher("1234567890121234567890121234".getBytes()).decrypt(data);
	}
}
