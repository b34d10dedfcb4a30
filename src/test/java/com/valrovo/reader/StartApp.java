package com.valrovo.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: Robolectric plays the Android host. It launches the manifest's
 * launcher activity, lets time pass on the main looper, follows each activity that
 * gets started and saves a PNG of every screen it reaches under target/screens/.
 * Run alone: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		com.valrovo.stub.StoreServer.start();
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int step = 1; intent != null && step <= 5; step++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			save(activity, new File(dir, step + "-" + type.getSimpleName() + ".png"));
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
			// Timers that sleep on their own threads (the splash's 7 s) need real time too.
			for (int t = 0; t < 100 && (intent = shadowOf(activity).getNextStartedActivity()) == null; t++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (intent != null && intent.getComponent() == null) {
				intent = null;
			}
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file);
	}
}
