/*
 * Shows a language-specific splash image and then closes itself after a delay or on a tap. The
 * isOut extra chooses between the "out" and "in" image sets. Within each set, a device language of
 * fa or ar picks that variant and any other language picks en. The chosen encrypted asset is
 * decrypted into out.jpg in the cache directory and decoded into the image view. SplashDelayThread
 * then waits and posts the finish, and SplashSkipListener lets a tap cut the wait short.
 */
package com.valrovo.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.gui.update.ActivityTheme;

import java.io.File;

public class SplashActivity extends SherlockActivity {
	/**
	 * The handler is created along with the activity on the main thread, so tasks posted to it
	 * from SplashDelayThread run on that thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both themes are applied before super.onCreate so they take effect for this window.
		ActivityTheme.apply(this);
		setTheme(R.style.Theme_Reader);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getSupportActionBar().hide();
		boolean isOut = getIntent().getBooleanExtra("isOut", false);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		if (isOut) {

			try {
				AesCipher cipher = new AesCipher(
						"ASSET_KEY_PLACEHOLDER_000000".getBytes());
				// Both branches write to the same cache file, so each launch overwrites the
				// previous image.
				String outFile = new File(getCacheDir(), "out.jpg")
						.getAbsolutePath();
				String deviceLanguage = getResources().getConfiguration().locale
						.getLanguage();
				if (deviceLanguage.equals("fa")) {
					// The stream and its length come from two separate asset opens, and the long
					// length is cast to int for decryptStream.
					cipher.decryptStream(getAssets().open("enc/out_fa"), (int) getAssets()
							.openFd("enc/out_fa").getLength(), outFile);
				} else if (deviceLanguage.equals("ar")) {
					cipher.decryptStream(getAssets().open("enc/out_ar"), (int) getAssets()
							.openFd("enc/out_ar").getLength(), outFile);
				} else {
					cipher.decryptStream(getAssets().open("enc/out_en"), (int) getAssets()
							.openFd("enc/out_en").getLength(), outFile);
				}
				Bitmap bitmap = BitmapFactory.decodeFile(outFile);
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			try {
				AesCipher cipher = new AesCipher(
						"ASSET_KEY_PLACEHOLDER_000000".getBytes());
				String outFile = new File(getCacheDir(), "out.jpg")
						.getAbsolutePath();
				String deviceLanguage = getResources().getConfiguration().locale
						.getLanguage();
				if (deviceLanguage.equals("fa")) {
					cipher.decryptStream(getAssets().open("enc/in_fa"), (int) getAssets()
							.openFd("enc/in_fa").getLength(), outFile);
				} else if (deviceLanguage.equals("ar")) {
					cipher.decryptStream(getAssets().open("enc/in_ar"), (int) getAssets()
							.openFd("enc/in_ar").getLength(), outFile);
				} else {
					cipher.decryptStream(getAssets().open("enc/in_en"), (int) getAssets()
							.openFd("enc/in_en").getLength(), outFile);
				}
				Bitmap bitmap = BitmapFactory.decodeFile(outFile);
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The same thread instance is given to the listener so that a tap can interrupt its sleep.
		SplashDelayThread sdt = new SplashDelayThread(this, isOut);
		sdt.start();

		findViewById(R.id.imageView1).setOnClickListener(
				new SplashSkipListener(this, sdt, isOut));
	}
}
