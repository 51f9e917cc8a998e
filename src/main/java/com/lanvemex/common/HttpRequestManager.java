package com.lanvemex.common;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The HTTP transport both API clients share: the back-end's base URL, the worker threads, and the
 * requests in flight by tag so a screen can cancel its own. Answers are delivered on the main
 * thread, and a cancelled request delivers nothing.
 */
public class HttpRequestManager {

	/**
	 * The back-end's base URL, read by both clients. The system property "lanvemex.api.url" sets
	 * it; tests point it at the replacement server on loopback.
	 */
	public static String baseUrl = System.getProperty("lanvemex.api.url", "http://127.0.0.1:8088/");

	private static HttpRequestManager instance;

	/** An answer: the HTTP status and the body. */
	public static class Reply {
		public final int status;
		public final String body;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "http-request");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, List<AtomicBoolean>> requests = new HashMap<String, List<AtomicBoolean>>();

	public static synchronized HttpRequestManager getInstance() {
		if (instance == null) {
			instance = new HttpRequestManager();
		}
		return instance;
	}

	/**
	 * Posts the form fields (name, value, name, value ...; null values are left out) to the action
	 * under the base URL, or to an absolute http(s) URL, and waits for the answer.
	 */
	public Reply post(String action, Object... fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			if (fields[i + 1] == null) {
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(String.valueOf(fields[i]), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
		}
		String url = action.startsWith("http://") || action.startsWith("https://") ? action : baseUrl + action;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			return new Reply(status, in == null ? "" : new String(readAll(in), "UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	/** Reads a stream to its end and closes it. */
	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Runs the work on a worker thread and then the answer it returns on the main thread, unless
	 * the tag was cancelled in between. The work must catch its own failures and answer them.
	 */
	public void execute(final String tag, final Callable<Runnable> work) {
		final AtomicBoolean cancelled = new AtomicBoolean();
		synchronized (requests) {
			List<AtomicBoolean> list = requests.get(tag);
			if (list == null) {
				list = new ArrayList<AtomicBoolean>();
				requests.put(tag, list);
			}
			list.add(cancelled);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Runnable answer = null;
				try {
					answer = work.call();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Runnable delivery = answer;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (requests) {
							List<AtomicBoolean> list = requests.get(tag);
							if (list != null) {
								list.remove(cancelled);
							}
						}
						if (delivery != null && !cancelled.get()) {
							delivery.run();
						}
					}
				});
			}
		});
	}

	/** Drops the answers of the requests made under this tag. */
	public void cancel(String tag) {
		synchronized (requests) {
			List<AtomicBoolean> list = requests.remove(tag);
			if (list != null) {
				for (AtomicBoolean cancelled : list) {
					cancelled.set(true);
				}
			}
		}
	}

	public void cancelAll() {
		synchronized (requests) {
			for (List<AtomicBoolean> list : requests.values()) {
				for (AtomicBoolean cancelled : list) {
					cancelled.set(true);
				}
			}
			requests.clear();
		}
	}

	/** Cancels everything and stops the workers; the next getInstance starts afresh. */
	public void release() {
		cancelAll();
		executor.shutdown();
		synchronized (HttpRequestManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
