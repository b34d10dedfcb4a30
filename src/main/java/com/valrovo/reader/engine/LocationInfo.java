package com.valrovo.reader.engine;

/**
 * One &lt;meta info=".." type=".."&gt;inner&lt;/meta&gt; link of the text. start and end bound the
 * whole tag; length is the count of markup characters, the tag less its inner text. textStart and
 * textEnd bound the inner text in the text with tags reduced to their inner text.
 */
public final class LocationInfo {
	public int start;
	public int end;
	public int length;
	public int textStart;
	public int textEnd;
	/** The inner text, the linked words. */
	public String label;
	/** The info attribute, shown when the link is tapped. */
	public String text;
	public String type;

	public LocationInfo(int start, int end, int length, String info, String type, String innerText) {
		this.start = start;
		this.end = end;
		this.length = length - innerText.length();
		this.text = info;
		this.type = type;
		this.label = innerText;
	}
}
