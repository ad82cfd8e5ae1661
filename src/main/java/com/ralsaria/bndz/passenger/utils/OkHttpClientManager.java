/*
 * Wraps one shared OkHttp client for form POSTs, GETs and file downloads. Each async method first
 * rewrites the URL through target. enqueue then runs the call on OkHttp's threads and posts the
 * body text, the saved file path or the error to the main thread through one Handler. Responses
 * that are not 2xx become IOExceptions, so callers see them in onError. The synchronous get also
 * uses target but returns the raw Response, which the caller must close.
 */
package com.ralsaria.bndz.passenger.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * HTTP calls of the app. Every callback runs on the main thread, as the callers touch views.
 * <p>
 * Setting: the system property {@code api.server} (for example {@code http://127.0.0.1:8090}).
 * Unset, a URL goes where it says; set, every request goes to that server, keeping the URL's path
 * and query.
 */
public class OkHttpClientManager {

	public static final String API_SERVER_PROPERTY = "api.server";

	/**
	 * One client for all calls, so they share its connection pool and the timeouts set below.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	static {
		// Set once in the static block, before any call: connecting longer than 15 s, or waiting
		// over 30 s for data, fails the call.
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
	}

	public abstract static class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	/** 异步 POST 表单 */
	public static void postAsyn(String url, ResultCallback<String> callback, Map<String, String> params) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// A null value is sent as an empty string, so the key still appears in the form.
			form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		enqueue(new Request.Builder().url(target(url)).post(form.build()).build(), callback, null);
	}

	/** 异步 GET */
	public static void getAsyn(String url, ResultCallback<String> callback) {
		enqueue(new Request.Builder().url(target(url)).build(), callback, null);
	}

	/** 异步下载到 destFilePath，成功时回调文件路径 */
	public static void downloadAsyn(String url, String destFilePath, ResultCallback<String> callback) {
		// With saveTo set, success delivers the file's absolute path instead of the body text.
		enqueue(new Request.Builder().url(target(url)).build(), callback, new File(destFilePath));
	}

	/** 同步 GET */
	public static Response get(String url) throws IOException {
		// Blocks the calling thread until the answer arrives, so it must not run on the main
		// thread.
		return client.newCall(new Request.Builder().url(target(url)).build()).execute();
	}

	/** The URL to call, after the api.server setting. */
	static HttpUrl target(String url) {
		// The url must be an absolute http or https URL, because HttpUrl.parse gives null
		// otherwise.
		HttpUrl original = HttpUrl.parse(url);
		String server = System.getProperty(API_SERVER_PROPERTY);
		if (server == null || server.trim().isEmpty()) {
			return original;
		}
		HttpUrl base = HttpUrl.parse(server.trim());
		return original.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
	}

	private static void enqueue(final Request request, final ResultCallback<String> callback, final File saveTo) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				error(request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful()) {
						// A status such as 404 becomes an IOException naming the code and URL, so
						// it reaches onError the same way a network failure does.
						throw new IOException("HTTP " + response.code() + " " + request.urlString());
					}
					// The body is read or saved on OkHttp's thread, so the main thread only
					// receives the finished string or path.
					final String result = saveTo == null ? response.body().string() : save(response, saveTo);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (IOException e) {
					// Failures while reading the body or writing the file also go to onError, and
					// onResponse is not called for that request.
					error(request, e, callback);
				} finally {
					try {
						// Closed in finally so the response body is released on every path,
						// including after a failed status.
						response.body().close();
					} catch (IOException ignored) {
					}
				}
			}
		});
	}

	private static String save(Response response, File file) throws IOException {
		// The destination must have a parent folder path, since getParentFile returns null for a
		// bare file name; missing folders are created.
		file.getParentFile().mkdirs();
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
		} finally {
			// Only the output stream is closed here; the input belongs to the response body, which
			// enqueue closes.
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Posts to the main thread because OkHttp runs onFailure and onResponse on its worker threads.
	 */
	private static void error(final Request request, final Exception e, final ResultCallback<String> callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}
}
