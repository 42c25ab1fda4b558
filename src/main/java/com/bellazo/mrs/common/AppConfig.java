/*
 * Keeps login and account settings in SharedPreferences through one lazily created shared
 * instance. initConfig must run before any getter or saveConfig call, because it supplies the
 * preferences and editor they all use; without it they throw NullPointerException. Each getter
 * reads a fixed key and falls back to a field value or literal. Each saveConfig overload writes
 * one typed value and commits it at once.
 */
package com.bellazo.mrs.common;

import android.content.SharedPreferences;

public class AppConfig {
	/**
	 * Static, unlike the editor; initConfig is the only place either is set.
	 */
	private static SharedPreferences preferences = null;
	SharedPreferences.Editor editor = null;
	private static AppConfig instance;
	private boolean isRemember; // 是否记住用户名或密码
	private String users; // 读取用户名
	private boolean autologin = false; // 是否自动登录

	private Integer autoLoginDays = 15; // 自动登录天数
	private String autoLoginSetDate = "2015-01-01"; // 自动登录设置时间

	private String defaultName = "";
	private String defaultUser = "";
	private String defaultPwd = "";

	public Boolean getIsFirstLogin() {
		return readConfig("isFirstLogin", true);
	}

	public String getUsers() {
		// users is never assigned here, so this returns null when the key is absent.
		return readConfig("LoginUsers", users);
	}

	public boolean getAutoLogin() {
		return readConfig("autologin", autologin);
	}

	public Integer getAutoLoginDays() {
		// The int that is read is boxed into an Integer, with 15 as the fallback.
		return readConfig("AutoLoginDays", autoLoginDays.intValue());
	}

	public String getAutoLoginSetDate() {
		return readConfig("AutoLoginSetDate", autoLoginSetDate);
	}

	public boolean getIsRemember() {
		return readConfig("IsRemember", isRemember);
	}

	public String getDefaultId() {
		return readConfig("userId", defaultUser);
	}

	public String getDefaultUser() {
		return readConfig("username", defaultUser);
	}

	public String getDefaultName() {
		return readConfig("callName", defaultName);
	}

	public String getDefaultPwd() {
		return readConfig("pwd", defaultPwd);
	}

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * 设置SharedPreferences和Editor
	 * 
	 * @param mPreference
	 * @param mEditor
	 */
	public void initConfig(SharedPreferences mPreference,
			SharedPreferences.Editor mEditor) {
		preferences = mPreference;
		editor = mEditor;
	}

	public void saveConfig(String key, String value) {
		editor.putString(key, value);
		// commit writes to storage before returning, so a later read sees the value.
		editor.commit();
	}

	public void saveConfig(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void saveConfig(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public void saveConfig(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A key must be read with the same type it was saved with, or SharedPreferences throws
	 * ClassCastException.
	 */
	public String readConfig(String key, String para) {
		return preferences.getString(key, para);
	}

	public long readConfig(String key, long para) {
		return preferences.getLong(key, para);
	}

	public boolean readConfig(String key, boolean para) {
		return preferences.getBoolean(key, para);
	}

	public int readConfig(String key, int para) {
		return preferences.getInt(key, para);
	}

}
