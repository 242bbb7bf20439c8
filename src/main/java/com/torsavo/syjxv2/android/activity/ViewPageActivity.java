/*
 * Shows a book's pages as bitmaps and lets the reader turn pages, tap rows to play audio, and keep
 * track of study time. Page images alternate between two MyView views inside the ViewFlipper, and
 * the slide animations are run by hand. Touches are scaled to an 850 by 1100 grid: a short move
 * counts as a tap and goes to readAndDialog, while a horizontal move of more than 160 units turns
 * the page. Study seconds are counted by a Timer whose ticks reach publichandler, which raises
 * mlCount. Five minutes without a touch, or the Home key, pauses the count. writeRecord stores the
 * seconds, the page index and the last study time in record.txt under the book's name, and
 * onCreate reads that page index back to open the book where it was left.
 */
package com.torsavo.syjxv2.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.torsavo.syjxv2.android.log.LoggerManager;
import com.torsavo.syjxv2.android.media.Player;
import com.torsavo.syjxv2.android.mvc.Book;
import com.torsavo.syjxv2.android.mvc.BooksName;
import com.torsavo.syjxv2.android.mvc.KeyWord;
import com.torsavo.syjxv2.android.mvc.PageContent;
import com.torsavo.syjxv2.android.mvc.Record;
import com.torsavo.syjxv2.android.mvc.Row;
import com.torsavo.syjxv2.android.util.CommonUtil;
import com.torsavo.syjxv2.android.util.ExitApplication;
import com.torsavo.syjxv2.android.util.GifHelper;
import com.torsavo.syjxv2.android.view.GifView;
import com.torsavo.syjxv2.android.view.MyView;
import com.torsavo.syjxv2.android.view.SlidButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Several fields are public static, such as book, the touch coordinates, sRate and the playback
 * flags, so they belong to the class rather than to one activity instance.
 */
public class ViewPageActivity extends BaseActivity {

	/**
	 * Plays a decoded GIF by posting itself to the ImageView with each frame's delay, cycling
	 * through the frames until gifIsRunning goes false.
	 */
	private class PlayGifTask implements Runnable {
		/**
		 * oncePlayTime is the sum of all frame delays, and it is only logged.
		 */
		int frameIndex = 0, oncePlayTime = 0, frameCount;
		GifHelper.GifFrame[] frames;
		ImageView imageView;
		/**
		 * Created with the thread that builds the task, which is the UI thread in showGif, so
		 * frames are set on the view from there.
		 */
		Handler frameHandler = new Handler() {
			public void handleMessage(Message m) {
				switch (m.what) {
				case 1:
					try {
						imageView.setImageBitmap((Bitmap) m.obj);
					} catch (Exception e) {
						e.printStackTrace();
						loggerM.warn(LoggerManager.getExceptionMessage(e));
					}
					break;
				}
			}
		};

		public PlayGifTask(ImageView imageView, GifHelper.GifFrame[] frames) {
			this.imageView = imageView;
			this.frames = frames;
			this.frameCount = frames.length;
			for (int i = 0; i < frameCount; i++)
				oncePlayTime += frames[i].delay;
			Log.d("msg", "playTime= " + oncePlayTime);
		}

		@Override
		public void run() {

			if (gifIsRunning) {

				// A recycled frame is skipped, but its delay is still scheduled, so the cycle
				// keeps its timing.
				if (!frames[frameIndex].image.isRecycled()) {
					Message m = Message.obtain(frameHandler, 1,
							frames[frameIndex].image);
					m.sendToTarget();
				}
				// The current frame's delay picks the next post, and then the index wraps: with 3
				// frames, index 2 posts frames[2].delay, becomes 3, and 3 % 3 gives 0.
				imageView.postDelayed(this, frames[frameIndex++].delay);
				frameIndex %= frameCount;
			}
		}

		/**
		 * Setting the static flag before posting matters because run checks it first; post shows
		 * the first frame without a delay.
		 */
		public synchronized void startTask() {
			gifIsRunning = true;
			imageView.post(this);
		}

		/**
		 * Clears the flag and pending posts before recycling the bitmaps, so no later run touches
		 * a recycled frame. A second call finds imageView and frames null and only clears the
		 * flag.
		 */
		public synchronized void stopTask() {
			gifIsRunning = false;
			if (imageView != null)
				imageView.removeCallbacks(this);
			imageView = null;
			if (frames != null) {
				for (GifHelper.GifFrame gf : frames) {
					if (gf.image != null && (!gf.image.isRecycled())) {
						gf.image.recycle();
						gf.image = null;
					}
				}
				frames = null;
			}

		}

	}

