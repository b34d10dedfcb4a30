package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.valrovo.reader.gui.update.BookOpener;
import com.valrovo.user.view.BuyActivity;

/** The download button of a catalogue book: a paid book not yet bought goes to the buy screen. */
final class BookInfoDownloadClickListener implements View.OnClickListener {
	final BookInfo bookInfo;

	BookInfoDownloadClickListener(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

	public final void onClick(View view) {
		if (bookInfo.item.price > 0 && bookInfo.item.purchaseCode == null) {
			Intent intent = new Intent(bookInfo.getApplicationContext(), BuyActivity.class);
			intent.putExtra("item", bookInfo.item);
			bookInfo.startActivityForResult(intent, 120);
		} else
			BookOpener.openBook(bookInfo, bookInfo.item, bookInfo);
	}
}
