/*
 * Keeps one process-wide list of activities so they can be finished together: addActivity records
 * each one, and exit finishes every recorded activity and empties the list.
 */
package com.cmcm.game.center.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录支付流程中打开的Activity，支付结束时一并关闭
 */
public class MyApplication {

	private static MyApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	public synchronized static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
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
	}
}
