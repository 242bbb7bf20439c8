package com.torsavo.syjxv2.android.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the activities that registered; exit() finishes them all and ends the process.
 */
public class ExitApplication {
	private static ExitApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
