/*
 * Activity that searches stored text segments by a typed or spoken keyword, lists the matches, and
 * plays the audio clip of a chosen segment, downloading the clip first when it is missing. A
 * search button press or a tap on a recognition alternative stores the word in searchWord;
 * setResultList queries the database through getResult and fills listV. A row click or a tap on
 * textV leads to getAudioPath, then to playback or to showWarning and DownloadStart. Download
 * state lives in static fields shared by updateView, MyHandler, the observer and the receiver. One
 * ViewFlipper holds textV, listV and recListV, and each handler shows one of them and hides the
 * other two.
 */
package com.torsavo.syjxv2.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.j256.ormlite.dao.Dao;
import com.thinkit.MVC.MVCResult;
import com.thinkit.MVC.MVCView;
import com.thinkit.MVC.MVCViewListener;
import com.torsavo.syjxv2.android.entity.SyPrintSegment;
import com.torsavo.syjxv2.android.entity.SyPrintText;
import com.torsavo.syjxv2.android.media.Player;
import com.torsavo.syjxv2.android.set.Config;
import com.torsavo.syjxv2.android.util.CurPageData;
import com.torsavo.syjxv2.android.util.DownloadManagerPro;
import com.torsavo.syjxv2.android.util.EntityDataUtil;
import com.torsavo.syjxv2.android.util.ExitApplication;
import com.torsavo.syjxv2.android.util.PreferencesUtils;

import java.io.File;
import java.io.FileFilter;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按关键字检索教材
 * 
 */
