/*
 * Posts an empty request to a token path under comUrl; the library runs it asynchronously and
 * delivers the response text to the callback.
 */
package com.bellazo.mrs.utils;

import com.bellazo.mrs.common.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 从后台获取token
 * 
 */
public class GetQiniuToken {
	// 获取token
	public static void getToken(StringCallback callback) {
		String getTokenUrl = Constant.comUrl + "qiniu/getUpToken.do";
		OkHttpUtils.post().url(getTokenUrl).build().execute(callback);
	}
}
