/*
 * Parses one page's point-reading text file into tappable Row regions built from Word entries,
 * then answers hit tests against them. init picks one of five parsers from the book-type flags.
 * Each parser reads txtPath line by line through readInputByRow, splits every line on spaces, and
 * groups the words into rows. Word pages group words using B/E/BE/T/M markers, while letter pages
 * get one boxed row per line. The three word parsers finish by taking isEnd from the last row and
 * linking rows with fillAllRow; init_yuwen also collects keyword spans into keywordList. After
 * init, getClickIndex maps a tap to a rowList position, and getRowByRowId and clickRowIsEnd take
 * that position.
 */
package com.torsavo.syjxv2.android.mvc;

import android.os.Environment;

import com.torsavo.syjxv2.android.util.EntityDataUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageContent extends Page {
	/**
	 * The text file every init_ parser reads; it must be set before init. A missing file leaves
	 * rowList untouched.
	 */
	public String txtPath;
	public String audioPath;
	
	/**
	 * Set true by init_yuwen as soon as any keyword field is parsed; no shown code resets it.
	 */
	public boolean isKeyWord=false;
	
	/**
	 * Rows in the order the parsers added them, and positions in this list are what getClickIndex
	 * returns. A parser swaps in a fresh list only when the file exists and has at least one line.
	 */
	public ArrayList<Row> rowList = new ArrayList<Row>();
	
	/**
	 * Filled only by init_yuwen and never cleared, so calling init again on the same object keeps
	 * appending spans.
	 */
	public ArrayList<KeyWord> keywordList=new ArrayList<KeyWord>();
	
	
	// 填充所有行的数据
	public void fillAllRow() {
		// Precondition: rowList must not be empty, because the final get(size-1) throws on an
		// empty list; every caller here checks size first. With three rows the calls are
		// r0.fill(r1), r1.fill(r2), r2.fill(null).
		for (int i = 0; i < rowList.size() - 1; i++) {
			rowList.get(i).fill(rowList.get(i + 1));
		}
		rowList.get(rowList.size() - 1).fill(null);
	}

	public void init_hanXueWei(){
		// Fields per line are a character token, x, y, wordSize, beginPos, endPos and an optional
		// marker. nowRowId never changes here, so every word gets rowId 0 while charId counts up
		// per parsed line. The first token is stored whole, dot included.
		if (new File(this.txtPath).exists()){
			ArrayList<String> MyLines = readInputByRow(this.txtPath, "utf8");
			if (!MyLines.isEmpty()){
				this.rowList = new ArrayList<Row>();
				Row it = new Row();
				int nowRowId = 0;
				int nowCharId = 0;
				for(String str:MyLines){
					
					// Setting isEnd here only sticks when no row is parsed, since a non-empty
					// rowList overwrites it from the last row at the end.
					if (str.trim().equals("-C")) { isEnd = false; continue; }
					// Only lines whose trimmed text contains a space (two or more tokens) are
					// parsed, so blank and single-token lines are skipped. A non-numeric field
					// throws NumberFormatException out of this method, since nothing here catches
					// it.
					if(str.trim().indexOf(" ")>0){
						StringTokenizer st = new StringTokenizer(str, " ");
						Word wo = new Word();
						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							int idPoit = cont.indexOf(".");
							if (idPoit > 0) {
								if (it == null) {
									nowCharId = 0;
									wo.charecter = cont;
								} else {
									nowCharId += 1;
									wo.charecter = cont;
								}
							} else {
								nowCharId += 1;
								wo.charecter = cont;
							}
							
							wo.rowId = nowRowId;
							wo.charId = nowCharId;
						}  

						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.x = Integer.parseInt(cont);
						}

						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.y = Integer.parseInt(cont);
						}
						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.wordSize = Integer.parseInt(cont);
						}
						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.beginPos = Integer.parseInt(cont);
						}
						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.endPos = Integer.parseInt(cont);
						}
							
						// B opens a new Row and adds it at once; E appends to the current row and
						// adds that row again; BE opens and adds a new row; T drops the word; any
						// other marker counts as M and re-adds the current row. Words before the
						// first B or BE go into the initial Row, which enters rowList only through
						// an E or M marker.
						if(st.hasMoreTokens()){
							String cont = st.nextToken();
							if (cont.equals("B")) {
								wo.type = "B";

								it = new Row();
								it.rowId = wo.rowId;
								this.rowList.add(it);
								it.list.add(wo);
							} else if (cont.equals("E")) {
								wo.type = "E";
								it.list.add(wo);
								this.rowList.add(it);
							} else if (cont.equals("BE")) {
								wo.type = "BE";
	
								it = new Row();
								this.rowList.add(it);
								it.list.add(wo);
							} else if (cont.equals("T")) {
								wo.type = "T";
							} else {
								wo.type = "M";
								it.list.add(wo);
								this.rowList.add(it);
							}

						}else{
							wo.type = "M";
							it.list.add(wo);
						}
					}
					
				}
				// Skipped when nothing was parsed, so fillAllRow never sees an empty list.
				if (this.rowList.size() > 0) {
					this.isEnd = this.rowList.get(this.rowList.size() - 1).isEnd();
					this.fillAllRow();
				}
			}
		}
	}
	
	public void init_xueZiMu(){
		// Two line shapes are handled. Lines ending in L are letter regions (path, x, y, width,
		// height); other non-empty lines not ending in T carry a character, x, y, wordSize,
		// beginPos, endPos and a marker. This parser neither derives isEnd from rows nor calls
		// fillAllRow.
		if (new File(this.txtPath).exists()){
			String directory = null;
			ArrayList<String> MyLines = readInputByRow(this.txtPath, "utf8");
			if (!MyLines.isEmpty()){
				
				this.rowList = new ArrayList<Row>();
				Row it = null;
				for(String str : MyLines){
					str = str.trim();
					
					if (str.equals("-C")) { isEnd = false; continue; }
					if(str.endsWith("L")){
						StringTokenizer st = new StringTokenizer(str, " ");
						Word wo = new Word();
						if (st.hasMoreTokens()) {
							String path = st.nextToken();
							wo.path = path;
							directory = Environment.getExternalStorageDirectory() 
									+ File.separator + "XJSYBook/11340/m4a/" + path +".syxx" ;
						}
						
						if (st.hasMoreTokens()){
							wo.x = Integer.parseInt(st.nextToken());
						}
						          
						if (st.hasMoreTokens()){
							wo.y = Integer.parseInt(st.nextToken());
						} 
						if (st.hasMoreTokens()){
							wo.wordSize = Integer.parseInt(st.nextToken());
						}
						if (st.hasMoreTokens()){
							wo.height = Integer.parseInt(st.nextToken());
						} 
						// A letter row is built only when a sixth token, the trailing L, is
						// present. For example, "a 10 20 30 40 L" gives the box (10,20)-(40,60)
						// and audio <external storage>/XJSYBook/11340/m4a/a.syxx.
						if(st.hasMoreTokens()){
							Row it2 = new Row();
							it2.audioPath = directory;
							it2.beginX = wo.x;
							it2.beginY = wo.y;
							 it2.endX = wo.x + wo.wordSize;
							 it2.endY = wo.y + wo.height;
							 it2.isLetter = true;
							 this.rowList.add(it2);
							 it2.list.add(wo);
						} 
					}else if(!str.isEmpty() && !str.endsWith("T")){
						StringTokenizer st = new StringTokenizer(str, " ");
						Word wo = new Word();
						String cont = st.nextToken();
						// 只有后面还有数据时才取第一个字段作为文字
						if (st.hasMoreTokens()) {
							// A first field starting with $ drops the whole line, but only when
							// more fields follow it.
							if(cont.startsWith("$")){
								continue;
							}else{
								wo.charecter = cont;
							}
						}
						
						if (st.hasMoreTokens()){
							wo.x = Integer.parseInt(st.nextToken());
						}
						
						if (st.hasMoreTokens()){
							wo.y = Integer.parseInt(st.nextToken());
						}
						
						if (st.hasMoreTokens()){
							wo.wordSize = Integer.parseInt(st.nextToken());
						}
						
						if (st.hasMoreTokens()){
							wo.beginPos = Integer.parseInt(st.nextToken());
						}
						
						if (st.hasMoreTokens()){
							wo.endPos = Integer.parseInt(st.nextToken());
						}
						 
						if(st.hasMoreTokens()){
							String type = st.nextToken();
							// B starts a row padded around the first word: x=50, y=300,
							// wordSize=40 gives (35,100)-(190,390). That row enters rowList only
							// when an E line closes it, so an E line needs an earlier row-opening
							// line, since it starts out null.
							if (type.equals("B")) {
								wo.type = "B";
								
								it = new Row();
								
								it.beginX = wo.x - 15;
								it.beginY = wo.y - 200;
								it.endX = wo.x + 100+ wo.wordSize;
								it.endY = wo.y + 90;
								it.isLetter = false;
								it.list.add(wo);
							} else if (type.equals("E")) {
								wo.type = "E";
								it.list.add(wo);
								this.rowList.add(it);
							}else{
								wo.type = "BE";
								it = new Row();
								
								it.beginX = wo.x - 15;
								it.beginY = wo.y - 200;
								it.endX = wo.x + 100 + wo.wordSize;
								it.endY = wo.y + 90;
								it.isLetter = false;
								
								this.rowList.add(it);
								it.list.add(wo);
							} 
						}
					}	
				}	
			}
		}
	}
	
	//下面是处理同底部标注相同新版格式的学字默认
	public void init_xueZiMu2(){
		// Every line becomes its own one-word row boxed x..x+wordSize by y..y+height. Lines
		// starting with a digit are letter rows with audio under m4a/<path>.syxx. All other lines
		// are non-letter rows pointing at gif/ with the path's first character dropped, so "x12 5
		// 5 10 10" maps to gif/12.lhs.
		if (new File(this.txtPath).exists()){
			String directory = null;
			ArrayList<String> MyLines = readInputByRow(this.txtPath, "utf8");
			if (!MyLines.isEmpty()){
				
				this.rowList = new ArrayList<Row>();
				
				for(String str : MyLines){
					str = str.trim();
					
					if (str.equals("-C")) { isEnd = false; continue; }
					String path;
					Pattern pattern=Pattern.compile("^(\\d+)(.*)");
					Matcher matcher=pattern.matcher(str);
					if(matcher.matches()){
						
						StringTokenizer st = new StringTokenizer(str, " ");
						Word wo = new Word();
						if (st.hasMoreTokens()) {
							 path = st.nextToken();
							 wo.path = path;
							directory = Environment.getExternalStorageDirectory() 
									+ File.separator + "XJSYBook/11340/m4a/" + path +".syxx" ;
						}
						
						if (st.hasMoreTokens()){
							wo.x = Integer.parseInt(st.nextToken());
						}
						          
						if (st.hasMoreTokens()){
							wo.y = Integer.parseInt(st.nextToken());
						} 
						if (st.hasMoreTokens()){
							wo.wordSize = Integer.parseInt(st.nextToken());
						}
						if (st.hasMoreTokens()){
							wo.height = Integer.parseInt(st.nextToken());
						} 
						
							Row it2 = new Row();
							it2.audioPath = directory;
							it2.beginX = wo.x;
							it2.beginY = wo.y;
							it2.endX = wo.x + wo.wordSize;
							it2.endY = wo.y + wo.height;
							it2.isLetter = true;
							
							System.out.println(it2.isLetter);
							this.rowList.add(it2);
							it2.list.add(wo);
					}else{
						
						// A blank line also lands here: with no tokens the word gets no path, and
						// the row reuses directory from the previous line. A one-character first
						// token yields an empty name before .lhs.
						StringTokenizer st = new StringTokenizer(str, " ");
						Word wo = new Word();
						if (st.hasMoreTokens()) {
							 path = st.nextToken();
							 wo.path = path;
									directory = Environment.getExternalStorageDirectory() 
											+ File.separator + "XJSYBook/11340/gif/" + wo.path.substring(1) +".lhs" ;
									System.out.println(directory);
							
						 } 
						
						if (st.hasMoreTokens()){
							wo.x = Integer.parseInt(st.nextToken());
						}
						          
						if (st.hasMoreTokens()){
							wo.y = Integer.parseInt(st.nextToken());
						} 
						if (st.hasMoreTokens()){
							wo.wordSize = Integer.parseInt(st.nextToken());
						}
						if (st.hasMoreTokens()){
							wo.height = Integer.parseInt(st.nextToken());
						} 
							Row it = new Row();
							it.audioPath = directory;
							 it.beginX = wo.x;
							 it.beginY = wo.y;
							 it.endX = wo.x + wo.wordSize;
							 it.endY = wo.y + wo.height;
							 it.isLetter = false;
							
							 System.out.println(it.isLetter);
							 this.rowList.add(it);
							 it.list.add(wo);
						
					}
					
				}	
				
			}
		}
		
	}
	

	/**
	 * Letter pages use init_xueZiMu when isOld and init_xueZiMu2 otherwise. Non-letter pages with
	 * isWeiXueHan read GBK for old books (init_yuwen if isyuwen, else init_weiXueHan) and UTF-8
	 * through init_weiXueHan for new ones, where isyuwen is ignored. Every other page goes to
	 * init_hanXueWei, which always reads UTF-8.
	 */
	@Override
	public void init(boolean isWeiXueHan,boolean isLetter,boolean isOld,boolean isyuwen) {
		
		if(isLetter){
			if(isOld){
				//这里是是学字默认走的老方法
				System.out.println("我现在是旧的书");
				this.init_xueZiMu();
			}
			if(!isOld){
				System.out.println("我是新书");
				this.init_xueZiMu2();
			}
			
			
			
		}else{
			if (isWeiXueHan) {
				if(isOld){
					String encodingString="GBK";
					if(isyuwen){
						this.init_yuwen(encodingString);
					}else{
						this.init_weiXueHan(encodingString);
					}
					
					
				}else{
					String encodingString="utf-8";
					this.init_weiXueHan(encodingString);
				}
				
				
			} else {
				this.init_hanXueWei();
			}
		}
	}
	/**
	 * Returns false only for an empty list; a null list throws NullPointerException.
	 */
	public boolean isValid(ArrayList<String> list) {
		
		if(list.isEmpty()){
			return false;
		}
		return true;
	}
	// 将第二页的第一行加入到当前页
	public void addNextPageFirstRow(Row row) {
		// The words are appended to this page's last row, and the passed Row itself is not added
		// to rowList. rowList must not be empty, or get(-1) throws.
		Row r = rowList.get(rowList.size() - 1);
		for (Word w : row.list) {
			r.list.add(w);
		}
	}
	
	//处理每个点读班的默认书
	public void init_weiXueHan(String encodingString){
		// Fields per line are "row.char" or "char", pinyin with a trailing tone digit, x, y,
		// beginPos, endPos and an optional marker, with no wordSize field. The whole loop sits in
		// one try, so the first malformed line silently stops parsing, but rows already built are
		// still kept and linked below.
		if (new File(this.txtPath).exists()){
			ArrayList<String> MyLines = readInputByRow(this.txtPath, encodingString);
			if (!MyLines.isEmpty()){
				this.rowList = new ArrayList<Row>();
				Row it = new Row();
				int nowRowId = 0;
				int nowCharId = 0;
				
				try {
				 
				for(String str:MyLines){
					if (str.trim().equals("-C")) { 
						continue; }
					boolean result = EntityDataUtil.isStrUur(EntityDataUtil.clearResult(str.trim())); 
					if (result) {
						continue;
					}
					
					{
						StringTokenizer st = new StringTokenizer(str, " ");
						Word wo = new Word();

						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							int idPoit = cont.indexOf(".");
							// For example, "3.天" sets rowId 3, resets charId to 0 and stores 天,
							// and a following "地" gets charId 1 in the same row. A prefix that is
							// not a number keeps the previous row id.
							if (idPoit > 0) {
								try {
									nowRowId = Integer.parseInt(cont.substring(0, idPoit));
								} catch (Exception e2) {
									
								}
								
								nowCharId = 0;
								wo.charecter = cont.substring(idPoit+1,cont.length());
							} else {
								nowCharId += 1;
								wo.charecter = cont;
							}
	
							wo.rowId = nowRowId;
							wo.charId = nowCharId;
						}

						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							// For example, "tian1" gives pinYin "tian" and asent 1. A token
							// without a trailing digit throws and ends parsing of the rest of the
							// file.
							wo.pinYin = cont.substring(0,cont.length() - 1);
							wo.asent = Integer.parseInt(cont.substring(cont .length() - 1, cont.length()));
							
						}

						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.x = Integer.parseInt(cont);
						}

						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.y = Integer.parseInt(cont);
						}
						
						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.beginPos = Integer.parseInt(cont);
						}
						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.endPos = Integer.parseInt(cont);
						}
						if(st.hasMoreTokens()){
							String cont = st.nextToken();
							// Same marker rules as init_hanXueWei, except that E also records the
							// closing word's x,y as the row's endX/endY.
							if (cont.equals("B")) {
								wo.type = "B";

								it = new Row();
								it.rowId = wo.rowId;
								this.rowList.add(it);
								it.list.add(wo);
							} else if (cont.equals("E")) {
								wo.type = "E";
								it.endX = wo.x;
								it.endY = wo.y;
								it.list.add(wo);
								this.rowList.add(it);
							} else if (cont.equals("BE")) {
								wo.type = "BE";
	
								it = new Row();
								this.rowList.add(it);
								it.list.add(wo);
							} else if (cont.equals("T")) {
								wo.type = "T";
							} else {
								wo.type = "M";
								it.list.add(wo);
								this.rowList.add(it);
							}

						}else{
							wo.type = "M";
							it.list.add(wo);
						}
					}
				}
				
				} catch (Exception e) {
				}
				
				if (this.rowList.size() > 0) {
					this.isEnd = this.rowList.get(this.rowList.size() - 1).isEnd();
					this.fillAllRow();
				}
				
			}
		}
		
		
	}
	//专门处理语文课本
	public void init_yuwen(String encodingString){
		// Same line layout and error handling as init_weiXueHan, plus keyword grouping. The field
		// after the coordinates may be a marker or a keyword, and one more field may carry a
		// keyword; matching words are gathered into KeyWord spans in keywordList.
		if (new File(this.txtPath).exists()){
			ArrayList<String> MyLines = readInputByRow(this.txtPath, encodingString);
			if (!MyLines.isEmpty()){
				this.rowList = new ArrayList<Row>();
				Row it = new Row();
				KeyWord keyWord=new KeyWord();
				int nowRowId = 0;
				int nowCharId = 0;
				
				try {
				 
				for(String str:MyLines){
					if (str.trim().equals("-C")) { 
						continue; }
					
					boolean result = EntityDataUtil.isStrUur(EntityDataUtil.clearResult(str.trim())); 
					if (result) {
						continue;}
					
					
					 
						StringTokenizer st = new StringTokenizer(str, " ");
						Word wo = new Word();

						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							int idPoit = cont.indexOf(".");
							if (idPoit > 0) {
								try {
									nowRowId = Integer.parseInt(cont.substring(0, idPoit));
								} catch (Exception e2) {
									
								}
								
								nowCharId = 0;
								wo.charecter = cont.substring(idPoit+1,cont.length());
								// Keeps only characters in U+4E00 to U+9FA5, so "1.天，" yields 天.
								wo.charecter=wo.charecter.replaceAll("[^\u4E00-\u9FA5]","");
							} else {
							
								nowCharId += 1;
								wo.charecter = cont;
								wo.charecter=wo.charecter.replaceAll("[^\u4E00-\u9FA5]","");
							}
	
							wo.rowId = nowRowId;
							wo.charId = nowCharId;
							System.out.println("++++++++++++"+wo.charId);
						}

						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.pinYin = cont.substring(0,cont.length() - 1);
							wo.asent = Integer.parseInt(cont.substring(cont .length() - 1, cont.length()));
							
						}

						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.x = Integer.parseInt(cont);
						}

						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.y = Integer.parseInt(cont);
						}
						
						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.beginPos = Integer.parseInt(cont);
						}
						if (st.hasMoreTokens()) {
							String cont = st.nextToken();
							wo.endPos = Integer.parseInt(cont);
						}
						if(st.hasMoreTokens()){
							String cont = st.nextToken();
							// 类型字段不是B/E/BE/T时，该字段本身就是关键词
							if(!cont.equals("B") && !cont.equals("E") && !cont.equals("BE") && cont!=null && !cont.equals("T")){
								isKeyWord=true;
								wo.iskeyWord=true;
								wo.type = "M";
								it.list.add(wo);
								this.rowList.add(it);
								if(cont.contains(wo.charecter)){
									if(cont.length()==1){
										
										keyWord=new KeyWord();
										keyWord.name=cont;
										keyWord.BeginX=wo.x;
										keyWord.BeginY=wo.y;
										keyWord.EndX=wo.x;
										keyWord.EndY=wo.y;
										keywordList.add(keyWord);
										keyWord.list.add(wo);
									}else if(String.valueOf(cont.charAt(0)).equals(wo.charecter)){
										if(String.valueOf(cont.charAt(1)).equals(wo.charecter)){
											keyWord=new KeyWord();
											keyWord.name=cont;
											keyWord.BeginX=wo.x;
											keyWord.BeginY=wo.y;
											keywordList.add(keyWord);
											keyWord.list.add(wo);
										}else{
											
											keyWord=new KeyWord();
											keyWord.name=cont;
											keyWord.BeginX=wo.x;
											keyWord.BeginY=wo.y;
											keyWord.EndX=wo.x;
											keyWord.EndY=wo.y;
											keywordList.add(keyWord);
											keyWord.list.add(wo);
										}
									}else if(cont.indexOf(wo.charecter)>0&&cont.indexOf(wo.charecter)<cont.length()-1){
										
										if(String.valueOf(cont.charAt(cont.indexOf(wo.charecter))).equals(wo.charecter)&&String.valueOf(cont.charAt(cont.indexOf(wo.charecter)+1)).equals(wo.charecter)){
											keyWord.list.add(wo);
										}else{
												keyWord=new KeyWord();
												keyWord.name=cont;
												keyWord.BeginX=wo.x;
												keyWord.BeginY=wo.y;
												keyWord.EndX=wo.x;
												keyWord.EndY=wo.y;
												keywordList.add(keyWord);
												keyWord.list.add(wo);
											}
									}else{
										keyWord.EndX=wo.x;
										keyWord.EndY=wo.y;
										keyWord.list.add(wo);
										
									}
									
								}else{
									System.out.println("数据错误~ 请检查");
								}
								
							} else if (cont.equals("B")) {
								wo.type = "B";

								it = new Row();
								it.rowId = wo.rowId;
								this.rowList.add(it);
								it.list.add(wo);
							} else if (cont.equals("E")) {
								wo.type = "E";
								it.list.add(wo);
								this.rowList.add(it);
							} else if (cont.equals("BE")) {
								
								wo.type = "BE";
								it = new Row();
								this.rowList.add(it);
								it.list.add(wo);
								
								
							} else if (cont.equals("T")) {
								wo.type = "T";
								
							} else {
								wo.type = "M";
								it.list.add(wo);
								this.rowList.add(it);
							}
							
							// 类型字段之后还可以跟一个关键词字段
							if(st.hasMoreTokens()){
								String cont2=st.nextToken();
								isKeyWord=true;
								wo.iskeyWord=true;
								if(cont2.contains(wo.charecter)){
									
									if(cont2.length()==1){
										
										keyWord=new KeyWord();
										keyWord.name=cont2;
										keyWord.BeginX=wo.x;
										keyWord.BeginY=wo.y;
										keyWord.EndX=wo.x;
										keyWord.EndY=wo.y;
										keywordList.add(keyWord);
										keyWord.list.add(wo);
									}else if(String.valueOf(cont2.charAt(0)).equals(wo.charecter)){
										if(String.valueOf(cont2.charAt(1)).equals(wo.charecter)){
											keyWord=new KeyWord();
											keyWord.name=cont2;
											keyWord.BeginX=wo.x;
											keyWord.BeginY=wo.y;
											keywordList.add(keyWord);
											keyWord.list.add(wo);
										}else{
											
											keyWord=new KeyWord();
											keyWord.name=cont2;
											keyWord.BeginX=wo.x;
											keyWord.BeginY=wo.y;
											keyWord.EndX=wo.x;
											keyWord.EndY=wo.y;
											keywordList.add(keyWord);
											keyWord.list.add(wo);
										}
									}else if(cont2.indexOf(wo.charecter)>0&&cont2.indexOf(wo.charecter)<cont2.length()-1){
										
										if(String.valueOf(cont2.charAt(cont2.indexOf(wo.charecter))).equals(wo.charecter)&&String.valueOf(cont2.charAt(cont2.indexOf(wo.charecter)+1)).equals(wo.charecter)){
											keyWord.list.add(wo);
										}else{
												keyWord=new KeyWord();
												keyWord.name=cont2;
												keyWord.BeginX=wo.x;
												keyWord.BeginY=wo.y;
												keyWord.EndX=wo.x;
												keyWord.EndY=wo.y;
												keywordList.add(keyWord);
												keyWord.list.add(wo);
											    }
									}else{
										
										 keyWord.EndX=wo.x;
											  keyWord.EndY=wo.y;
											  keyWord.list.add(wo);
									 
										
									}
									
								}else{
									System.out.println("数据错误~ 请检查");
								}
								
							} else{
								System.out.println("Do Nothing ~!!!");
							}
						}else{
							wo.type = "M";
							it.list.add(wo);
						}
					}
				
				
				} catch (Exception e) {
					// Any parse failure ends reading with this message, and rows parsed so far are
					// kept and linked below.
					System.out.println("数据格式发生改变");
				}
				
				if (this.rowList.size() > 0) {
					this.isEnd = this.rowList.get(this.rowList.size() - 1).isEnd();
					this.fillAllRow();
				}
				
			}
		}
		
		
	}
	
	/**
	 * Returns every line with its terminator removed. Returns an empty list when the file can't be
	 * opened or read, including when the encoding name is unsupported.
	 */
	private ArrayList<String> readInputByRow(String path,String encoding) {
		ArrayList<String> list=new ArrayList<String>();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		File file=new File(path);
		
		try {
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis, encoding);
			reader = new BufferedReader(isr);

			String tempstring = null;
			// 一次读入一行，直到读入null为文件结束
			while ((tempstring = reader.readLine()) != null) {
				list.add(tempstring);
			}

			reader.close();
			isr.close();
			fis.close();

			return list;
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList<String>();
		}
	}
	

	// 判断点击行的ID
	@Override
	public int getClickIndex(int x, int y) {
		
		// Returns the rowList position of the first row whose isIn accepts the point, or -1 if
		// none does. Because parsers can list the same Row more than once, the earliest entry
		// wins.
		int idx = 0;
		
		for (Row it : rowList) {
			if (it.isIn(x, y)) {
			System.out.println("点击是："+it.rowId);
				return idx;
			}
			idx++;
			
		}
		System.out.println("没点中");
		return -1;
	}

	// 根据行号查找行
	public Row getRowByRowId(int id) {
		// id is a rowList position as returned by getClickIndex, not Row.rowId; -1 or any
		// out-of-range value throws IndexOutOfBoundsException.
		return rowList.get(id);
	}

	// 点击的是本页最后一行时返回isEnd，否则返回true
	public boolean clickRowIsEnd(int id) {
		if (id == rowList.size() - 1)
			return isEnd;
		else
			return true;
	}

	@Override
	public void print() {
		// The parent's output comes first, then each row in list order.
		super.print();
		for (Row it : rowList) {
			it.print();
		}
	}
}