public class SearchActivity extends Activity implements OnClickListener,
		MVCViewListener {
	/** 录音对话框 */
	MVCView iatDialog;
	/**
	 * Guards showIatDialog so the recognition dialog cannot be opened while one is active; it is
	 * set when the dialog is shown and cleared only when onMVCMessage receives ID 6.
	 */
	private boolean bRunning;
	// 控件
	public static Config mCfg;
	private ImageButton buttoncloud;
	private ImageButton buttonserach;
	private EditText editText;
	/**
	 * Raw text from the edit box or the recognizer; for recognition it may hold several
	 * alternatives separated by "|".
	 */
	String recresult;
	private ListView listV;
	private ListView recListV;

	private Context thisContext;
	public Player player;

	/**
	 * x and y hold the latest touch in view pixels; x1,y1 (on down) and x2,y2 (on up) are the same
	 * point scaled to an 850 by 1100 grid, so tap detection does not depend on view size.
	 */
	private int x;
	private int y;
	private int x1;
	private int y1;
	private int x2;
	private int y2;

	private ViewFlipper pageViewFlipper = null;
	// 屏幕分辨率
	public DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Smaller of the width and height ratios between the screen and the ViewPageActivity page
	 * size, so a page scaled by it fits in both directions.
	 */
	private double sRate;
	// 当前教材的二维码
	private com.torsavo.syjxv2.android.view.TextView textV;
	/**
	 * Unmodified segment contents, kept in the same order as the rows of listV's adapter; the
	 * adapter shows a cleaned form, so the click handler reads the real text from here by
	 * position.
	 */
	private LinkedList perList;

	/**
	 * Root directory whose top-level ".Thinkit" files deleteTHINKIT removes after each recognition
	 * result.
	 */
	private String sdDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**控制循环录音次数**/
	private int count=0;
	/**
	 * Used both as the only row when a search finds nothing and as the value the list click
	 * handler checks to ignore that row.
	 */
	private final String NO_RESULT_MSG = "没有找到结果，请重新输入关键词。";
	// 要显示的资源数据
	String directory = Environment.getExternalStorageDirectory()
			+ File.separator + "XJSYBook";
	
	/**
	 * Static word shared by the search paths; setResultList does nothing while it is the empty
	 * string.
	 */
	public static String searchWord="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 使屏幕全屏（需要在setContentView()之前调用）
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 读取配置文件
		
		SearchActivity.mCfg=new Config(this);
		// The configuration is loaded once here; SetMFE reads it again each time the recognition
		// dialog opens.
		mCfg.read();
		
		setContentView(R.layout.searchbak);

		// 实例化输入框，按钮

		editText = (EditText) findViewById(R.id.editText1);
		// On focus the hint is stashed in the view's tag and cleared so the box looks empty; on
		// losing focus it is put back from the tag, so the tag must hold the hint from an earlier
		// focus gain.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					editText.setHint(editText.getTag().toString());
				} else {
					String hint = editText.getHint().toString();
					editText.setTag(hint);
					editText.setHint("");
				}

			}

		});

		buttoncloud = (ImageButton) findViewById(R.id.ImageButtonCloud);
		buttonserach = (ImageButton) findViewById(R.id.ImageButtonSearch);
		
		// Stored in static fields so the static updateView path and MyHandler can reach them; a
		// download message handled before these are assigned would have no views to update.
		downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
		downloadSize = (TextView) findViewById(R.id.download_size);
		downloadPrecent = (TextView) findViewById(R.id.download_precent);
		downloadTip=(TextView)findViewById(R.id.download_tip);

		// Static context used by the static DownloadStart for toasts and preference access.
		context = this;

		// 设置按钮监听事件
		buttoncloud.setOnClickListener(this);
		buttonserach.setOnClickListener(this);
		MVCView.setCpu(0);
		MVCView.setPostC(2);
		iatDialog = new MVCView(this);
		Log.e("MainActivity", this.toString());

		// ************MFE引擎回调结果监听
		if (iatDialog != null) {
			// After this call the recognition engine reports events to onMVCMessage and results to
			// onMVCResult.
			iatDialog.MVCSetListener(this);
		}
		bRunning = false;

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		thisContext = this;
		player = new Player();

		// Example: a width ratio of 1.2 and a height ratio of 1.5 give sRate 1.2, so the page is
		// sized by the width and still fits vertically.
		double sWidth = dm.widthPixels, sHeight = dm.heightPixels;
		double widthrate = sWidth / ViewPageActivity.PAGE_WIDTH;
		double heightrate = sHeight / ViewPageActivity.PAGE_HIGHT;
		if (widthrate < heightrate) {
			sRate = widthrate;
		} else {
			sRate = heightrate;
		}

		// 当前教材的二维码 和 当前页的segment播放
		textV = new com.torsavo.syjxv2.android.view.TextView(this);
		textV.ShowView(sRate, 0);
		// 检索出来的结果列表
		listV = new ListView(this);
		recListV = new ListView(this);
		// The clicked position indexes perList, which setResultList fills in step with the
		// adapter.
		listV.setOnItemClickListener(new OnItemClickListener() {// 新建监听
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {// 响应
						String tmpWord = perList.get(arg2).toString();
						// The no-result row holds the message itself, and clicking it does nothing.
						if(!NO_RESULT_MSG.equalsIgnoreCase(tmpWord)){
							searchWord=tmpWord;
							textV.ShowView(sRate, 0);
							textV.setVisibility(View.VISIBLE);
							// Runs after ShowView so the view is refreshed before its segment area
							// and audio path are read.
							initReadThisSegment();
							// 显示当前页面
							listV.setVisibility(View.INVISIBLE);
							recListV.setVisibility(View.INVISIBLE);
						}
					}
				});
		// 显示教材二维码和页面扫描controller
		pageViewFlipper = ((ViewFlipper) findViewById(R.id.srflipper));
		// All three children stay in the flipper; switching between them is done by visibility
		// rather than by flipping.
		pageViewFlipper.addView(textV, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// 显示检索结果
		pageViewFlipper.addView(listV, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// 显示语音识别的结果
		pageViewFlipper.addView(recListV, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// The recognition list is shown first; the page view and search results stay hidden until
		// used.
		recListV.setVisibility(View.VISIBLE);
		textV.setVisibility(View.INVISIBLE);
		listV.setVisibility(View.INVISIBLE);
		listV.requestFocus();
		// A tap counts as a segment touch when down and up differ by under 10 grid units on both
		// axes. Example: view width 1700, down at x=400 gives 200, up at x=410 gives 205, a
		// difference of 5, so readThisSegment runs.
		pageViewFlipper.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, android.view.MotionEvent event) {

				x = (int) event.getX();
				y = (int) event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = x * 850 / textV.getWidth();
					y1 = y * 1100 / textV.getHeight();

					break;
				case MotionEvent.ACTION_UP:
					x2 = x * 850 / textV.getWidth();
					y2 = y * 1100 / textV.getHeight();
					if (Math.abs(x1 - x2) < 10 && Math.abs(y1 - y2) < 10) {
						readThisSegment(x, y);
					}
					break;
				}

				// Returning true for ACTION_DOWN is what lets this listener receive the matching
				// ACTION_UP.
				return true;
			}

		});
		perList = new LinkedList();
		// The handler is created on the main thread, so updateView messages are handled where
		// views may be changed.
		mhandler = new MyHandler();
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);

		Intent intent = getIntent();
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				Toast.makeText(getApplicationContext(), data.toString(),
						Toast.LENGTH_LONG).show();
			}
		}

		// Must come after mhandler is created, because the observer's constructor passes mhandler
		// to ContentObserver.
		downloadObserver = new DownloadChangeObserver();
		// Registered for the activity's whole life and unregistered in onDestroy.
		completeReceiver = new CompleteReceiver();
		/** register download success broadcast **/
		registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * Back during a download asks whether to cancel it; Back otherwise asks whether to leave the
	 * application. Back is always consumed, and every other key returns false without calling the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.exit);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(downloading){
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setMessage("你确定取消下载吗？")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Removing the download first lets updateView report the
										// new status while downloading is still true; downloading
										// is then cleared.
										downloadManager.remove(downloadId);
										updateView();
										downloading = false;
									}
								}).setNegativeButton("返回",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}else{
		
		
		new AlertDialog.Builder(this).setTitle("提示").setView(img)
				.setMessage("您确定要退出双语软件？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								ExitApplication.getInstance().exit();

								

							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
			}
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// 首先被要求录音识别
		switch (v.getId()) {
		case R.id.ImageButtonCloud:
			// Only the first microphone press clears the box; count is never reset, so later
			// presses keep the current text.
			if(count==0){
			// 清空搜索框
			editText.setText("");}
			count++;
			// 调用语音识别对话框
			showIatDialog();
			break;
		// 根据输入框的内容搜索
		case R.id.ImageButtonSearch:
			// Typed text becomes the shared search word, and the results list is shown before it
			// is filled.
			recresult = editText.getText().toString();
			searchWord=recresult;
			
			recListV.setVisibility(View.INVISIBLE);
			textV.setVisibility(View.INVISIBLE);
			listV.setVisibility(View.VISIBLE);
			setResultList();
			
			break;
		default:
			break;
		}
	}

	public void showIatDialog() {
		// A second press while a dialog is active is ignored until bRunning is cleared.
		if (bRunning) {
			return;
		}
		bRunning = true;
		// Parameters are applied before every show, so configuration changes take effect on the
		// next dialog.
		SetMFE(iatDialog);
		if (iatDialog != null) {
			iatDialog.MVCShowView();
		}
	}

	// 设置相关参数
	void SetMFE(MVCView MFEObj) {
		if (MFEObj != null) {
			MFEObj.MVCSetParam("logcat", mCfg.getIfLogKeep());
			MFEObj.MVCSetParam("savedata", mCfg.getIfDataKeep());
			MFEObj.MVCSetParam("Rec_Name", mCfg.getUserName());
			MFEObj.MVCSetParam("CodingFormat", mCfg.getVoiceFormat());
			MFEObj.MVCSetParam("Rec_IP", mCfg.getIP());
			String strType = mCfg.getVoiceType();
			// Takes the text between brackets only when "[" is past index 0 and "]" comes after
			// it: "Voice [EN]" gives "EN", while "[EN]" is passed on unchanged because iFind is 0.
			int iFind = strType.indexOf("[");
			int iFind2 = strType.indexOf("]");
			if (iFind2 > iFind && iFind > 0)
				strType = strType.substring(iFind + 1, iFind2);
			MFEObj.MVCSetParam("Rec_Type", strType);
			MFEObj.MVCSetParam("Rec_OtherResult", mCfg.mbMoreResult);
		}
	}

	public void showdialog() {
		// Shows a recognition failure notice that a Timer dismisses after 1000 ms; cancelling the
		// Timer inside the task ends its thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("注意");
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.hehe);
		builder.setView(img);
		builder.setMessage("未能正确识别，请再次点击");
		builder.setCancelable(true);
		final AlertDialog dlg = builder.create();
		dlg.show();
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			public void run() {
				dlg.dismiss(); // when the task active then close the dialog
				t.cancel(); // also stop the timer thread
			}
		}, 1000); // after 1 second (or 1000 miliseconds), the task will be
					// active.

	}

	protected void onStart() {
		super.onStart();

	}

	public void onDestroy() {
		// The page view's thread and any playing audio are stopped before the activity is
		// destroyed; the download receiver is unregistered afterwards.
		textV.stopThread();
		stopPlayer();

		super.onDestroy();
		unregisterReceiver(completeReceiver);
	}

	/**
	 * 自定义语音识别 监听器
	 */
	@Override
	public void onMVCMessage(int arg0, Object arg1, Object arg2) {
		Log.e("*MVC*", "ID = " + arg0 + ", obje" + arg1);
		// Only ID 6 changes state, allowing the dialog to be opened again; the other listed IDs
		// are only logged, and ID 112 expects a short[] in arg1.
		if (arg0 == 6)
			bRunning = false;
		else if (arg0 == 111) {
			Log.e("**MVC**", "Begin to Speak");
		} else if (arg0 == 112)
		{
			Log.e("**MVC**", "wav data callback = " + ((short[]) arg1).length);
		} else if (arg0 == 8)
			Log.e("*MVC*", "ID = " + arg0 + ", obje" + arg1);

	}

	@Override
	public void onMVCResult(MVCResult result) {
		StringBuilder builder = new StringBuilder();
		String mKeyWords = null;
		// Only results of type "RecognizeRslt" are used, and only the first entry of the text
		// list.
		if (result.rsltType.equals("RecognizeRslt")) {
			mKeyWords = result.recRslt.textLst.get(0);
			if (mKeyWords.length() > 0) {
				builder.append(mKeyWords);
			}
			editText.setText(builder.toString());
			
			String resmsg = editText.getText().toString();
			recresult = resmsg;
			/**每次都要删除文件**/
			deleteTHINKIT();
			if (!recresult.equals(" ")) {
				
				// Example: "hello|hallo" puts "hello" in the box and gives two rows in recListV;
				// text without "|" gives one row.
				final String[] recresults = recresult.split("\\|");

				editText.setText(recresults[0]);
				ArrayAdapter<String> arrayData = new ArrayAdapter<String>(this,
						R.layout.reclistv_item, recresults);

				recListV.setAdapter(arrayData);
				recListV.setCacheColorHint(0xfff5f5f5);
				recListV.setDividerHeight(1);
				recListV.setFadingEdgeLength(0);
				recListV.setDivider(getResources().getDrawable(R.drawable.hline));
				recListV.setVisibility(View.VISIBLE);
				listV.setVisibility(View.INVISIBLE);
				textV.setVisibility(View.INVISIBLE);
				// 为语音识别的结果每一项设置点击监听事件
				recListV.setOnItemClickListener(new OnItemClickListener() {// 新建监听
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {// 响应
								ListView listView = (ListView) arg0;
								String tmpWord= listView.getItemAtPosition(arg2).toString();
								searchWord=tmpWord;
								editText.setText(tmpWord);
								recListV.setVisibility(View.INVISIBLE);
								textV.setVisibility(View.INVISIBLE);
								listV.setVisibility(View.VISIBLE);
								setResultList();

							}
						});
			}
		}

	}

	public void deleteTHINKIT() {
		File rootFile = new File(sdDir);
		// Only the top level of sdDir is scanned, and failed deletions are ignored.
		File[] files = rootFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				String filename = pathname.getName();
				return filename.endsWith(".Thinkit");
			}

		});
		// 目录不可读时没有文件可删
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}

	// 点对点
	private void readThisSegment(int x, int y) {
		
		// Any clip already playing is stopped before the new segment is played.
		stopPlayer();
		CurPageData.curPageAudioIsRunning = true;
		textV.setSegmentArea();

		String ap;
		String directory = Environment.getExternalStorageDirectory()
				+ File.separator + "XJSYBook" + File.separator;
		// sps comes from textV after setSegmentArea; when it is null nothing is played or
		// downloaded.
		SyPrintSegment sps = textV.st;
		if (sps != null) {
			ap = directory + getAudioPath(sps);
			File file = new File(ap);
			if (file.exists()) {
				// Start and end times are cast to int so only that part of the clip plays.
				player.playLoad(ap, this.getApplicationContext(), (int) sps.getSegStartTime(), (int) sps
						.getSegEndTime());
			} else {
				// 下载文件
				/**先判断是否有下载事件正在进行**/
				if(downloading){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("你确定取消下载吗？")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											downloadManager.remove(downloadId);
											updateView();
											downloading = false;
											// Cancelling also deletes the partly written file at
											// the expected audio path.
											File file = new File(ap);
											file.delete();
										}
									}).setNegativeButton("返回",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}else{
					showWarning(ap);
				}
				
			}
		}
	}

	private void initReadThisSegment() {
		String ap;
		// Same play-or-download flow as readThisSegment, run when a search result is picked from
		// listV.
		stopPlayer();
		CurPageData.curPageAudioIsRunning = true;
		textV.setSegmentArea();
		String directory = Environment.getExternalStorageDirectory()
				+ File.separator + "XJSYBook" + File.separator;
		SyPrintSegment sps = textV.st;
		if (sps != null) {
			ap = directory + getAudioPath(sps);
			File file = new File(ap);
			if (file.exists()) {
				player.playLoad(ap, this.getApplicationContext(), (int) sps.getSegStartTime(), (int) sps
						.getSegEndTime());
			} else {
				// 下载文件
				/**先判断是否有下载事件正在进行**/
				if(downloading){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("你确定取消下载吗？")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											downloadManager.remove(downloadId);
											updateView();
											downloading = false;
											File file = new File(ap);
											file.delete();
										}
									}).setNegativeButton("返回",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}else{
					showWarning(ap);
				}
			}
		}
	}

	/**
	 * 下载音频
	 * 
	 * @param ap
	 */
	public void showWarning(final String ap) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("注意");
		
		// 下载的音频文件名称
		String fileName = ap.substring(ap.lastIndexOf("/") + 1);
		// 要获取的文件网络路径
		final String DownLoadURL = "http://files.example/android/audio/"
				+ fileName;
		final String savePath = ap.substring(0, ap.lastIndexOf("/"));
		System.out.println("·····"+savePath);
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.hehe);
		builder.setView(img);
		builder.setMessage("没有找到对应的音频文件是否下载？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The download starts only when the user confirms; DownloadStart itself refuses if
				// another download is active.
				DownloadStart(DownLoadURL, savePath);
				dialog.cancel();
			}
		});
		builder.setCancelable(true);

		final AlertDialog dlg = builder.create();
		dlg.show();
	}

	private String getAudioPath(SyPrintSegment sa) {
		// Returns "" when the SyPrintText DAO is not registered, the query fails or no row
		// matches; otherwise the first matching row builds the path.
		String path = "";
		String tid = sa.getTextId();
		String fn = "SyPrintText";
		if (EntityDataUtil.daoMap.containsKey(fn)) {
			Dao datadao = EntityDataUtil.daoMap.get(fn);
			List tdao = null;
			try {
				tdao = datadao.queryBuilder().where().eq("text_id", tid)
						.query();
			} catch (SQLException e) {

				e.printStackTrace();
			}
			if (tdao != null && tdao.size() > 0) {
				SyPrintText spt = (SyPrintText) tdao.get(0);
				// Example: book id "B1" and audio file path "u3" give "B1/m4a/M_u3.syxx", relative
				// to the XJSYBook directory.
				path = spt.getBookId() + File.separator + "m4a"
						+ File.separator + "M_" + spt.getAudioFilePath()
						+ ".syxx";
			}
		}
		return path;
	}

	private void stopPlayer() {
		if (player != null) {
			try {
				// The player and its timer are stopped only while it reports running; exceptions
				// are printed and swallowed.
				if (player.isRuning) {
					player.stopAudio();
					player.mTimer.cancel();
					CurPageData.curPageAudioIsRunning = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置搜索结果
	 */
	private void setResultList() { 
		// An empty search word leaves the previous list on screen.
		if (!searchWord.equalsIgnoreCase("")) {
			perList.clear();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.result_list_item);
			List rl = getResult(searchWord);
			if (rl != null && rl.size() > 0) {
				for (int i = 0; i < rl.size(); i++) {
					SyPrintSegment ss = (SyPrintSegment) rl.get(i);
					String w = ss.getSegmentLangContent();
					perList.addLast(w);
					// perList keeps the raw text while the adapter shows the text after
					// EntityDataUtil.clearResult, and both lists are filled in the same order.
					adapter.add(EntityDataUtil.clearResult(w));
				}
			} else {
				perList.addLast(NO_RESULT_MSG);
				adapter.add(NO_RESULT_MSG);
			}
			listV.setAdapter(adapter);
			listV.setCacheColorHint(0xfff5f5f5);
			listV.setDividerHeight(1);
			listV.setFadingEdgeLength(0);
			listV.setDivider(getResources().getDrawable(R.drawable.rline));
			listV.invalidate();
		}
	}

	/**
	 * 从数据库中取得检索结果
	 * 
	 */
	private List getResult(String word) {
		String fn = "SyPrintSegment";
		if (EntityDataUtil.daoMap.containsKey(fn)) {
			Dao datadao = EntityDataUtil.daoMap.get(fn);
			try {
				// Matches the word anywhere in segment_lang_content and orders rows by pk_id
				// ascending; null is returned when the DAO is missing or the query throws.
				return datadao.queryBuilder().orderBy("pk_id", true).where()
						.like("segment_lang_content", "%" + word + "%")
						.query();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		return null;
	}

	private void showTip(final String msg) {
		Toast t = Toast.makeText(thisContext, msg, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
		return;
	}

	/**
	 * 统计字符串中指定字符计数
	 * 
	 * @param string
	 *            原始字符串
	 * @param a
	 *            指定字符
	 * @return 出现次数
	 */
	public static int occurTimes(String string, String a) {
		// pos starts at -2 so the first search begins at index 0; later searches start one past
		// the last hit, so overlapping matches count: "aaa" with "aa" gives 2.
		int pos = -2;
		int n = 0;
		while (pos != -1) {
			if (pos == -2) {
				pos = -1;
			}
			pos = string.indexOf(a, pos + 1);
			if (pos != -1)
				n++;
		}
		return n;
	}
	/**
	 * Download state is static so static methods and the nested observer and receiver share it; it
	 * belongs to the class, and a new instance's onCreate overwrites it.
	 */
	public static DownloadManager downloadManager;
	public static DownloadManagerPro downloadManagerPro;
	private static MyHandler mhandler;

	/**
	 * Preference key under which the last enqueued download id is stored.
	 */
	public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";

	public static CompleteReceiver completeReceiver;
	public static DownloadChangeObserver downloadObserver;

	public static ProgressBar downloadProgress;
	public static TextView downloadSize;
	public static TextView downloadPrecent;
	public static TextView downloadTip;

	public static Context context;

	/**
	 * Byte counts used by getAppSize to choose between M, K and B units.
	 */
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * 1024;

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

	/**
	 * Set by DownloadStart, cleared by a user cancel or by MyHandler on failure or success.
	 */
	public static boolean downloading = false;
	public static long downloadId = 0L;
	public static String downloadFileName = "";

	/**
	 * Up to two decimals with trailing zeros dropped: 1.5 prints "1.5" and 2.0 prints "2".
	 */
	static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat(
			"0.##");

	@Override
	protected void onResume() {
		super.onResume();

		// The observer runs only while the activity is resumed; updateView is called at once
		// because changes made while paused were not observed.
		getContentResolver().registerContentObserver(
				DownloadManagerPro.CONTENT_URI, true, downloadObserver);
		updateView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(downloadObserver);
	}

	public static boolean isDownloading(int downloadManagerStatus) {
		// Running, paused and pending all count as in progress, so the progress views stay visible
		// in each.
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING
				|| downloadManagerStatus == DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == DownloadManager.STATUS_PENDING;
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int statusValue = Integer.valueOf(String.valueOf(msg.obj));
				boolean isDownloading = isDownloading(statusValue);

				if (isDownloading) {
					downloadProgress.setVisibility(View.VISIBLE);
					downloadProgress.setMax(0);
					downloadProgress.setProgress(0);
					downloadSize.setVisibility(View.VISIBLE);
					downloadPrecent.setVisibility(View.VISIBLE);
					// A negative total is treated as unknown size, so the bar becomes
					// indeterminate and shows 0%.
					if (msg.arg2 < 0) {
						downloadProgress.setIndeterminate(true);
						downloadPrecent.setText("0%");
						downloadSize.setText("0M/0M");
					} else {
						downloadProgress.setIndeterminate(false);
						downloadProgress.setMax(msg.arg2);
						downloadProgress.setProgress(msg.arg1);
						// Example: arg1 524288 and arg2 2097152 give "25%" and "512K/2M".
						downloadPrecent.setText(getNotiPercent(msg.arg1,
								msg.arg2));
						downloadSize.setText(getAppSize(msg.arg1) + "/"
								+ getAppSize(msg.arg2));
					}
				} else {
					downloadProgress.setVisibility(View.GONE);
					downloadProgress.setMax(0);
					downloadProgress.setProgress(0);
					downloadSize.setVisibility(View.GONE);
					downloadPrecent.setVisibility(View.GONE);
					if (statusValue == DownloadManager.STATUS_FAILED) {
						// The failure toast is shown only while downloading is still true;
						// clearing it keeps later updates with the same status silent.
						if (downloading) {
							Toast t = Toast.makeText(SearchActivity.this,
									"下载失败。", Toast.LENGTH_LONG);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
							downloading = false;
						}
					} else if (statusValue == DownloadManager.STATUS_SUCCESSFUL) {
						downloading = false;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	// Current downloading state
	public static void updateView() {
		// Needs downloadManagerPro and mhandler from onCreate; the values go through the handler
		// so views are changed on the main thread.
		int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		mhandler.sendMessage(mhandler.obtainMessage(0, bytesAndStatus[0],
				bytesAndStatus[1], bytesAndStatus[2]));
	}

	class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver() {
			// onChange is delivered on mhandler's thread, so updateView runs on the main thread.
			super(mhandler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView();
		}
	}

	class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * get the id of the finished download; if it is ours, refresh
			 * the view
			 **/
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// A missing extra yields -1; broadcasts for other downloads are ignored.
			if (completeDownloadId == downloadId) {
				updateView();
			}
		}
	}

	public static CharSequence getAppSize(long size) {
		// Zero or negative sizes print "0M"; otherwise 3145728 prints "3M", 1536 prints "1.5K" and
		// 500 prints "500B".
		if (size <= 0) {
			return "0M";
		}
		if (size >= MB_2_BYTE) {
			return new StringBuilder(16).append(
					DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE))
					.append("M");
		} else if (size >= KB_2_BYTE) {
			return new StringBuilder(16).append(
					DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE))
					.append("K");
		} else {
			return String.valueOf(size).concat("B");
		}
	}

	public static String getNotiPercent(long progress, long max) {
		int rate = 0;
		// The rate is truncated and capped at 100: 1 of 3 gives "33%", and progress above max
		// gives "100%".
		if (progress > 0 && max > 0) {
			if (progress > max) {
				rate = 100;
			} else {
				rate = (int) (((double) progress / (double) max) * 100);
			}
		}
		return new StringBuilder(16).append(rate).append("%").toString();
	}
	
	  public static void DownloadStart (String url,String savePath) {
			// Downloading needs mounted external storage and is refused while another download is
			// active.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast t = Toast.makeText(context, "需要SD卡。", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				return;
			} else {
				if (!downloading) {
					downloading = true;
					downloadFileName = url.substring(url.lastIndexOf("/") + 1);
					String fileName = downloadFileName;
					// The name taken from the URL is decoded before use, so "a%20b.syxx" is saved
					// as "a b.syxx".
					fileName=URLDecoder.decode(fileName);
					
					final File desDir = new File(savePath);
					if (!desDir.exists()) {
						desDir.mkdirs();
					}
					File file=new File(savePath,fileName);
					/**先判断有没有该文件，如果有则删除**/
					if(file.exists()){
						file.delete();
					}
					/** show download tip **/
					downloadTip.setText("正在下载" + fileName + "，请稍候...");
					

					/** to get last downloadid **/
					downloadId = PreferencesUtils.getLong(context, KEY_NAME_DOWNLOAD_ID);

					/** initialize request **/
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

					/** change the file name rule **/
					request.setDestinationUri(Uri.fromFile(new File(savePath, fileName)));  // save path


					// The request may use Wi-Fi or mobile data but not roaming, and stays out of
					// the downloads list.
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
							| DownloadManager.Request.NETWORK_MOBILE);
					request.setAllowedOverRoaming(false);

					request.setTitle(fileName);
					request.setDescription("教材下载");
					request.setShowRunningNotification(false);
					request.setVisibleInDownloadsUi(false);

					/** enqueue the request, and {@downloadManager} will execute it **/
					downloadId = downloadManager.enqueue(request);
					// The new id is stored and the view refreshed so the progress bar appears
					// immediately.
					PreferencesUtils.putLong(context,KEY_NAME_DOWNLOAD_ID, downloadId);
					updateView();
				} else {
					Toast t = Toast.makeText(context, "已有文件正在下载，请稍候再点击。",
							Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					return;
				}
			}
		
		    }
	  
	  public static String getRunningServicesInfo(Context context) {
	        StringBuffer serviceInfo = new StringBuffer();
	        // At most 100 running services are listed, each with its pid, process, component,
	        // crash count and client count, separated by a blank line.
	        final int MAX = 100;
	        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<RunningServiceInfo> runningService = myManager.getRunningServices(MAX);

	        
            Iterator<RunningServiceInfo> l = runningService.iterator();
	        while (l.hasNext()) {
	            RunningServiceInfo si = l.next();
	            serviceInfo.append("pid: ").append(si.pid);
	            serviceInfo.append("\nprocess: ").append(si.process);
	            serviceInfo.append("\nservice: ").append(si.service);
	           
	            serviceInfo.append("\ncrashCount: ").append(si.crashCount);
	            serviceInfo.append("\nclientCount: ").append(si.clientCount);
	            serviceInfo.append("\n\n");
	        }

	        return serviceInfo.toString();
	    }
	  

}
