/*
 * Groups the words of one text line and gives the line a tap rectangle. fill must run before isIn:
 * it sets fixed horizontal bounds and takes the vertical bounds from this row's first word and the
 * next row's first word.
 */
package com.torsavo.syjxv2.android.mvc;

import java.util.ArrayList;

public class Row {
	public ArrayList<Word> list = new ArrayList<Word>();
	public int beginX,beginY,endX,endY;
	public String audioPath;
	
	//相关字段用来判断是否为字母以及是否为中文的关键字
	public boolean isLetter = false;
	public boolean isKeyWord = false;
	public String Letter = null;
	
	public int rowId;
	
	public int getStartPos() {
		// Requires a non-empty list, as do getEndPos, fill and isEnd.
		return list.get(0).beginPos;
	}
	
	public int getEndPos() {
		return list.get(list.size()-1).endPos;
	}
	
	public boolean isIn(int x,int y) {
		// The left, right and top edges are exclusive and the bottom is inclusive, so a y on a
		// shared boundary belongs only to the upper row.
		if(x>beginX&&x<endX&&y>beginY&&y<=endY){
			System.out.println("我点击了这一行");
			return true;
		}
		return false;
	}
	
	public void fill(Row nextWord) {
		beginX = 50;
		endX = 735;
		// First-word y values of 100 and 140 give vertical bounds 106 to 146; the last row stops
		// at 980.
		beginY = list.get(0).y+6;
		
		if(nextWord==null)
			endY = 980;
		else
			endY = nextWord.list.get(0).y+6;
	}
	
	/**
	 * True when the last word's type is L, E or BE.
	 */
	public boolean isEnd() {
		String type = list.get(list.size()-1).type;
		
		if(type.equals(Word.TYPE_Letter))
			return true;
		
		if((type.equals(Word.TYPT_END)||type.equals(Word.TYPT_SINGLE)))
			return true;
		else
			return false;
	}
	
	public String getStr() {
		StringBuilder str = new StringBuilder("");
		for(Word w:list) {
			str.append(w.charecter+" ");
		}
		return str.toString();
	}
	
	public int getRowID() {
		return this.rowId;
		
	}
	
	public String getPinyin() {
		StringBuilder  str = new StringBuilder("");
		for(Word w:list) {
			str.append(w.pinYin);
		}
		return str.toString();
	}
	public void print() {
		for(Word it:list) {
			it.print();
		}
	}
	
	
}
