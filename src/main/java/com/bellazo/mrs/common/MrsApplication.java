package com.bellazo.mrs.common;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: the logged-in session, the device's last known location, the settings and the
 * list of open screens that exit() closes.
 */
public class MrsApplication extends Application {
	private static MrsApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public AppConfig config;
	/** Set by log-in; sent as "authorization: Basic token=..." with every write. */
	public String token;
	/** 0 for a customer, any other value for a merchant. */
	public int userType;
	public double latitude;
	public double longitude;

	public static MrsApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences preferences = getSharedPreferences(Constant.PREFS_NAME, MODE_PRIVATE);
		config = AppConfig.getInstance();
		config.initConfig(preferences, preferences.edit());
		initImageLoader();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** Finishes every screen added with addActivity. */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	public void initImageLoader() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
