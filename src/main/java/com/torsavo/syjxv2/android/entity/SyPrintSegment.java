/*
 * Maps one row of the SyPrintSegment table through ORMLite: a segment of a text identified by
 * textId, with its number, type, content and a second language content, and start and end times.
 * It also holds a span from a start page and x,y point to an end page and x,y point. The lang
 * fields hold font size, line height, letter spacing and alignment for the language content.
 * useGetSet makes ORMLite go through the accessors, so renaming a getter or setter breaks the
 * mapping.
 */
package com.torsavo.syjxv2.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SyPrintSegment")
public class SyPrintSegment {

	/**
	 * Primary key the caller assigns before insert, because the field is declared id rather than
	 * generatedId.
	 */
	@DatabaseField(columnName = "pk_id", id = true , useGetSet = true)
	private String pkId;
	
	/**
	 * textId, segmentNum and segmentType are each indexed on their own, so queries that filter by
	 * any one of them can use an index; ORMLite creates one index per column, not a combined one.
	 */
	@DatabaseField(columnName = "text_id" , index = true , useGetSet = true)
	private String textId;

	@DatabaseField(columnName = "segment_num" , index = true , useGetSet = true)
	private int segmentNum;
	
	@DatabaseField(columnName = "segment_type" , index = true , useGetSet = true)
	private String segmentType;

	/**
	 * Unlike SyPrintChar and SyPrintText, this has no default, so a segment created without
	 * setPrintType stores null.
	 */
	@DatabaseField(columnName = "print_type" , useGetSet = true)
	private String printType;

	@DatabaseField(columnName = "segment_content" , useGetSet = true)
	private String segmentContent;
	
	@DatabaseField(columnName = "segment_lang_content" , useGetSet = true)
	private String segmentLangContent;

	/**
	 * Times are longs and default to 0; nothing here checks that the end follows the start.
	 */
	@DatabaseField(columnName = "seg_start_time" , useGetSet = true)
	private long segStartTime;

	@DatabaseField(columnName = "seg_end_time" , useGetSet = true)
	private long segEndTime;
	
	/**
	 * A segment may span pages: the start and end page numbers pair with the start and end x,y
	 * coordinates below.
	 */
	@DatabaseField(columnName = "start_page_num" , useGetSet = true)
	private int startPageNum;
	
	@DatabaseField(columnName = "end_page_num" , useGetSet = true)
	private int endPageNum;
	
	@DatabaseField(columnName = "start_x" , useGetSet = true)
	private int startX;
	
	@DatabaseField(columnName = "start_y" , useGetSet = true)
	private int startY;
	
	@DatabaseField(columnName = "end_x" , useGetSet = true)
	private int endX;
	
	@DatabaseField(columnName = "end_y" , useGetSet = true)
	private int endY;
	
	/**
	 * Layout values used with segmentLangContent; the ints default to 0, while langAlign stays
	 * null when unset.
	 */
	@DatabaseField(columnName = "lang_font_size" , useGetSet = true)
	private int langFontSize;

	@DatabaseField(columnName = "lang_line_height" , useGetSet = true)
	private int langLineHeight;
	
	@DatabaseField(columnName = "lang_letter_space" , useGetSet = true)
	private int langLetterSpace;
	
	@DatabaseField(columnName = "lang_align" , useGetSet = true)
	private String langAlign;
	
	public String getPkId() {
		return pkId;
	}

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}
	
	public String getTextId() {
		return textId;
	}

	public void setTextId(String textId) {
		this.textId = textId;
	}
	
	public int getSegmentNum() {
		return segmentNum;
	}

	public void setSegmentNum(int segmentNum) {
		this.segmentNum = segmentNum;
	}

	public String getSegmentType() {
		return segmentType;
	}

	public void setSegmentType(String segmentType) {
		this.segmentType = segmentType;
	}

	public String getPrintType() {
		return printType;
	}

	public void setPrintType(String printType) {
		this.printType = printType;
	}
	
	public String getSegmentContent() {
		return segmentContent;
	}

	public void setSegmentContent(String segmentContent) {
		this.segmentContent = segmentContent;
	}
	
	public String getSegmentLangContent() {
		return segmentLangContent;
	}

	public void setSegmentLangContent(String segmentLangContent) {
		this.segmentLangContent = segmentLangContent;
	}
	
	public long getSegStartTime() {
		return segStartTime;
	}

	public void setSegStartTime(long segStartTime) {
		this.segStartTime = segStartTime;
	}

	public long getSegEndTime() {
		return segEndTime;
	}

	public void setSegEndTime(long segEndTime) {
		this.segEndTime = segEndTime;
	}
	
	public int getStartPageNum() {
		return startPageNum;
	}

	public void setStartPageNum(int startPageNum) {
		this.startPageNum = startPageNum;
	}

	public int getEndPageNum() {
		return endPageNum;
	}

	public void setEndPageNum(int endPageNum) {
		this.endPageNum = endPageNum;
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

	public int getEndX() {
		return endX;
	}

	public void setEndX(int endX) {
		this.endX = endX;
	}

	public int getEndY() {
		return endY;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}
	
	public int getLangFontSize() {
		return langFontSize;
	}

	public void setLangFontSize(int langFontSize) {
		this.langFontSize = langFontSize;
	}

	public int getLangLineHeight() {
		return langLineHeight;
	}

	public void setLangLineHeight(int langLineHeight) {
		this.langLineHeight = langLineHeight;
	}

	public int getLangLetterSpace() {
		return langLetterSpace;
	}

	public void setLangLetterSpace(int langLetterSpace) {
		this.langLetterSpace = langLetterSpace;
	}

	public String getLangAlign() {
		return langAlign;
	}

	public void setLangAlign(String langAlign) {
		this.langAlign = langAlign;
	}

}
