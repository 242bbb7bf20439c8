package com.torsavo.syjxv2.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torsavo.syjxv2.android.entity.SyPrintChar;
import com.torsavo.syjxv2.android.entity.SyPrintSegment;
import com.torsavo.syjxv2.android.entity.SyPrintText;

import java.io.File;
import java.sql.SQLException;

/**
 * The book database in the XJSYBook folder, with the SyPrintText, SyPrintSegment and SyPrintChar
 * tables created when missing.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {
	public static final String DATABASE_NAME = "syjx.db";
	private static final int DATABASE_VERSION = 1;

	public DataHelper(Context context) {
		super(context, EntityDataUtil.getBookDirectory() + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, SyPrintText.class);
			TableUtils.createTableIfNotExists(connectionSource, SyPrintSegment.class);
			TableUtils.createTableIfNotExists(connectionSource, SyPrintChar.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		onCreate(database, connectionSource);
	}

	/**
	 * The Dao of the entity so named, or null for any other name.
	 */
	public Dao getDataDao(String name) throws SQLException {
		if ("SyPrintText".equals(name)) {
			return getDao(SyPrintText.class);
		} else if ("SyPrintSegment".equals(name)) {
			return getDao(SyPrintSegment.class);
		} else if ("SyPrintChar".equals(name)) {
			return getDao(SyPrintChar.class);
		}
		return null;
	}
}
