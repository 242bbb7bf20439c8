/*
 * Maps one row of the SyPrintChar table through ORMLite: a single character belonging to a
 * segment, with its ordinal within the segment, start and end times, page number, on-page position
 * and size, and type codes. Because every field uses useGetSet, ORMLite reads and writes values
 * through the getter and setter pairs below, so each field needs a matching public accessor with
 * exactly these names. Instances are plain mutable holders with no validation or derived values.
 */
package com.torsavo.syjxv2.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SyPrintChar")
public class SyPrintChar {

	/**
	 * String primary key declared id rather than generatedId, so the caller must assign pkId
	 * before creating the row.
	 */
	@DatabaseField(columnName = "pk_id", id = true, useGetSet = true)
	private String pkId;

	/**
	 * Indexed so rows can be looked up by their parent segment id without a full table scan.
	 */
	@DatabaseField(columnName = "segment_id", index = true, useGetSet = true)
	private String segmentId;

	/**
	 * Indexed position of the character; as a primitive int it stores 0 when never set.
	 */
	@DatabaseField(columnName = "char_num", index = true, useGetSet = true)
	private int charNum;

	/**
	 * The default applies only to objects built with the no-arg constructor; a loaded row's value
	 * replaces it through setPrintType.
	 */
	@DatabaseField(columnName = "print_type", useGetSet = true)
	private String printType = "M";

	@DatabaseField(columnName = "single_char", useGetSet = true)
	private String singleChar;

	@DatabaseField(columnName = "ch_char_py", useGetSet = true)
	private String chCharPy;

	/**
	 * Stored as a long and 0 when unset, like the end time below.
	 */
	@DatabaseField(columnName = "char_start_time", useGetSet = true)
	private long charStartTime;

	@DatabaseField(columnName = "char_end_time", useGetSet = true)
	private long charEndTime;

	@DatabaseField(columnName = "page_num", useGetSet = true)
	private int pageNum;

	/**
	 * Position and size columns are plain ints, and no unit or range is checked here.
	 */
	@DatabaseField(columnName = "start_x", useGetSet = true)
	private int startX;

	@DatabaseField(columnName = "start_y", useGetSet = true)
	private int startY;

	@DatabaseField(columnName = "char_width", useGetSet = true)
	private int charWidth;

	@DatabaseField(columnName = "font_size", useGetSet = true)
	private int fontSize;

	@DatabaseField(columnName = "line_height", useGetSet = true)
	private int lineHeight;

	@DatabaseField(columnName = "charletter_space", useGetSet = true)
	private int charletterSpace;

	/**
	 * Defaults to C in the same way printType defaults to M.
	 */
	@DatabaseField(columnName = "char_type", useGetSet = true)
	private String charType = "C";

	@DatabaseField(columnName = "key_word", useGetSet = true)
	private String keyWord;

	public String getPkId() {
		return pkId;
	}

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}

	public String getSegmentId() {
		return segmentId;
	}

	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId;
	}

	public int getCharNum() {
		return charNum;
	}

	public void setCharNum(int charNum) {
		this.charNum = charNum;
	}

	public String getPrintType() {
		return printType;
	}

	public void setPrintType(String printType) {
		this.printType = printType;
	}

	public String getSingleChar() {
		return singleChar;
	}

	public void setSingleChar(String singleChar) {
		this.singleChar = singleChar;
	}

	public String getChCharPy() {
		return chCharPy;
	}

	public void setChCharPy(String chCharPy) {
		this.chCharPy = chCharPy;
	}

	public long getCharStartTime() {
		return charStartTime;
	}

	public void setCharStartTime(long charStartTime) {
		this.charStartTime = charStartTime;
	}

	public long getCharEndTime() {
		return charEndTime;
	}

	public void setCharEndTime(long charEndTime) {
		this.charEndTime = charEndTime;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getCharWidth() {
		return charWidth;
	}

	public void setCharWidth(int charWidth) {
		this.charWidth = charWidth;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	public int getCharletterSpace() {
		return charletterSpace;
	}

	public void setCharletterSpace(int charletterSpace) {
		this.charletterSpace = charletterSpace;
	}

	public String getCharType() {
		return charType;
	}

	public void setCharType(String charType) {
		this.charType = charType;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

}
