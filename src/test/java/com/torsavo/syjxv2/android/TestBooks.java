package com.torsavo.syjxv2.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.torsavo.syjxv2.android.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Makes small books under XJSYBook and starts the app as a user does.
 */
public class TestBooks {
	/** A row of two words for each given y, in the weiXueHan format. */
	public static final String ROWS = "1.你 ni3 100 200 1000 1500 B\n好 hao3 200 200 1500 2000 E\n"
			+ "2.再 zai4 100 400 2000 2500 B\n见 jian4 200 400 2500 3000 E\n";

	public static File root() {
		return new File(Environment.getExternalStorageDirectory(), "XJSYBook");
	}

	/** Pages 0..n-1, each with its audio m4a/a<i>.syxx. */
	public static String pages(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append("<page num=\"").append(i).append("\"><audio src=\"a").append(i).append(".m4a\"/></page>");
		}
		return sb.toString();
	}

	/**
	 * A book folder with a cover, data.xml (one index page with items for pages 0 and 1, then
	 * the given tags and pages) and the given files as name, text pairs; a name ending in .gbk is
	 * written in GBK without that ending.
	 */
	public static File book(String id, int contentnum, String tags, String pages, String... files) throws IOException {
		File dir = new File(root(), id);
		write(new File(dir, "data.xml"), "<book><indexnum>1</indexnum><contentnum>" + contentnum + "</contentnum>" + tags
				+ "<index id=\"1\"><item key=\"0\" x=\"100\" y=\"100\"/><item key=\"1\" x=\"100\" y=\"300\"/></index>"
				+ pages + "</book>", "utf-8");
		write(new File(dir, "book1.gif"), "cover", "utf-8");
		for (int i = 0; i + 1 < files.length; i += 2) {
			boolean gbk = files[i].endsWith(".gbk");
			write(new File(dir, files[i].replace(".gbk", "")), files[i + 1], gbk ? "gbk" : "utf-8");
		}
		return dir;
	}

	public static void write(File file, String text, String charset) throws IOException {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(charset));
		}
	}

	/**
	 * Starts MainActivity on this test's storage; every audio file plays for 10 s. The database
	 * helper that OpenHelperManager keeps from an earlier test is dropped.
	 */
	public static MainActivity startMain() {
		ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
		ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the activity of MainActivity's tab from the tab's Intent. */
	public static <T extends Activity> T startTab(MainActivity main, String tag) {
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that the given one started last. */
	public static <T extends Activity> T startNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
