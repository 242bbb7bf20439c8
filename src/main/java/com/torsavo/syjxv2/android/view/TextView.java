/*
 * Shows a searched text segment as a scaled panel. ShowView finds the first segment whose language
 * content equals the search word and loads its characters, ordered by char_num, into
 * CurPageData.curPageSegmentList. onDraw draws each character right-aligned, then the language
 * content in lines of 18, a frame, and red underlines. A worker thread started by setSegmentArea
 * sleeps through each character's time gap and bumps showWordOrd with postInvalidate, so the
 * underlines grow on the UI thread. Vertical placement uses nowtop, lasttop, fyline and fysy in
 * CurPageData, which getTextContent rewrites while drawing and getTransY reads.
 */
package com.torsavo.syjxv2.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.torsavo.syjxv2.android.activity.SearchActivity;
import com.torsavo.syjxv2.android.entity.SyPrintChar;
import com.torsavo.syjxv2.android.entity.SyPrintSegment;
import com.torsavo.syjxv2.android.util.CurPageData;
import com.torsavo.syjxv2.android.util.EntityDataUtil;
import com.torsavo.syjxv2.android.util.TextUtil;

import java.sql.SQLException;
import java.util.List;

public class TextView extends View implements Runnable{
	private Paint mPaint;  
	private Paint hPaint;
	private double sRate=0;//屏幕缩放比例

	public int pageNum =0;//当前页码
	int border=1;
	int borderColor=0xff333333;
	private SyPrintSegment pendingSegment=null;
	public SyPrintSegment st=null;
	private boolean pTLRunning=false;
	/**
	 * Number of characters underlined. The worker thread writes it and the UI thread reads it.
	 */
	int showWordOrd=1;
	private Thread drawTextLineThread=null;
	/**
	 * Characters per line of the language text.
	 */
	private final int LINE_SIZE=18;
	/**
	 * The worker checks this before each character and returns when it is false.
	 */
	private boolean ThreadRuning=false;
	private Context thisContext;
	
