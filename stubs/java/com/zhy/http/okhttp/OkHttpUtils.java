/*
 * Stand-in for the okhttp-utils library's OkHttpUtils (no registry serves it): posts a form with
 * OkHttp and hands the reply to a StringCallback on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

	private static final OkHttpClient client = new OkHttpClient();

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static class PostFormBuilder {
		private String url;
		private final Headers.Builder headers = new Headers.Builder();
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public PostFormBuilder url(String url) {
			this.url = url;
			return this;
		}

		public PostFormBuilder addHeader(String name, String value) {
			headers.add(name, value);
			return this;
		}

		public PostFormBuilder addParams(String name, String value) {
			params.put(name, value);
			return this;
		}

		public RequestCall build() {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				form.add(param.getKey(), param.getValue());
			}
			return new RequestCall(new Request.Builder().url(url).headers(headers.build()).post(form.build()).build());
		}
	}

	public static class RequestCall {
		private final Request request;

		RequestCall(Request request) {
			this.request = request;
		}

		/** Returns at once; the callback runs later on the main thread. */
		public void execute(final StringCallback callback) {
			final Handler mainHandler = new Handler(Looper.getMainLooper());
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(final Call call, final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(call, e);
						}
					});
				}

				@Override
				public void onResponse(final Call call, Response response) {
					final int code = response.code();
					String text = null;
					IOException failure = null;
					try {
						text = response.body().string();
					} catch (IOException e) {
						failure = e;
					} finally {
						response.close();
					}
					final String body = text;
					final IOException error = failure != null ? failure
							: response.isSuccessful() ? null : new IOException("request failed with code " + code);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (error != null) {
								callback.onError(call, error);
							} else {
								callback.onResponse(body);
							}
						}
					});
				}
			});
		}
	}
}
