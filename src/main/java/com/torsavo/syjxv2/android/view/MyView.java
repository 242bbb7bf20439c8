/*
 * Draws overlays on top of a page image. Index pages get a translucent gray bar per item. Content
 * pages get faded audio icons per row and gray keyword boxes, and, while the activity's dialog
 * shows a selected row, a red underline that grows one word at a time. Page data, scale rate and
 * width all come from static fields of ViewPageActivity. onDraw ends with invalidate, so it runs
 * every frame, and word progress is advanced by comparing elapsed clock time with word positions,
 * kept across frames in the static nowpos and wordCount.
 */
package com.torsavo.syjxv2.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torsavo.syjxv2.android.activity.R;
import com.torsavo.syjxv2.android.activity.ViewPageActivity;
import com.torsavo.syjxv2.android.mvc.Item;
import com.torsavo.syjxv2.android.mvc.PageContent;
import com.torsavo.syjxv2.android.mvc.PageIndex;
import com.torsavo.syjxv2.android.mvc.Row;
import com.torsavo.syjxv2.android.mvc.Word;

import java.util.Date;
import java.util.List;

public class MyView extends ImageView{
	protected static final String TAG = null;

	public DisplayMetrics dm =new  DisplayMetrics();
    /**
     * The page coordinate space is 800 by 1050 units, and onMeasure keeps the view at this ratio.
     */
    public static final int PAGE_WIDTH=800;
    public static final int PAGE_HIGHT=1050;
    public float linewidth;
    public float proportionx;
    public float proportiony;
    public float offset;
    public float x=0;
    public float y=0;
    private float mX,mY;
    private Paint mPaint;
    private Paint dPaint;
    private float prevY;
    private Bitmap dstbmp;
    ViewPageActivity vpact;
    boolean isTouched=false;
    public boolean isDrawing=false;
    private Word nowWord;
    /**
     * Static, so every instance shares it; -1 means the current word has no start time yet.
     */
    private static int nowpos=-1;
    /**
     * One-based count of words underlined so far; onDraw clamps it to the row's word count.
     */
    private static int wordCount=1;
    /**
     * Clock time in milliseconds at which the current word started.
     */
    private long nowtime=0;
    