	public TextView(Context context) {
		super(context);
		thisContext=context;
	}
	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		thisContext=context;
	}


	/**
	 * mPaint and hPaint are created here, so onDraw depends on this having run first. When the
	 * search word is non-empty but matches nothing, st keeps its previous value.
	 */
	public void ShowView(double sRate,int pageNum) {
		this.sRate=sRate;
		this.pageNum=pageNum;
		//根据搜索词查询匹配的段落，并加载该段落的字符列表
		if(SearchActivity.searchWord!=null&&!SearchActivity.searchWord.equalsIgnoreCase("")){
			List<SyPrintSegment> segList=getResult(SearchActivity.searchWord);
			if(segList!=null&&segList.size()>0){
				st=segList.get(0);
				CurPageData.curPageSegmentList.clear();
				CurPageData.curPageSegmentList=getSegmentResult(st.getTextId(),st.getSegmentNum());
			}
		}else {
			st=null;
		}
		mPaint = new Paint();
		// The paints are built after st is set, so the font size comes from the segment.
		setPaint("HXW", thisContext);

		hPaint = new Paint();
		setHPaint("HXW", thisContext);

		postInvalidate();
	}

	public void loadPage(int pagenum){
		pageNum=pagenum;
		postInvalidate();
	}
	
	/**
	 * The first character's startY becomes nowtop, and characters at or below it are moved so
	 * nowtop sits at 60: with nowtop 500, y 520 maps to 80. Characters above nowtop continue from
	 * the previous page and are pushed below lasttop by fyline. fyline moves to lasttop when the
	 * raw y exceeds fysy.
	 */
	private void getTextContent(Canvas canvas){
		if(st==null){
			return;
		}
		List<SyPrintChar> list=CurPageData.curPageSegmentList;
		int oldtop=-1;
		// Only nowtop is reset per draw. fyline and fysy persist across draws.
		CurPageData.nowtop=0;
		for(int i=0;i<list.size();i++){
			SyPrintChar slw=list.get(i);
			int sy=slw.getStartY();
			if(CurPageData.nowtop==0)
				CurPageData.nowtop=sy;
			if(sy<CurPageData.nowtop){
				//承接上页
				if(CurPageData.fyline==0){
					sy+=CurPageData.lasttop;
					CurPageData.fyline=CurPageData.lasttop;
					CurPageData.fysy=sy;
				}else{
					if(CurPageData.fysy<sy){
						CurPageData.fyline=CurPageData.lasttop;
						CurPageData.fysy=sy;
					}
					sy+=CurPageData.fyline;
				}

			}else{
				//正常本页
				sy=sy-CurPageData.nowtop+60;
			}
			CurPageData.lasttop=sy;
			String s=TextUtil.getShowText(slw.getSingleChar());
			// Text is right-aligned, so x is the character's right edge.
			int leftx=getTransX(slw.getStartX()+slw.getCharWidth());
			int topy=new Double((sy*sRate)).intValue();
			int ftopy=new Double(((sy+48)*sRate)).intValue();
			canvas.drawText(s, (leftx), ftopy, mPaint);
			// The top rule is drawn once, at the first character's top, from 40 to 760 units.
			if(oldtop<0){
				oldtop=topy;
				canvas.drawLine(Double.valueOf(40*sRate).intValue(), oldtop,Double.valueOf(760*sRate).intValue(), oldtop, mPaint);
			}


		}
		int hanlen=0,hanline=0;

		String hanw=EntityDataUtil.clearResult(st.getSegmentLangContent());
		hanlen=hanw.length();
		// Ceiling division: 40 characters give 3 lines of 18, 18 and 4.
		hanline=(hanlen/LINE_SIZE);
		if(hanlen%LINE_SIZE!=0)hanline++;
		for(int h=0;h<hanline;h++){
			int tmplen=(h+1)*LINE_SIZE;
			if(tmplen>=hanlen)tmplen=hanlen;
			int hx=new Double(60*sRate).intValue();
			int hy=new Double((CurPageData.lasttop+(st.getLangLineHeight()+48)*(h+1))*sRate).intValue();
			canvas.drawText(hanw.substring(h*LINE_SIZE, tmplen), hx, hy, hPaint);
		}
		
		// The frame bottom allows 96 extra units per line, and the side rules start at the top
		// rule.
		int hyy=new Double((CurPageData.lasttop+(st.getLangLineHeight()+48+48)*hanline)*sRate).intValue();
		canvas.drawLine(Double.valueOf(40*sRate).intValue(), oldtop,Double.valueOf(40*sRate).intValue(), hyy, mPaint);
		canvas.drawLine(Double.valueOf(760*sRate).intValue(), oldtop,Double.valueOf(760*sRate).intValue(), hyy, mPaint);
		canvas.drawLine(Double.valueOf(40*sRate).intValue(),  hyy,Double.valueOf(760*sRate).intValue(), hyy, mPaint);

	}

	/**
	 * filetype is only checked for non-null. The size is the segment's font size, or 48 units when
	 * there is no segment.
	 */
	private void setPaint(String filetype, Context context){   
		if(filetype != null){ 
			Typeface tf = Typeface.createFromAsset( context.getAssets(), "fonts/HG_UKK_TZK1.ttf");
			mPaint.setTypeface(tf);
			mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			int fontsize=0;
			if(st!=null){
				fontsize=new Double(st.getLangFontSize()*sRate).intValue();
			}else{	
				fontsize=new Double(48*sRate).intValue();
			}
			mPaint.setTextSize(fontsize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(0xff000000);
			mPaint.setStrokeWidth(new Double(2*sRate).intValue());
		}   
	}   

	private void setHPaint(String filetype, Context context){   
		if(filetype != null){ 
			hPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			int fontsize=0;
			if(st!=null){
				fontsize=new Double(st.getLangFontSize()*sRate).intValue();
			}else{	
				fontsize=new Double(48*sRate).intValue();
			}
			hPaint.setTextSize(fontsize);
			hPaint.setTextAlign(Paint.Align.LEFT);
			hPaint.setColor(0xff000000);
		}   
	}   

	public void setSegmentArea(){//为当前段落启动逐字划线线程
		pendingSegment=st;
		// Any running worker is stopped first, so only one thread advances showWordOrd.
		stopThread();
		if(pendingSegment!=null){
			Log.e("setSegmentArea", "sa is not null");
			pTLRunning=true;
			startThread();			
		}
	} 

	public synchronized void startThread(){
		if(drawTextLineThread==null){
			ThreadRuning=true;
			drawTextLineThread=new Thread(this);
			drawTextLineThread.start(); 
		}
	}

	public synchronized void stopThread(){
		if(drawTextLineThread!=null){
			ThreadRuning=false;
			// Interrupting wakes a sleeping worker into its catch block. The cleared flag ends the
			// loop otherwise.
			drawTextLineThread.interrupt();
			drawTextLineThread=null;
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xffdddddd);
		mPaint.setAntiAlias(true);
		// Rebuilt on each draw because the border color and red from the previous frame are still
		// set on mPaint.
		setPaint("HXW", thisContext);
		getTextContent(canvas);
		mPaint.setColor(borderColor);
		canvas.drawLine(0, 0, getWidth()-border, 0, mPaint);
		canvas.drawLine(0, 0, 0, getHeight()-border, mPaint);
		canvas.drawLine(getWidth()-border, 0, getWidth()-border, getHeight()-border, mPaint);
		canvas.drawLine(0, getHeight()-border,getWidth()-border, getHeight()-border, mPaint);
		paintTextLine(canvas);
	}
	/**
	 * Always underlines character 0, then characters 1 up to showWordOrd-1, so showWordOrd 3
	 * underlines three characters. Once pTLRunning is false, nothing is drawn and the underlines
	 * vanish on the next draw.
	 */
	private void paintTextLine(Canvas canvas){
		if(!pTLRunning)return;
		if(pendingSegment!=null){
			mPaint.setColor(Color.RED);
			List<SyPrintChar> list=CurPageData.curPageSegmentList;
			if(list!=null&&list.size()>=1){
				SyPrintChar upslw=list.get(0);
				int leftx1=getTransX(upslw.getStartX()+upslw.getCharWidth());
				int leftx0=getTransX(upslw.getStartX()+24);
				int topy=getTransY(upslw.getStartY()); 
				canvas.drawLine(leftx0, topy, leftx1,topy,mPaint);
				for(int i=1;i<list.size();i++){
					if(i<showWordOrd){
						SyPrintChar slw=list.get(i);
						int leftx11=getTransX(slw.getStartX()+slw.getCharWidth());
						int leftx01=getTransX(slw.getStartX()+24);
						int topy1=getTransY(slw.getStartY()); 
						canvas.drawLine(leftx01, topy1, leftx11,topy1,mPaint);
					}else break;
				}

			} 
			if(showWordOrd>=list.size()){
				pendingSegment=null;
				pTLRunning=false;
			}    
		}

	} 

	@Override
	public void run() {
		Thread thisThread=Thread.currentThread();
		try{
			List<SyPrintChar> list=CurPageData.curPageSegmentList;
			if(list!=null&&list.size()>=1){
				SyPrintChar upslw=list.get(0);
				showWordOrd=1;
				postInvalidate();
				for(int i=1;i<list.size();i++){
					if(!ThreadRuning)return;

					SyPrintChar slw=list.get(i);
					// Sleeps the gap between consecutive start times: 1200 and 1500 give 300 ms
					// before the next underline. After the last character, it waits that
					// character's duration, then clears pTLRunning.
					int time=(int)(slw.getCharStartTime()-upslw.getCharStartTime());
					Thread.sleep(time); 
					upslw=slw;
					showWordOrd++;
					postInvalidate();
				}
				int time=(int)(upslw.getCharEndTime()-upslw.getCharStartTime());
				Thread.sleep(time);
				pTLRunning=false;
				postInvalidate(); 
			}
		}catch(Exception ex){
			ex.printStackTrace();
			thisThread.interrupt();
		}
	}

	

	/**
	 * Matches segment_lang_content exactly. Returns null when no DAO is registered or the query
	 * fails.
	 */
	private List<SyPrintSegment> getResult(String word){
		String fn="SyPrintSegment";
		if(EntityDataUtil.daoMap.containsKey(fn)){
			final Dao<SyPrintSegment, String> datadao=(Dao<SyPrintSegment, String>)EntityDataUtil.daoMap.get(fn);
			try {
				return datadao.queryBuilder().where().eq("segment_lang_content", word).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return null;

	}

	private List<SyPrintChar> getSegmentResult(String textid,int segnum){
		// The segment id joins text id and number with an underscore, so "A" and 3 give "A_3".
		String sid = textid+"_"+segnum;   
		String fn="SyPrintChar";
		if(EntityDataUtil.daoMap.containsKey(fn)){
			final Dao<SyPrintChar, String> datadao=(Dao<SyPrintChar, String>)EntityDataUtil.daoMap.get(fn);
			try {
				return datadao.queryBuilder().orderBy("char_num",true).where().eq("segment_id", sid).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return null;

	}


	private int getTransX(int x){
		// Shifts by 24 units, then scales: x 100 with sRate 1.5 gives 186.
		return new Double((x+24)*sRate).intValue();
	}
	private int getTransY(int y){
		if(y<CurPageData.nowtop){
			//承接上页
			return new Double(((CurPageData.fyline+y+60)*sRate)).intValue();
		}else{
			// Adds 60 units more than getTextContent: with nowtop 500, y 520 and sRate 1, the line
			// lands at 140, 12 below that character's baseline at 128.
			return new Double(((y-CurPageData.nowtop+60+60)*sRate)).intValue();
		}
	}


}