	static Logger loggerM;
	/**
	 * Filled from the default display in onCreate and then read for w and h.
	 */
	public DisplayMetrics dm = new DisplayMetrics();

	/**
	 * Design size of a page; sRate scales it to the screen by the smaller of the two ratios.
	 */
	public static final int PAGE_WIDTH = 800;
	public static final int PAGE_HIGHT = 1050;

	/**
	 * Screen size in pixels, set in onCreate; w also scales touch x.
	 */
	public static int w;
	public static int h;
	public SlidButton myBtn;
	public TextView myText;
	public Player player;
	private MediaPlayer player1;
	public String bookDataPath;
	public String pinyin;
	public String bookPath;
	public int index;
	public long startTime; // 开始时间
	/**
	 * For a 1280 by 800 screen, widthrate is 1.6 and heightrate is about 0.762, so sRate is about
	 * 0.762 and the whole page fits.
	 */
	public static double sRate;
	public static Book book;
	Context context;
	GifHelper.GifFrame[] frames;
	ImageView imageView;
	public static PageContent cont;
	public static Row row;
	public MyView mv1;
	public MyView mv2;
	public MyView nowview;

	private ViewFlipper pageViewFlipper = null;

	/**
	 * Counts page turns since the book opened, with the restored index as its start; its parity
	 * chooses which view gets the next page.
	 */
	private int pageNum = 0;
	int currentShowTextNum = 0; // 标记当前显示的是mv1还是mv2
	private Intent intent;
	/**
	 * Raw touch position of the latest event, before scaling.
	 */
	public static int x;
	public static int y;
	private Context thisContext;

	/**
	 * Set true when a content row is tapped, and set false again when a page is drawn or a pinyin
	 * clip finishes.
	 */
	public static boolean dialogIsRunning = false;
	public static boolean isgif = false;
	/**
	 * Shared by every PlayGifTask and by the GIF dialog's touch listener.
	 */
	private static boolean gifIsRunning = false;
	/**
	 * Continuous reading: when on, playback runs from a row to the end of the page's audio instead
	 * of stopping at the row's end.
	 */
	public static boolean isLanDu = false;

	/**
	 * Touch-down point on the 850 by 1100 grid; readAndDialog hit-tests with this point.
	 */
	public static int x1;
	public static int y1;

	/**
	 * Touch-up point on the same grid, used only to tell a tap from a swipe.
	 */
	public static int x2;
	public static int y2;

	public String currentoath = null;
	// 文件输出流对象
	FileOutputStream myFileStream = null;
	FileInputStream fileInput = null;

	/**
	 * Non-null while showGif considers its dialog open; showGif uses it as an open/closed toggle.
	 */
	private AlertDialog.Builder builder = null;
	private Chronometer timer;
	// 定义消息提醒句柄
	Handler handlerx = new Handler();
	/**
	 * Holds touchrunnable; each touch pushes it INTERVALTIME into the future, so it fires only
	 * after that long with no touch.
	 */
	Handler touchhandler = new Handler();

	/**
	 * Watches system-dialog closing broadcasts to pause or resume the study count; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	public HomeReceiver receiver = new HomeReceiver();
	public IntentFilter filter = new IntentFilter(
			"android.intent.action.CLOSE_SYSTEM_DIALOGS");

	/**
	 * The timer thread posts a what=1 message every mlTimerUnit milliseconds to publichandler,
	 * which counts it on the UI thread.
	 */
	private Timer publictimer = null;
	private java.util.TimerTask publictask = null;
	/**
	 * Replaced in onCreate by the counting handler. The task reads this field on each tick, and
	 * the first tick comes a full second after initRecord, so the ticks reach the replacement.
	 */
	private Handler publichandler = new Handler();
	private Message publicmsg = null;
	private boolean bIsRunningFlg = false;

	/**
	 * Seconds of counted study since the last writeRecord or stopRecord.
	 */
	private long mlCount = 0;
	private long mlTimerUnit = 1000;