    private int mAction;
    private int scaledHeight;
    private double sRate=0;
	public MyView(Context c){
		super(c);
		initView();	
		invalidate();
		// Stores the touch point and returns false, so the event is not consumed and other
		// handlers still get it.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x=event.getX();
				float y=event.getY();
				mX=x;
				mY=y;
				invalidate();
				return false;
			}
		});

	}

	public MyView(Context c, AttributeSet attrs) {
		super(c, attrs);
		initView();	
		invalidate();
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x=event.getX();
				float y=event.getY();
				mX=x;
				mY=y;
				invalidate();
				return false;
			}
		});


	}

	//初始化 缩放播放图标并准备画笔
	private void initView(){

		Drawable bmp = getContext().getResources().getDrawable(R.drawable.audioplay);
		BitmapDrawable bd = (BitmapDrawable) bmp;
		Bitmap bm = bd.getBitmap();
		Matrix matrix = new Matrix();
		// Shrinks the audio icon to 70% once, so each frame reuses dstbmp.
		matrix.postScale(0.7f, 0.7f);
		dstbmp=Bitmap.createBitmap(bm, 0, 0,bm.getWidth(), bm.getHeight(), matrix, true);
		// Copied once here, so later changes to ViewPageActivity.sRate do not reach this view.
		sRate=ViewPageActivity.sRate;
		
		mPaint=new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.RED);
		// Truncated to an int: with sRate 1.5 the stroke is 3.
		mPaint.setStrokeWidth(new Double(2*sRate).intValue());
		
		dPaint=new Paint();
		dPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		dPaint.setColor(Color.GRAY);
	}


	public void drawLine(int x1,int y1,int x2,int y2,Canvas can){
		can.drawLine(x1, y1, x2, y2, mPaint);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reset every frame because the highlight branch below raises dPaint to 80.
		dPaint.setAlpha(50);
		if(!ViewPageActivity.book.isIndexPage()){
			PageContent cont=(PageContent)ViewPageActivity.book.nowPage;
			if(cont!=null && ViewPageActivity.book.isLetter()){
				// In old letter books, letter rows shift the icon 24 units right and other rows
				// use beginX. With beginX 100, endY 300 and sRate 2, a letter row's icon lands at
				// (248, 320).
				if(ViewPageActivity.book.isOld()){
					for(int i=0;i<cont.rowList.size();i++){
						Row r=cont.rowList.get(i);
						if(r.isLetter){
							int drawX=new Double((r.beginX+24)*sRate).intValue();
							int drawY=new Double((r.endY-140)*sRate).intValue();
							canvas.drawBitmap(dstbmp, drawX, drawY, dPaint);
						}else {
							int drawX=new Double(r.beginX*sRate).intValue();
							int drawY=new Double((r.endY-140)*sRate).intValue();
							canvas.drawBitmap(dstbmp, drawX, drawY, dPaint);
						}
					}
				}else {
					for(int i=0;i<cont.rowList.size();i++){
						Row r=cont.rowList.get(i);
						if(r.isLetter){
							int drawX=new Double((r.beginX+24)*sRate).intValue();
							int drawY=new Double((r.endY-140)*sRate).intValue();
							canvas.drawBitmap(dstbmp, drawX, drawY, dPaint);
						}
					}
				}

			}else{
				Paint yuwenRowPaint = new Paint();
				yuwenRowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				yuwenRowPaint.setColor(Color.GRAY);
				yuwenRowPaint.setAlpha(30);

				// Yuwen rows place the icon 20 units above the row top, fainter at alpha 30.
				if(cont!=null && ViewPageActivity.book.isyuwen()){
					for(int i=0;i<cont.rowList.size();i++){
						Row r=cont.rowList.get(i);
						int drawX=new Double((r.beginX)*sRate).intValue();
						int drawY=new Double((r.beginY-20)*sRate).intValue();
						canvas.drawBitmap(dstbmp, drawX, drawY, yuwenRowPaint);
					}
				}


				Paint rPaint=new Paint();
				rPaint.setStyle(Paint.Style.STROKE);
				rPaint.setStrokeWidth(new Double(2*sRate).intValue());
				rPaint.setColor(Color.GRAY);

				for(int i=0;i<cont.keywordList.size();i++){
					int beginx=cont.keywordList.get(i).BeginX;
					int beginy=cont.keywordList.get(i).BeginY;
					int endx=cont.keywordList.get(i).EndX;
					int endy=cont.keywordList.get(i).EndY;
					// Keyword boxes scale by w/PAGE_WIDTH and height/PAGE_HIGHT in integer math, padded
					// 20 left and 30 right. beginx 100 with w 1600 gives 160.
					canvas.drawRect((beginx-20)*ViewPageActivity.w/PAGE_WIDTH, (beginy+20)*getHeight()/PAGE_HIGHT, (endx+30)*ViewPageActivity.w/PAGE_WIDTH,(endy+60)*getHeight()/PAGE_HIGHT, rPaint);
				}
			}

		}else{
			PageIndex cont=(PageIndex)ViewPageActivity.book.nowPage;
			for(int i=0;i<cont.itemList.size();i++){
				Item it=cont.itemList.get(i);
				// The bar runs from x to w-x, so it is centred. With w 800, height 1050 and xPos
				// 110, it spans 100 to 700 and is 90 pixels tall, starting 60 units above yPos.
				int x=ViewPageActivity.w*(it.xPos-10)/PAGE_WIDTH;
				int y=getHeight()*(it.yPos-60)/PAGE_HIGHT;
				int ypx=(getHeight()*90)/PAGE_HIGHT;
				canvas.drawRect(x,y, ViewPageActivity.w-x,y+ypx,dPaint);
			}
		}
		// The highlight is drawn only while a row is set and the dialog is running. Otherwise the
		// word progress is reset.
		if(ViewPageActivity.row!=null && ViewPageActivity.dialogIsRunning){
			Row r=ViewPageActivity.row;
			if(ViewPageActivity.book.isLetter()){
				if(ViewPageActivity.book.isOld()){
					if(r.isLetter){
						dPaint.setAlpha(80);
						int drawX=new Double((r.beginX+24)*sRate).intValue();
						int drawY=new Double((r.endY-140)*sRate).intValue();
						canvas.drawBitmap(dstbmp, drawX, drawY, dPaint);
					}else {
						int drawX=new Double((r.beginX)*sRate).intValue();
						int drawY=new Double((r.endY-140)*sRate).intValue();
						canvas.drawBitmap(dstbmp, drawX, drawY, dPaint);
					}
				}else {
					if(r.isLetter){
						dPaint.setAlpha(80);
						int drawX=new Double((r.beginX+24)*sRate).intValue();
						int drawY=new Double((r.endY-140)*sRate).intValue();
						canvas.drawBitmap(dstbmp, drawX, drawY, dPaint);
					}
				}
			}else{
				if(ViewPageActivity.cont.audioPath==null){
					// Returning here also skips the invalidate at the end, so redrawing stops.
					return;
				}
				List<Word> wl=r.list;
				if(wl!=null && wl.size()>0){
					int wlen=wl.size();
					wordCount=wordCount>wlen?wlen:wordCount;
					nowWord=wl.get(wordCount-1);
					// nowpos -1 means timing of the current word has not started yet; a word may
					// begin at 0.
					if(nowpos==-1){
						nowpos=nowWord.beginPos;
						nowtime=new Date().getTime();
					}else {
						// The word's span in position units is compared directly with elapsed
						// milliseconds. With beginPos 1000 and endPos 1400, the next word starts
						// once more than 400 ms have passed. The last word never advances because
						// wordCount must stay below wlen.
						int bepos=nowWord.endPos-nowpos;
						int betime=(int) (new Date().getTime()-nowtime);
						if(betime>bepos && wordCount<wlen){
							wordCount++;
							nowpos=-1;
						}
					}

					// Redraws the underline for every word up to the current one on each frame.
					for(int i=0;i<wordCount;i++){
						Word w=wl.get(i);
						drawWordLine(canvas,w);
					}
				}
			}

		}else{
			initPram();
		}

		// Requests the next frame at once, which drives the word timing.
		invalidate();
	}

	//按页面宽高比例设置视图尺寸
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Both measure specs are ignored: the width is ViewPageActivity.w and the height keeps
		// 1050:800, so w 1600 gives 2100.
		scaledHeight= ViewPageActivity.w*PAGE_HIGHT/PAGE_WIDTH;
		setMeasuredDimension(ViewPageActivity.w, scaledHeight);
	}




	/**
	 * A word with wordSize 0 gets a fixed 60-unit line starting 24 left of x, 70 below y.
	 * Otherwise the line spans x+24 to x+24+wordSize, 60 below y.
	 */
	private void drawWordLine(Canvas canvas,Word w){
		int beginx,endx,y;
		if(w.wordSize==0){
			beginx=new Double((w.x-24)*sRate).intValue();
			endx=beginx+new Double(60*sRate).intValue();
			y=new Double((w.y+70)*sRate).intValue();
		}else {
			beginx=new Double((w.x+24+w.wordSize)*sRate).intValue();
			endx=new Double((w.x+24)*sRate).intValue();
			y=new Double((w.y+60)*sRate).intValue();
		}
		canvas.drawLine(beginx, y, endx,y, mPaint);
	}


	/**
	 * Static, so it resets progress shared by all instances.
	 */
	public static void initPram(){
		nowpos=-1;
		wordCount=1;
	}

}
