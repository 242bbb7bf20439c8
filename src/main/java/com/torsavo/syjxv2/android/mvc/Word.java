/*
 * Holds one character's text, pinyin, position, position range, type code and keyword. The
 * constants are the codes stored in type, and Row.isEnd treats L, E and BE as row ends.
 */
package com.torsavo.syjxv2.android.mvc;

public class Word {

	public static final String TYPT_BEGIN = "B";//begin
	public static final String TYPT_END = "E";//end
	public static final String TYPT_SINGLE = "BE";//single
	public static final String TYPT_MIDDLE = "M";//middle
	
	public static final String TYPT_TITLE = "T";//title
	public static final String TYPE_Letter = "L";//letter

	public int rowId;
	public String charecter;
    public int charId;
    public String pinYin;
    public int asent;
    public int x;
    public int y;
    
    public int beginPos;
    public int endPos;
    
    public String type;
    
    public int rchId;
    public String path;
    public int wordSize;
    
    public int height;
    public boolean iskeyWord = false;
    public String keyword;
    
    public Word() {
    	
    }
    
    /**
     * Sets every field except rchId, path, wordSize, height and iskeyWord, which keep their
     * defaults.
     */
    public Word(int rowId,String charecter,int charId,String pinYin,int asent,int x,int y,int beginPos,int endPos,String type,
    		String keyword) {
    	this.rowId = rowId;
    	this.charecter = charecter;
    	this.charId = charId;
    	this.pinYin = pinYin;
    	this.asent = asent;
    	this.x = x;
    	this.y = y;
    	
    	this.beginPos = beginPos;
    	this.endPos = endPos;
    	
    	this.type = type;
    	
    	this.keyword = keyword;
    }
    
    public void print() {

    }
}
