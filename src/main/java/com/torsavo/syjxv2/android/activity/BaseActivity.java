package com.torsavo.syjxv2.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.torsavo.syjxv2.android.util.ExitApplication;

/**
 * Registers each activity with ExitApplication so that exit() can finish it. It sets no content,
 * so subclasses may still request window features after super.onCreate.
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
	}
}
