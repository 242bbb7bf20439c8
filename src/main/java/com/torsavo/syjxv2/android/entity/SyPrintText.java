/*
 * Maps one row of the SyPrintText table through ORMLite: a text within a book, with its number,
 * print type, title, a second title, an audio file path and the range of pages it covers. ORMLite
 * uses the accessors because of useGetSet, so their names must match the fields.
 */
package com.torsavo.syjxv2.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SyPrintText")
public class SyPrintText {

	/**
	 * Caller-assigned string primary key, separate from textId, which is its own indexed column.
	 */
	@DatabaseField(columnName = "pk_id", id = true , useGetSet = true)
	private String pkId;

	/**
	 * bookId and textId are indexed so texts can be fetched by book or by text id.
	 */
	@DatabaseField(columnName = "book_id" , index = true , useGetSet = true)
	private String bookId;
	
	@DatabaseField(columnName = "text_id" , index = true , useGetSet = true)
	private String textId;

	@DatabaseField(columnName = "text_num" , useGetSet = true)
	private int textNum;
	
	/**
	 * Set to M for newly constructed objects; a stored value replaces it when ORMLite loads a row.
	 */
	@DatabaseField(columnName = "print_type" , useGetSet = true)
	private String printType = "M";

	@DatabaseField(columnName = "text_title" , useGetSet = true)
	private String textTitle;
	
	@DatabaseField(columnName = "text_lang_title_lan" , useGetSet = true)
	private String textLangTitleLan;
	
	/**
	 * The path is stored as given; nothing here checks that the file exists.
	 */
	@DatabaseField(columnName = "audio_file_path" , useGetSet = true)
	private String audioFilePath;
	
	/**
	 * The page range is 0 to 0 when unset, and no ordering between start and end is enforced.
	 */
	@DatabaseField(columnName = "start_page_num" , useGetSet = true)
	private int startPageNum;
	
	@DatabaseField(columnName = "end_page_num" , useGetSet = true)
	private int endPageNum;
	
	public String getPkId() {
		return pkId;
	}

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getTextId() {
		return textId;
	}

	public void setTextId(String textId) {
		this.textId = textId;
	}

	public int getTextNum() {
		return textNum;
	}

	public void setTextNum(int textNum) {
		this.textNum = textNum;
	}

	public String getPrintType() {
		return printType;
	}

	public void setPrintType(String printType) {
		this.printType = printType;
	}

	public String getTextTitle() {
		return textTitle;
	}

	public void setTextTitle(String textTitle) {
		this.textTitle = textTitle;
	}

	public String getTextLangTitleLan() {
		return textLangTitleLan;
	}

	public void setTextLangTitleLan(String textLangTitleLan) {
		this.textLangTitleLan = textLangTitleLan;
	}
	
	public String getAudioFilePath() {
		return audioFilePath;
	}

	public void setAudioFilePath(String audioFilePath) {
		this.audioFilePath = audioFilePath;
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

}
