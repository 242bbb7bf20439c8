package com.torsavo.syjxv2.android.set;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The speech recogniser's settings, read from the default SharedPreferences with defaults.
 */
public class Config {
	private Context context;
	private boolean mbLogKeep;
	private boolean mbDataKeep;
	private String mUserName;
	private String mVoiceFormat;
	private String mIP;
	private String mVoiceType;
	public boolean mbMoreResult;

	public Config(Context context) {
		this.context = context;
	}

	public void read() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		mbLogKeep = sp.getBoolean("logcat", false);
		mbDataKeep = sp.getBoolean("savedata", false);
		mUserName = sp.getString("Rec_Name", "user");
		mVoiceFormat = sp.getString("CodingFormat", "PCM");
		mIP = sp.getString("Rec_IP", "127.0.0.1");
		mVoiceType = sp.getString("Rec_Type", "Chinese[zh]");
		mbMoreResult = sp.getBoolean("Rec_OtherResult", true);
	}

	public boolean getIfLogKeep() {
		return mbLogKeep;
	}

	public boolean getIfDataKeep() {
		return mbDataKeep;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getVoiceFormat() {
		return mVoiceFormat;
	}

	public String getIP() {
		return mIP;
	}

	public String getVoiceType() {
		return mVoiceType;
	}
}
