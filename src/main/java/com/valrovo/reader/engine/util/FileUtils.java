package com.valrovo.reader.engine.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

	/**
	 * Reads the whole file at path.
	 */
	public static byte[] readBytes(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(new File(path), out);
		return out.toByteArray();
	}

	/**
	 * Moves from to to: a rename where the file system allows it, else a copy and a delete. A
	 * folder whose target already exists is merged into it.
	 */
	public static void move(File from, File to) throws IOException {
		if (from.renameTo(to))
			return;
		if (from.isDirectory()) {
			to.mkdirs();
			for (File f : from.listFiles())
				move(f, new File(to, f.getName()));
		} else {
			OutputStream out = new FileOutputStream(to);
			try {
				copy(from, out);
			} finally {
				out.close();
			}
		}
		from.delete();
	}

	private static void copy(File from, OutputStream out) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			byte[] buf = new byte[8192];
			for (int r; (r = in.read(buf)) > 0;)
				out.write(buf, 0, r);
		} finally {
			in.close();
		}
	}
}
