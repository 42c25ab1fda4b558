package com.bellazo.mrs.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JSONUtils {
	private static final Gson gson = new Gson();

	/** Parses json into the type the token names, e.g. a Map of String to Object. */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		return gson.fromJson(json, typeToken.getType());
	}
}
