/*
 * Shows a search result page in the custom TextView, scaled to fit the screen, and plays the
 * recorded audio of a segment the user taps. A touch counts as a tap when its down and up points
 * lie within 10 units of each other in an 850 by 1100 page space. The view then resolves the
 * segment, its audio file is located through the SyPrintText DAO and played between the segment's
 * start and end times. Playback is stopped before any new segment plays, in the back handler and
 * in onDestroy.
 */
package com.torsavo.syjxv2.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.torsavo.syjxv2.android.R;
import com.torsavo.syjxv2.android.entity.SyPrintSegment;
import com.torsavo.syjxv2.android.entity.SyPrintText;
import com.torsavo.syjxv2.android.media.Player;
import com.torsavo.syjxv2.android.util.CurPageData;
import com.torsavo.syjxv2.android.util.EntityDataUtil;
import com.torsavo.syjxv2.android.view.TextView;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class SearchResultActivity extends BaseActivity {
	private double sRate;
	private TextView textV;
	public DisplayMetrics dm = new DisplayMetrics();
	public Player player;

	public static String searchWord = "";
	private Context thisContext;
	private int x;
	private int y;

	private int x1;
	private int y1;

	private int x2;
	private int y2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult);
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		String result = this.getIntent().getStringExtra("result");
		// The result extra goes into SearchActivity's static field, not this class's own
		// searchWord.
		SearchActivity.searchWord = result;

		thisContext = this;
		player = new Player();

		double sWidth = dm.widthPixels;
		double sHeight = dm.heightPixels;
		// The smaller of the two ratios keeps the whole page on screen: ratios of 1.2 wide and 1.5
		// high give 1.2.
		double widthrate = sWidth / ViewPageActivity.PAGE_WIDTH;
		double heightrate = sHeight / ViewPageActivity.PAGE_HIGHT;
		if (widthrate < heightrate) {
			sRate = widthrate;
		} else {
			sRate = heightrate;
		}
		textV = (TextView) findViewById(R.id.tView);
		textV.ShowView(sRate, 0);
		textV.requestFocus();

		textV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				x = (int) arg1.getX();
				y = (int) arg1.getY();

				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Touch points are mapped to an 850 by 1100 page space; on a 425 px wide view,
					// x = 100 becomes 200.
					x1 = x * 850 / textV.getWidth();
					y1 = y * 1100 / textV.getHeight();
					break;
				case MotionEvent.ACTION_UP:
					x2 = x * 850 / textV.getWidth();
					y2 = y * 1100 / textV.getHeight();

					// Movement under 10 units on both axes is a tap; anything longer is a drag and
					// plays nothing.
					if (Math.abs(x1 - x2) < 10 && Math.abs(y1 - y2) < 10) {
						readThisSegment(x, y);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}
				// Consuming every event, DOWN included, keeps the matching UP event coming to this
				// listener.
				return true;
			}
		});
	}

	public void shake_activity_back(View v) {
		stopPlayer();
		finish();
	}

	private void readThisSegment(int x, int y) {
		// Any running playback and its timer are stopped first; exceptions are printed and ignored
		// so a new segment can still play.
		try {
			if (player.isRuning) {
				player.stopAudio();
				player.mTimer.cancel();
				CurPageData.curPageAudioIsRunning = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		textV.setSegmentArea();
		String directory = Environment.getExternalStorageDirectory()
				+ File.separator + "XJSYBook" + File.separator;

		SyPrintSegment sps = textV.st;
		// No segment was resolved at the touch point, so nothing plays.
		if (sps == null) {
			return;
		}

		// With book id b1 and audio name 12 the file is XJSYBook/b1/m4a/M_12.syxx.
		String audioPath = directory + getAudioPath(sps);
		File audioFile = new File(audioPath);
		// With no audio path the base folder is left, which is no file to play.
		if (audioFile.isFile()) {
			CurPageData.curPageAudioIsRunning = true;
			player.playLoad(audioPath, getApplicationContext(),
					(int) sps.getSegStartTime(), (int) sps.getSegEndTime());
		}
	}

	private String getAudioPath(SyPrintSegment sps) {
		String text_id = sps.getTextId();
		List<SyPrintText> sptList = null;

		String text_n = "SyPrintText";

		// Without a registered SyPrintText DAO no path can be found, and an empty string is
		// returned.
		if (!EntityDataUtil.daoMap.containsKey(text_n)) {
			return "";
		}

		Dao<SyPrintText, String> sptDao = EntityDataUtil.daoMap.get(text_n);

		try {
			// Only the first text row with this text_id is used; a failed query is printed and
			// also ends in an empty string.
			sptList = sptDao.queryBuilder().where().eq("text_id", text_id)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (sptList != null && sptList.size() > 0) {
			SyPrintText spt = sptList.get(0);
			return spt.getBookId() + File.separator + "m4a" + File.separator
					+ "M_" + spt.getAudioFilePath() + ".syxx";
		}
		return "";
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped before the activity is torn down so audio does not outlive it.
		stopPlayer();
		super.onDestroy();
	}

	private void stopPlayer() {
		// The player is only set in onCreate, so it may still be null here.
		if (player != null) {
			player.stopAudio();
		}
	}
}
