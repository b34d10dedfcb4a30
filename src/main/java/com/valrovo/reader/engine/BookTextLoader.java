package com.valrovo.reader.engine;

import android.content.Context;

/**
 * The text loader of the paginator: gives the text of a decoded span, in the book markup
 * (headings '#', ![image|audio|pagebreak](..) and &lt;meta&gt; links) that TextPaginator reads.
 */
final class BookTextLoader {

	static String readText(String text, Context context) {
		return text;
	}
}
