package com.torsavo.syjxv2.android.util;

import android.os.Environment;

import com.j256.ormlite.dao.Dao;
import com.torsavo.syjxv2.android.properties.AppPropertise;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The DAOs of the book database by entity name, and the text helpers the pages and search use.
 */
public class EntityDataUtil {
	public static Map<String, Dao> daoMap = new HashMap<String, Dao>();

	/**
	 * The XJSYBook folder holds the books, record.txt and the book database.
	 */
	public static String getBookDirectory() {
		return Environment.getExternalStorageDirectory() + File.separator + "XJSYBook";
	}

	public static void initDb() {
		new File(getBookDirectory()).mkdirs();
	}

	public static void initConfig() {
		new File(AppPropertise.LOGDIRECTORY).mkdirs();
	}

	/**
	 * Keeps the text without punctuation and digits; null gives "".
	 */
	public static String clearResult(String str) {
		return TextUtil.getChAndUy(str);
	}

	/**
	 * True when the text holds Uyghur letters.
	 */
	public static boolean isStrUur(String str) {
		return TextUtil.isIncludeUyChar(str);
	}
}
