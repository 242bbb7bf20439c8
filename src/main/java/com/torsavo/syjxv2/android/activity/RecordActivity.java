/*
 * Lists the books stored under the XJSYBook folder on external storage in a grid and opens the
 * chosen one in ViewPageActivity. Creation scans that folder for book subdirectories, prepares the
 * record file, raises the music stream to one step below its maximum and fills the grid from
 * RecordList. Tapping or long-pressing a cell passes that book's "bookdata" path and the screen
 * width to the viewer. The Back key asks for confirmation, and confirming restores the saved music
 * volume and exits the application through ExitApplication.
 */
package com.torsavo.syjxv2.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.torsavo.syjxv2.android.R;
import com.torsavo.syjxv2.android.media.AudioPlay;
import com.torsavo.syjxv2.android.mvc.BooksName;
import com.torsavo.syjxv2.android.mvc.Record;
import com.torsavo.syjxv2.android.util.ExitApplication;
import com.torsavo.syjxv2.android.util.RecordList;
import com.torsavo.syjxv2.android.util.RecordItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RecordActivity extends Activity {
	/**
	 * Set from the display width in each onCreate and passed to the viewer with every book opened.
	 */
	public static int screenWidth;

	/**
	 * Same folder that onCreate scans by hand; RecordList builds the grid entries from here.
	 */
	private static String bookSdcardPath = Environment
			.getExternalStorageDirectory() + File.separator + "XJSYBook";

	private AudioManager mAudioManager;

	private GridView gv;
	private String[] menu = { "书本信息", "删除书本" };
	/**
	 * Music-stream volume to put back on exit; it survives recreation through onSaveInstanceState.
	 */
	private int currentVolume = 0;
	HashMap<String, String> books = new HashMap<String, String>();
	/**
	 * Path of the last book opened by a plain tap; showDialog puts it in its title.
	 */
	String dataPath;

	public SharedPreferences.Editor editor;
	public SharedPreferences sharedPreferences;
	public int recLen = 0;
	private List<Map<String, String>> booksList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every subdirectory of XJSYBook counts as one book. Plain files are skipped, and a folder
		// that can't be listed gives no books. The record file is initialised before the view is
		// built.
		String directory = Environment.getExternalStorageDirectory()
				+ File.separator + "XJSYBook";
		File dicFile = new File(directory);
		ArrayList<String> bookNameList = new ArrayList<String>();
		File[] files = dicFile.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					bookNameList.add(BooksName.search(f.getName()));
				}
			}
		}
		Record.initRecord(directory + "/record.txt", bookNameList);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record1);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Mode 0 is MODE_PRIVATE, so the "time" preferences are readable only by this application.
		sharedPreferences = getSharedPreferences("time", 0);
		editor = sharedPreferences.edit();
		screenWidth = dm.widthPixels;
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume found on first entry is kept so that confirming exit can put it back; a
		// recreated activity takes it from its saved state, not the forced volume.
		currentVolume = savedInstanceState != null
				? savedInstanceState.getInt("currentVolume")
				: mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Log.v(AudioPlay.class.toString(),
				"Audioplay StreamMaxVolume :" + maxVolume);

		// Flag 0 changes the volume without showing the system volume UI; with a maximum of 15 the
		// stream is set to 14.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 1,
				0);

		booksList=
		RecordList.getBooksList(bookSdcardPath);
		gv = (GridView) findViewById(R.id.Rphoto_gridView);
		RecordItemAdapter ia=new RecordItemAdapter(this, booksList);
		gv.setAdapter(ia);

		ia.refresh(booksList);
		

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored in the field rather than a local so showDialog can later name this book.
				dataPath = booksList.get(position).get("bookdata");

				HashMap<String, String> map = new HashMap<String, String>();
				String itemKey = map.get("itemText");
				int studyTime = sharedPreferences.getInt(itemKey, 0);
				if (studyTime != 0) {
					editor.putInt(itemKey, studyTime);
					editor.commit();
				}
				
				Intent it1 = new Intent();
				it1.setClass(RecordActivity.this, ViewPageActivity.class);
				it1.putExtra("path", dataPath);
				it1.putExtra("screenWidth", screenWidth);
				startActivity(it1);

			}
		});
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// Opens the same book as a tap but leaves the dataPath field untouched; returning true
			// consumes the press so no tap follows it.
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {

				String dataPath = booksList.get(position).get("bookdata");

				Intent it1 = new Intent();
				it1.setClass(RecordActivity.this, ViewPageActivity.class);
				it1.putExtra("path", dataPath);
				it1.putExtra("screenWidth", screenWidth);
				startActivity(it1);
				return true;
			}
		});
	}

	/**
	 * Reruns the full setup with no saved state, so the folder scan, record file, volume, grid and
	 * listeners are all rebuilt.
	 */
	public void refresh() {
		onCreate(null);
	}

	/**
	 * Shows a picture dialog titled with the last tapped book path and closes it after 1000 ms;
	 * the one-shot Timer cancels itself after dismissing so its thread ends.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(dataPath + "的学习时间是");
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.hehe);

		builder.setView(img);
		builder.setMessage("点击了无效区域\n1秒后自动消失该对话框");
		builder.setCancelable(true);
		final AlertDialog  dlg = builder.create();
		dlg.show();
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
		    
		    public void run() {
		        dlg.dismiss();
		        t.cancel();
		    }
		}, 1000);
	} 

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the volume from before it was raised, so a recreated activity restores that level
		// instead of reading the raised one.
		outState.putInt("currentVolume", currentVolume);
	}

	/**
	 * Only Back is handled: it opens the exit dialog and returns true so the default finish does
	 * not run, while other keys return false and keep their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.exit);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setView(img)
					.setMessage("您确定要退出双语软件？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0,
										int arg1) {
									// Puts the music stream back to the volume saved on first
									// entry before the list is emptied and the application exits.
									mAudioManager.setStreamVolume(
											AudioManager.STREAM_MUSIC,
											currentVolume, 0);
									booksList.clear();
									ExitApplication.getInstance().exit();

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								// Cancel only closes the dialog, so the grid and volume stay as
								// they are.
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							}).show();

			flag = true;
		}

		return flag;
	}

}
