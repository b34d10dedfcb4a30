/*
 * Holds a browser entry's name and integer type, and toString returns the name so it displays as
 * text.
 */
package com.valrovo.reader;

final class FileItem {

	final FileBrowserActivity owner;
	public String name;
	public int type;

	public FileItem(FileBrowserActivity owner, String name, Integer type) {
		this.owner = owner;
		this.name = name;
		this.type = type;
	}

	@Override
	public final String toString() {
		return this.name;
	}
}
