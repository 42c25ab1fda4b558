/*
 * Stand-in for the okhttp-utils library's StringCallback (no registry serves it): the reply body
 * of a request as text, delivered on the main thread by OkHttpUtils.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

	/** The request failed, or the server answered with a status other than 2xx. */
	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(String response);
}
