/*
 * Plain holder for two public string fields, bookName and sutdyTime, with matching getters and
 * setters.
 */
package com.torsavo.syjxv2.android.mvc;

public class RecordData {public String bookName;
    
    public String sutdyTime;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getSutdyTime() {
		return sutdyTime;
	}

	public void setSutdyTime(String sutdyTime) {
		this.sutdyTime = sutdyTime;
	}
	
	public static void main(String []agrs) {
	}
}