	public static final long INTERVALTIME = 1000 * 60 * 5; // 单位：毫秒
	public static final long ALARMTIME = 1000 * 60 * 30; // 单位：毫秒

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 得到屏幕宽高
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.viewpage);
		// 注册广播
		registerReceiver(receiver, filter);

		myBtn = (SlidButton) findViewById(R.id.slipBtn);
		myText = (TextView) findViewById(R.id.slipText);
		// 新打开的书连读关闭，与开关一致
		isLanDu = false;
		// Switching on during a content page starts playback at the first row's start position;
		// switching off stops any audio.
		myBtn.SetOnChangedListener(new SlidButton.OnChangedListener() {
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					isLanDu = true;
					System.out.println("连读功能开启");
					// 得到当前页面的开始位置和音频路径
					if (!book.isIndexPage()) {
						cont = (PageContent) book.nowPage;
						row = cont.rowList.get(0);
						int beginpos = row.list.get(0).beginPos;
						if (cont.audioPath == null || cont.audioPath.equals("")) {
							System.out.println("沒有音頻文件");
						} else {
							Uri MUSIC_URL = Uri.parse(cont.audioPath);
							// The temporary player is used only for the file's duration, so
							// playback runs from the first row to the end, and is then released.
							// Where it can't be made, -1 asks playLoad for the whole track.
							MediaPlayer mp = MediaPlayer.create(
									ViewPageActivity.this, MUSIC_URL);
							// 判断是否播放
							if (isLanDu) {
								// 播放
								if (!player.playLoad(cont.audioPath,
										getApplicationContext(), beginpos,
										mp == null ? -1 : mp.getDuration())) {
									Toast.makeText(ViewPageActivity.this,
											"音频播放错误", Toast.LENGTH_LONG).show();
								}
							} else {
								System.out.println("Do Nothing");
							}
							if (mp != null) {
								mp.release();
							}
						}
					}

				} else {
					isLanDu = false;
					if (player != null) {
						// 停止播放
						player.stopAudio();
					}
					System.out.println("连读功能关闭");
				}
			}

		});

		// The logger is set here before any catch block in this class can use it.
		loggerM = LoggerManager.getLoggerInstance();
		// Started and hidden, then stopped in onDestroy.
		timer = (Chronometer) findViewById(R.id.chronometer);
		timer.setBase(SystemClock.elapsedRealtime());
		timer.start();
		timer.setVisibility(View.GONE);
		startTime = System.currentTimeMillis();
		// Counting starts as soon as the page opens, before any touch.
		initRecord();

		imageView = new ImageView(this);
		w = dm.widthPixels;
		h = dm.heightPixels;
		double sWidth = w;
		double sHeight = h;
		double widthrate = sWidth / PAGE_WIDTH;
		double heightrate = sHeight / PAGE_HIGHT;
		if (widthrate < heightrate) {
			sRate = widthrate;
		} else {
			sRate = heightrate;
		}
		player = new Player();
		player1 = new MediaPlayer();
		thisContext = this;

		// 创建两个pageview对象用来处理页面滑动的动画处理
		mv1 = new MyView(this);
		mv2 = new MyView(this);
		pageViewFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper);
		pageViewFlipper.addView(mv1, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		pageViewFlipper.addView(mv2, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mv2.setVisibility(View.INVISIBLE);
		mv1.setVisibility(View.VISIBLE);
		mv1.requestFocus();
		nowview = mv1;
		pageViewFlipper.setBackgroundColor(Color.BLACK);
		// Every touch restarts the five-minute inactivity delay and resumes counting if it was
		// paused.
		pageViewFlipper.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				touchhandler.removeCallbacks(touchrunnable);
				touchhandler.postDelayed(touchrunnable, INTERVALTIME);
				continurRecord();
				// 获取坐标
				MyView.initPram();
				x = (int) event.getX();
				y = (int) event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// x is scaled by the screen width and y by the flipper's height, with
					// multiplication before the integer division: x 640 on a 1280-wide screen
					// gives 640 * 850 / 1280 = 425.
					x1 = x * 850 / w;
					y1 = y * 1100 / pageViewFlipper.getHeight();

					break;
				case MotionEvent.ACTION_UP:
					x2 = x * 850 / w;
					y2 = y * 1100 / pageViewFlipper.getHeight();
					// Under 10 grid units of movement on both axes counts as a tap.
					if (Math.abs(x1 - x2) < 10
							&& Math.abs(y1 - y2) < 10) {

						System.out.println("点击的坐标是：" + x2 + "," + y2);

						readAndDialog();

					} else {

						// The finger moved left by more than 160 units, so the next page is shown.
						// The last-page check applies only to content pages, and at that limit the
						// current page is redrawn and the event consumed.
						if (x1 > x2 && x1 - x2 > 160) {
							if (!book.isIndexPage() && book.nowPage.pageId == book.contentnum - 1) {
								Toast t = Toast.makeText(ViewPageActivity.this,
										"当前已是最后一页", Toast.LENGTH_LONG);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
								showPage();
								return true;
							}

							pageViewFlipper.setInAnimation(AnimationUtils
									.loadAnimation(thisContext,
											R.anim.push_left_in));
							pageViewFlipper.setOutAnimation(AnimationUtils
									.loadAnimation(thisContext,
											R.anim.push_left_out));

							showNextPage();
						} else if (x1 < x2 && x2 - x1 > 160) {// 向右滑动,显示上一页
							// The first-page check applies only to the index page; both branches
							// set the same right-slide animations.
							if (book.isIndexPage()) {
								if (book.nowPage.pageId == 0) {
									Toast t = Toast.makeText(
											ViewPageActivity.this, "当前已是第一页",
											Toast.LENGTH_LONG);
									t.setGravity(Gravity.CENTER, 0, 0);
									t.show();
									showPage();
									return true;
								}

								pageViewFlipper.setInAnimation(AnimationUtils
										.loadAnimation(ViewPageActivity.this,
												R.anim.push_right_in));
								pageViewFlipper.setOutAnimation(AnimationUtils
										.loadAnimation(ViewPageActivity.this,
												R.anim.push_right_out));
								showPrePage();
							} else {
								pageViewFlipper.setInAnimation(AnimationUtils
										.loadAnimation(ViewPageActivity.this,
												R.anim.push_right_in));
								pageViewFlipper.setOutAnimation(AnimationUtils
										.loadAnimation(ViewPageActivity.this,
												R.anim.push_right_out));
								showPrePage();
							}

						}
					}
				}
				return true;
			}
		});

		// 等待Intent传递
		intent = getIntent();
		// The intent must carry a "path" extra; without it the next call throws. bookPath keeps
		// everything up to and including the last '/': "/a/b/data" gives "/a/b/".
		bookDataPath = intent.getStringExtra("path");
		bookPath = bookDataPath
				.substring(0, bookDataPath.lastIndexOf("/") + 1);
		// The book last shown is dropped, so a book that fails to load leaves none.
		book = null;
		try {
			book = Book.initBook(bookDataPath);

			// 拼音书不显示连读开关
			if (book.isLetter()) {
				myBtn.setVisibility(View.GONE);
				myText.setVisibility(View.GONE);
			}
			// Sets the study start time held by StudyActivity.
			StudyActivity.startTime = System.currentTimeMillis(); // 开始时间

			String directory = Environment.getExternalStorageDirectory()
					+ File.separator + "XJSYBook";
			// The saved page is looked up in record.txt on external storage, keyed by the book
			// name and read as gbk.
			index = Record.getNowPageIndex(directory + "/record.txt",
					getBookNameByPath(bookDataPath), "gbk");
			book.setNowPage(index); // 从记录文件读取上次阅读的页面

			// Starting pageNum at the restored index, and its parity as currentShowTextNum, makes
			// the first page map to mv1, which is visible now.
			pageNum = index;
			currentShowTextNum = pageNum % 2;
			book.now();
			showPage();

		} catch (Exception e) {

			e.printStackTrace();

			loggerM.warn(LoggerManager.getExceptionMessage(e));
			// A book that can't be loaded can't be shown: go back to where it was opened from. A
			// record that can't be read leaves the book on its index page.
			if (book == null) {
				finish();
				return;
			}
		}

		// Previous button: the same first-page rule and animations as a right swipe.
		ImageButton btnprev = (ImageButton) findViewById(R.id.button1);
		btnprev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (book.isIndexPage()) {
					if (book.nowPage.pageId == 0) {
						Toast t = Toast.makeText(ViewPageActivity.this,
								"当前已是第一页", Toast.LENGTH_LONG);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
						showPage();
					} else {
						pageViewFlipper.setInAnimation(AnimationUtils
								.loadAnimation(thisContext,
										R.anim.push_right_in));
						pageViewFlipper.setOutAnimation(AnimationUtils
								.loadAnimation(thisContext,
										R.anim.push_right_out));
						showPrePage();
					}
				} else {
					pageViewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(thisContext, R.anim.push_right_in));
					pageViewFlipper.setOutAnimation(AnimationUtils
							.loadAnimation(thisContext, R.anim.push_right_out));
					showPrePage();
				}
			}
		});
		// Next button: the same last-page rule and animations as a left swipe.
		ImageButton btnnext = (ImageButton) findViewById(R.id.button2);
		btnnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!book.isIndexPage() && book.nowPage.pageId == book.contentnum - 1) {
					Toast t = Toast.makeText(ViewPageActivity.this, "当前已是最后一页",
							Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					showPage();
				} else {

					pageViewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(thisContext, R.anim.push_left_in));
					pageViewFlipper.setOutAnimation(AnimationUtils
							.loadAnimation(thisContext, R.anim.push_left_out));
					showNextPage();

				}
			}
		});

		// Contents button: progress is saved only when leaving a content page, and then the
		// catalogue is drawn into the view on screen.
		ImageButton btncontext = (ImageButton) findViewById(R.id.button3);
		btncontext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!book.isIndexPage()) {
					writeRecord();
				}
				book.returnCatalogue();
				showPage();
				nowview.postInvalidate();
			}
		});
		TextView bookTitleTextView = (TextView) findViewById(R.id.BookName);
		bookTitleTextView.setText(getBookNameByPath(bookDataPath));
		// Both delayed tasks start with the page; onDestroy removes them.
		handlerx.postDelayed(runnable, ALARMTIME);
		touchhandler.postDelayed(touchrunnable, INTERVALTIME);

		// Each what=1 tick adds one second to mlCount.
		publichandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					mlCount++;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * If the new pageNum has the same parity as currentShowTextNum the page goes into mv1,
	 * otherwise into mv2. From pageNum 3 with currentShowTextNum 1 in mv1, next makes 4, 4 % 2 = 0
	 * differs, so mv2 is loaded and slides in over mv1.
	 */
	public void showNextPage() {
		pageNum++;
		book.next(this);
		if (pageNum % 2 == currentShowTextNum) { // 显示的是第一屏
			showPage(mv1, book.nowPage.pngPath);
			animationLToR(pageNum, mv2, mv1);

		} else {
			showPage(mv2, book.nowPage.pngPath);
			animationLToR(pageNum, mv1, mv2);

		}

	}

	/**
	 * Same view choice as showNextPage; the slide direction comes from the animations the caller
	 * set on the flipper.
	 */
	public void showPrePage() {
		pageNum--;
		book.prev();
		if (pageNum % 2 == currentShowTextNum) {
			showPage(mv1, book.nowPage.pngPath);
			animationLToR(pageNum, mv2, mv1);

		} else {
			showPage(mv2, book.nowPage.pngPath);
			animationLToR(pageNum, mv1, mv2);
		}

	}

	/**
	 * The flipper only stores the animations. The views are switched by visibility, and position
	 * is not read. An out-animation runs only on a view that is still visible; otherwise a
	 * leftover in-animation is cleared before the view is hidden.
	 */
	public void animationLToR(int position, View currentView, View nextView) {
		if (pageViewFlipper.getInAnimation() != null) {
			nextView.startAnimation(pageViewFlipper.getInAnimation());
		}
		nextView.setVisibility(View.VISIBLE);
		if (pageViewFlipper.getOutAnimation() != null
				&& currentView.getVisibility() == View.VISIBLE) {
			currentView.startAnimation(pageViewFlipper.getOutAnimation());

		} else {
			if (currentView.getAnimation() == pageViewFlipper.getInAnimation()) {
				currentView.clearAnimation();
			}
		}

		currentView.setVisibility(View.GONE);

	}

	public void showPage(MyView pageView, String imgPath) {

		// Recording the target view lets later showPage() calls redraw into the view now on
		// screen.
		nowview = pageView;
		Bitmap bitmap = getLoacalBitmap(imgPath);
		pageView.setImageBitmap(bitmap);
		pageView.postInvalidate();

		dialogIsRunning = false;
	}

	/**
	 * Redraws book.nowPage into the visible view, for example after a toast at the first or last
	 * page or after a jump in the book.
	 */
	public void showPage() {

		Bitmap bitmap = getLoacalBitmap(book.nowPage.pngPath);
		nowview.setImageBitmap(bitmap);
		nowview.postInvalidate();

		dialogIsRunning = false;
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {

		Bitmap bitmap = null;
		// A missing file is an IOException here, so it returns null; decodeStream also gives null
		// for data it can't decode. The stream is closed in every case.
		try (FileInputStream fis = new FileInputStream(url)) {
			bitmap = BitmapFactory.decodeStream(fis);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 点击标题栏的返回按钮，返回到主界面
	 * 
	 * @param v
	 */
	public void shake_activity_back(View v) {
		// On a content page, progress is saved and the whole app is exited after MainActivity is
		// brought to the top. On the index page nothing is saved and only this activity finishes.
		if (!book.isIndexPage()) {
			writeRecord();
			stopPlayer();
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			ExitApplication.getInstance().exit();
		} else {
			stopPlayer();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();

		}
	}

	/**
	 * 根据传进来的路径得到当前书的书名
	 * 
	 * @param path
	 * @return
	 */
	public static String getBookNameByPath(String path) {
		// Takes the last path segment ("/a/b/xyz" gives "xyz", and a path with no '/' is used
		// whole) and maps it through BooksName.search. The result keys record.txt and is the title
		// shown.
		int start = path.lastIndexOf('/') + 1;
		return BooksName.search(path.substring(start, path.length()));

	}

	public static String getBookIDbyPath(String path) {
		int start = path.lastIndexOf('/') + 1;
		String id = path.substring(start, path.length());
		return id;

	}

	/**
	 * 得到当前的时间
	 * 
	 * @return
	 */
	public static String getTime() {
		// Year-month-day and a 24-hour time, joined by '-'.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 点击返回按钮的操作
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// On a content page, Back saves progress and switches the book to page -1 while staying in
		// this activity. On the index page it returns to MainActivity and exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Audio stops before either branch; flag stays true on a content page, so the key is
			// consumed there.
			stopPlayer();

			if (!book.isIndexPage()) {
				writeRecord();
				book.setNowPage(-1);
				showPage();

				flag = true;
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				ExitApplication.getInstance().exit();
				flag = super.onKeyDown(keyCode, event);
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	private void stopPlayer() {
		// player only stops and is kept; player1 is released and nulled, and readAndDialog makes a
		// new one when a pinyin row is next tapped.
		if (player != null) {
			player.stopAudio();
		}
		if (player1 != null) {
			player1.release();
			player1 = null;
		}
	}

	/**
	 * 写读书记录轨迹
	 */
	public void writeRecord() {

		String directory = Environment.getExternalStorageDirectory()
				+ File.separator + "XJSYBook";
		String lastTime = getTime();

		// mlCount counts one-second ticks since the last save, so intTime is the number of active
		// seconds. mlCount then starts again from zero, so the next save adds only its own seconds.
		int intTime = (int) mlCount;
		// Zeroing right after the read means the stored total gets each second only once.
		mlCount = 0;
		System.out.println("===============" + bookDataPath);
		// 记录学习总时间
		Record.writeTotalStudyTime(directory + "/record.txt",
				getBookNameByPath(bookDataPath), intTime);
		// 记录阅读的页面
		Record.writeNowPageIndex(directory + "/record.txt",
				getBookNameByPath(bookDataPath), book.getNowPageIndex());
		// 记录上一次阅读的时间
		Record.writeLastStudyTime(directory + "/record.txt",
				getBookNameByPath(bookDataPath), lastTime);

	}

	private void readAndDialog() {

		try {
			// Any playback and its timer are stopped first, so each tap starts from silence.
			if (player.isRuning) {
				player.stopAudio();
				player.mTimer.cancel();
				dialogIsRunning = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			loggerM.warn(LoggerManager.getExceptionMessage(e));
		}

		// 目录界面点击
		if (book.isIndexPage()) {
			// A result of 0 or more means a catalogue entry was hit, and the page the book now
			// holds is drawn.
			int n = book.clickIndexPage(x1, y1);
			if (n >= 0) {
				showPage();
			} else {
				Toast.makeText(
						ViewPageActivity.this,
						"点击到无效的位置，请点击目录的条目跳转相对应的页面。",
						Toast.LENGTH_LONG).show();
			}
		} else {
			// n is the tapped row's id, or negative when no row lies under x1, y1.
			int n = book.clickContentPage(x1, y1);
			if (n >= 0) {
				dialogIsRunning = true;
				cont = (PageContent) book.nowPage;
				row = book.getClickRowInContentById(n);
				pinyin = row.getPinyin();// 得到拼音

				// A content page with no audio path is treated as an empty page.
				if (cont.audioPath == null) { // 是空页面
					Toast.makeText(this, "这页没有音频哦~", Toast.LENGTH_LONG).show();
				} else if (book.isLetter() && row.isLetter) { // 点击拼音
					// player1 may have been released by stopPlayer, so it is made again here.
					if (player1 == null) {
						player1 = new MediaPlayer();
					}
					try {
						if (player1.isPlaying()) {
							player1.stop();
						}
						// reset returns the player to its idle state so a new source can be set,
						// and the synchronous prepare must finish before start.
						player1.reset();
						player1.setDataSource(row.audioPath);
						player1.prepare();
						player1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								player1.stop();
								dialogIsRunning = false;
							}
						});
						player1.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();

						loggerM.warn(LoggerManager.getExceptionMessage(e));
					} catch (IllegalStateException e) {
						e.printStackTrace();

						loggerM.warn(LoggerManager.getExceptionMessage(e));
					} catch (IOException e) {
						e.printStackTrace();

						loggerM.warn(LoggerManager.getExceptionMessage(e));
					}

				} else if (book.isLetter() && !row.isLetter) {
					// 点击拼音之外的内容区域

					if (book.bookversion == 1) {
						if (!new File(cont.audioPath).exists()) {
							Toast.makeText(this, "音频丢失，请重新下载书籍",
									Toast.LENGTH_LONG).show();
						} else {
							if (!player.playLoad(cont.audioPath,
									getApplicationContext(),
									row.getStartPos(), row.getEndPos())) {
								Toast.makeText(this, "音频播放错误",
										Toast.LENGTH_LONG).show();
							}
						}
					} else {
						String gifpath = row.audioPath;
						System.out.println("点击的gif路径是：" + gifpath);
						showGif(gifpath);
					}
				} else if (book.isyuwen()) {// 关键词实现的地方

					System.out.println(cont.isKeyWord);

					System.out.println("我是语文书~！！！！");
					if (cont.isKeyWord) {
						System.out.println("有关键字~！！");
						for (KeyWord key : cont.keywordList) {
							// 点击文字框的位置判断
							if (x1 > key.BeginX - 50 && 
									x1 < key.EndX
									&& y1 > key.BeginY + 20 && y1<key.EndY+60) {
								// 点击到关键字
								String keyword = key.name;
								System.out.println(keyword);
								showkeyWordDialog(keyword);
							}
							System.out.println("没有点击关键字~！！！！！");
						}
					}
					System.out.println("没有点击关键字~！！！！！");
					// The row's audio plays after the keyword check whether or not a keyword was
					// hit.
					if (!new File(cont.audioPath).exists()) {
						Toast.makeText(this, "音频丢失，请检查书籍或者重新下载书籍",
								Toast.LENGTH_LONG).show();
					} else {

						if (!player.playLoad(cont.audioPath,
								getApplicationContext(), row.getStartPos(),
								row.getEndPos())) {
							Toast.makeText(this, "音频播放错误", Toast.LENGTH_LONG)
									.show();
						}
					}
				} else {
					if (!new File(cont.audioPath).exists()) {
						Toast.makeText(this, "音频丢失，请检查书籍或者中心下载书籍",
								Toast.LENGTH_LONG).show();
					} else {

						Uri MUSIC_URL = Uri.parse(cont.audioPath);

						MediaPlayer mp = MediaPlayer.create(
								ViewPageActivity.this, MUSIC_URL);

						// In isLanDu mode playback runs from the clicked row to the end of the
						// whole file (-1 where mp can't be made). Otherwise it stops at the row's
						// end position. mp is released after.
						if (isLanDu) {
							if (!player.playLoad(cont.audioPath,
									getApplicationContext(),
									row.getStartPos(), mp == null ? -1 : mp.getDuration())) {
								Toast.makeText(this, "音频播放错误",
										Toast.LENGTH_LONG).show();
							}
						} else {
							if (!player.playLoad(cont.audioPath,
									getApplicationContext(),
									row.getStartPos(), row.getEndPos())) {
								Toast.makeText(this, "音频播放错误",
										Toast.LENGTH_LONG).show();
							}
						}
						if (mp != null) {
							mp.release();
						}
					}
				}
			} else {
				Toast.makeText(this, "点击到无效区域", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the count also zeroes mlCount, so seconds not yet written by writeRecord are
		// dropped.
		stopRecord();
		timer.stop();
		unregisterReceiver(receiver);
		super.onDestroy();

		// Removing both delayed tasks keeps the reminder and the inactivity pause from firing
		// after destruction.
		handlerx.removeCallbacks(runnable);
		touchhandler.removeCallbacks(touchrunnable);
		if (mGifTask != null) {
			mGifTask.stopTask();
		}

	}

	// 显示GIF动画
	public void showGif(final String path) {
		System.out.println(builder);
		// Acts as a toggle: with no builder, a dialog is built and shown; otherwise the builder is
		// only cleared, so the next call opens a new dialog.
		if (builder == null) {
			builder = new AlertDialog.Builder(ViewPageActivity.this);
			ImageView img = new GifView(this);

			img.setScaleType(ImageView.ScaleType.CENTER);

			try {
				FileInputStream is = new FileInputStream(new File(path));
				// If the file can't be opened, frames and mGifTask keep their earlier values and
				// no task starts for this dialog.
				frames = CommonUtil.getGif(is);
				mGifTask = new PlayGifTask(img, frames);
				mGifTask.startTask();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				loggerM.warn(LoggerManager.getExceptionMessage(e));
			}

			builder.setView(img);

			final AlertDialog dlg = builder.create();
			// Touching the image stops the animation only while it runs, but it always closes the
			// dialog and clears builder.
			img.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (gifIsRunning) {
						mGifTask.stopTask();
						dlg.dismiss();
						builder = null;
					}
					dlg.dismiss();
					builder = null;
					return false;
				}
			});

			builder.setCancelable(true);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mGifTask.stopTask();
				}
			});
			// 若设置为True，可在dialog之外的区域点掉dialog，并停止dialog
			dlg.setCanceledOnTouchOutside(true);
			// Cancelling by Back or by touching outside stops the task and clears builder, so the
			// next tap opens a fresh dialog.
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mGifTask != null) {
						mGifTask.stopTask();
					}
					builder = null;
				}
			});
			dlg.show();
			WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
			// The width is set on the window's attributes after show(); the height keeps its
			// default.
			layoutParams.width = 388;
			dlg.getWindow().setAttributes(layoutParams);
		} else {
			builder = null;
		}

	}

	/**
	 * Shows the tapped keyword in a dialog that Back can cancel.
	 */
	public void showkeyWordDialog(String keyword) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ViewPageActivity.this);
		builder.setTitle("点击的关键词是");
		builder.setMessage(keyword);
		builder.setCancelable(true);
		final AlertDialog dlg = builder.create();
		dlg.show();
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * The task of the most recent GIF dialog; onDestroy stops it.
	 */
	private PlayGifTask mGifTask;

	/**
	 * Shows the rest reminder and posts itself again, so it repeats every ALARMTIME while the page
	 * is open.
	 */
	Runnable runnable = new Runnable() {

		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			Toast.makeText(ViewPageActivity.this, "休息休息一下", Toast.LENGTH_LONG)
					.show();
			handlerx.postDelayed(this, ALARMTIME);
		}
	};

	/**
	 * Runs only after INTERVALTIME with no touch, and pauses the count.
	 */
	Runnable touchrunnable = new Runnable() {

		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			pauseRecord();
		}
	};

	// 实现统计连接记录的相关内容
	public void initRecord() {
		// A new timer and task are made only when none runs, so repeated calls never stack timers.
		// Timer(true) runs on a daemon thread, and the first tick comes after one mlTimerUnit.
		if (publictimer == null) { // 重新启动
			if (publictask == null) {
				publictask = new TimerTask() {
					@Override
					public void run() {
						// The first tick sends a new Message, and later ticks take one from the
						// pool. A sent message can't be sent again, so each tick needs its own.
						if (publicmsg == null) {
							publicmsg = new Message();
						} else {
							publicmsg = Message.obtain();
						}
						publicmsg.what = 1;
						publichandler.sendMessage(publicmsg);
					}
				};
			}
			publictimer = new Timer(true);
			publictimer.schedule(publictask, mlTimerUnit, mlTimerUnit);
		}
		if (!bIsRunningFlg) {
			bIsRunningFlg = true;
		}
	}

	public void continurRecord() {
		// Called on every touch; it restarts the timer only when a pause has nulled it, so touches
		// while counting change nothing.
		bIsRunningFlg = true;
		if (publictimer == null) { // 重新启动
			if (publictask == null) {
				publictask = new TimerTask() {
					@Override
					public void run() {
						if (publicmsg == null) {
							publicmsg = new Message();
						} else {
							publicmsg = Message.obtain();
						}
						publicmsg.what = 1;
						publichandler.sendMessage(publicmsg);
					}
				};
			}
			publictimer = new Timer(true);
			publictimer.schedule(publictask, mlTimerUnit, mlTimerUnit);
		}

	}

	public void pauseRecord() {

		try {
			bIsRunningFlg = false;
			// A cancelled TimerTask can't be scheduled again, so it is dropped here and
			// continurRecord builds a new one. mlCount is kept, so time before the pause still
			// counts.
			publictask.cancel();
			publictask = null;
			System.out.println("++++++记录时间为：" + publictimer);
			publictimer.cancel();
			publictimer.purge();
			publictimer = null;
			// Queued ticks are removed so none lands after the pause. A second pause in a row
			// finds publictask null, and the exception is caught and printed.
			publichandler.removeMessages(publicmsg.what);
			System.out.println("+++++：" + publicmsg.what);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void stopRecord() {
		// Only a running timer is torn down, but the count is zeroed in every case.
		if (publictimer != null) {
			publictask.cancel();
			publictask = null;
			publictimer.cancel();
			publictimer.purge();
			publictimer = null;
			// No message exists before the first tick.
			if (publicmsg != null) {
				publichandler.removeMessages(publicmsg.what);
			}
		}

		mlCount = 0;
		bIsRunningFlg = false;
	}

	/**
	 * The Home key pauses the study count and the recent-apps key resumes it; a broadcast with no
	 * reason extra is ignored.
	 */
	public class HomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					if (reason.equals("homekey")) {
						System.out.println("我点击了HOME键");
						pauseRecord();
					} else if (reason.equals("recentapps")) {
						// 点击了多任务键
						continurRecord();
					}
				}
			}
		};
	}

}
