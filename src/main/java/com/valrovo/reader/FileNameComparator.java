/*
 * Orders FileItem entries by name without regard to case, so "alpha" sorts before "Zeta"; any
 * other object type fails with a ClassCastException.
 */
package com.valrovo.reader;

import java.util.Comparator;

final class FileNameComparator implements Comparator {

	final FileBrowserActivity browser;

	FileNameComparator(FileBrowserActivity browser) {
		this.browser = browser;
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		FileItem tofile1 = (FileItem) obj1;
		FileItem tofile2 = (FileItem) obj2;

		return tofile1.name.toLowerCase().compareTo(
				tofile2.name.toLowerCase());

	}
}
