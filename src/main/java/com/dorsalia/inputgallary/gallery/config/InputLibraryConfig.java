/*
 * Stores three playback preferences (an input-type string, a video-count string and a
 * multiple-view flag) in one private shared-preferences file. Each getter reads with a fixed
 * default, and each setter writes through the one editor made at construction, committing
 * synchronously.
 */
package com.dorsalia.inputgallary.gallery.config;

import android.content.Context;
import android.content.SharedPreferences;

public class InputLibraryConfig {
	private SharedPreferences appSharedPrefs;
	private static InputLibraryConfig config;

	private SharedPreferences.Editor prefsEditor;
	private String VIDEO_TEXT_SETTINGS = "InputLibrarySettings";

	/**
	 * Keys within the preferences file; the first two getters' defaults happen to equal these two
	 * key strings.
	 */
	String inputTypeKey = "video";
	String videoCountKey = "single";
	String multipleViewKey = "multipleView";

	public InputLibraryConfig(Context context) {
		this.appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS, Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	/**
	 * Lazily builds one shared instance from whichever context reaches it first; later calls
	 * ignore their context argument.
	 */
	public static InputLibraryConfig getSettings(Context context) {
		if (config == null) {
			config = new InputLibraryConfig(context);
		}
		return config;
	}

	public String get_Input_Type() {
		return appSharedPrefs.getString(inputTypeKey, "video");
	}

	public String get_Videocount_Type() {
		return appSharedPrefs.getString(videoCountKey, "single");
	}

	public void set_Input_Type(String inputType) {
		prefsEditor.putString(inputTypeKey, inputType).commit();
	}
	
	public void set_Videocount_Type(String videocount) {
		prefsEditor.putString(videoCountKey, videocount).commit();
	}

	/**
	 * Whether popup mode may open up to three popups at once; false until stored.
	 */
	public boolean getMultipleView() {
		return appSharedPrefs.getBoolean(multipleViewKey, false);
	}

	public void setMultipleView(boolean multipleView) {
		prefsEditor.putBoolean(multipleViewKey, multipleView).commit();
	}
}
