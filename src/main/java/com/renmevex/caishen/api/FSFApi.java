/*
 * Turns each request method into a form-encoded HTTP POST, parses the JSON reply with Gson into
 * the given type and reports the outcome to an ApiCallback. Each public request method only names
 * a path, a result type and alternating key/value parameters, then hands off to call. call runs
 * post on a background executor and posts the result or the exception back through a main-looper
 * Handler. getArticles works differently: it calls post directly on the caller's thread and
 * returns the parsed list itself.
 */
package com.renmevex.caishen.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renmevex.caishen.maitreya.bean.BuyResponseBean;
import com.renmevex.caishen.maitreya.bean.FoBiBean;
import com.renmevex.caishen.maitreya.bean.FoyuBean;
import com.renmevex.caishen.maitreya.bean.LoginResponseBean;
import com.renmevex.caishen.maitreya.bean.NewFoResponseBean;
import com.renmevex.caishen.maitreya.bean.QifutaMassageBean;
import com.renmevex.caishen.maitreya.bean.RegisterResponseBean;
import com.renmevex.caishen.maitreya.bean.RestoreBean;
import com.renmevex.caishen.maitreya.bean.YunShiBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务端接口：参数以表单 POST 到服务器（地址取系统属性 caishen.api.url），返回的 JSON 用 Gson 解析成调用方需要的 bean，
 * 回调在主线程执行。请求按提交顺序逐个发送。
 */
public class FSFApi {

	/**
	 * Static, so every FSFApi instance shares this one worker thread, and a slow request delays
	 * every request queued after it.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * Shared by the worker thread and by getArticles callers on other threads; a Gson instance can
	 * be used from several threads.
	 */
	private static final Gson GSON = new Gson();

	public void getFoyu(Date date, ApiCallback callback) {
		// The date is sent as year, month and day joined by hyphens, formatted in the Chinese
		// locale.
		call("/foyu", FoyuBean.class, callback, "date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
	}

	public void buyGongPing(String productid, String productname, String expired_at, int lastpurchaseddays,
			String lastpruchaeddate, String producttype, int sequence, String receipt, String token, int userid,
			ApiCallback callback) {
		call("/gongpins", BuyResponseBean.class, callback, "productid", productid, "productname", productname,
				"expired_at", expired_at, "lastpurchaseddays", lastpurchaseddays, "lastpruchaeddate", lastpruchaeddate,
				"producttype", producttype, "sequence", sequence, "receipt", receipt, "token", token, "userid", userid);
	}

	public void fobi(int userid, String fobi, ApiCallback callback) {
		call("/users/fobi", FoBiBean.class, callback, "userid", userid, "fobi", fobi);
	}

	public void newFo(int fo, int sequence, int shuxiang, String realname, int userid, String token,
			ApiCallback callback) {
		call("/fos", NewFoResponseBean.class, callback, "fo", fo, "sequence", sequence, "shuxiang", shuxiang,
				"realname", realname, "userid", userid, "token", token);
	}

	public void restoreIapByUser(String token, String name, String password, ApiCallback callback) {
		call("/users/restore", RestoreBean.class, callback, "token", token, "name", name, "password", password);
	}

	public void tokens(String name, String password, int userid, String token, ApiCallback callback) {
		call("/users/login", LoginResponseBean.class, callback, "name", name, "password", password, "userid", userid,
				"token", token);
	}

	public void foUsers(String name, String password, int userid, String token, ApiCallback callback) {
		call("/users/register", RegisterResponseBean.class, callback, "name", name, "password", password, "userid",
				userid, "token", token);
	}

	public void xiugainame(int userid, int position, String realname, ApiCallback callback) {
		call("/fos/rename", RestoreBean.class, callback, "userid", userid, "position", position, "realname", realname);
	}

	public void qifuta(ApiCallback callback) {
		call("/qifuta", QifutaMassageBean.class, callback);
	}

	public void showally(int week, ApiCallback callback) {
		// The result is an ArrayList<String> rather than a bean; onSuccess receives it as an
		// Object, so callers must cast it.
		call("/yuncheng", new TypeToken<ArrayList<String>>() {}.getType(), callback, "week", week);
	}

	/** 财运文章列表的第 page 页（从 1 开始），阻塞调用，失败时返回空列表 */
	public static List<YunShiBean> getArticles(int page) {
		// Runs on the calling thread, so it must not be called from the main thread. The reply
		// must be a JSON object, and its arrfos member is parsed as the article list. Any failure,
		// whether network, HTTP status or parsing, is printed and returned as an empty list.
		try {
			return GSON.fromJson(JsonParser.parseString(post("/articles", "page", page)).getAsJsonObject().get("arrfos"),
					new TypeToken<ArrayList<YunShiBean>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<YunShiBean>();
		}
	}

	private void call(final String path, final Type type, final ApiCallback callback, final Object... params) {
		// Built from the main looper, so call may be invoked from any thread and the callbacks
		// still run on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Gson returns null for an empty body, so onSuccess can receive null.
					final Object result = GSON.fromJson(post(path, params), type);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(result);
							callback.onFinish();
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// getMessage may be null; String.valueOf turns it into the text null,
							// so the message argument is never null.
							callback.onFailure(e, String.valueOf(e.getMessage()));
							callback.onFinish();
						}
					});
				}
			}
		});
	}

	/**
	 * params alternate key, value, key, value. Keys are written as given, while values go through
	 * String.valueOf and UTF-8 URL encoding, so (userid, 7, fobi, "a b") becomes
	 * userid=7&fobi=a+b.
	 */
	private static String post(String path, Object... params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
		}
		// The base address comes from the caishen.api.url system property, with a built-in
		// fallback, and path is appended to it unchanged.
		HttpURLConnection conn = (HttpURLConnection) new URL(
				System.getProperty("caishen.api.url", "http://fo.app.example") + path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, fails the call with a message
			// such as HTTP 500.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Keeps reading until the end of the stream, where read returns -1.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on both success and failure, so the connection is always released.
			conn.disconnect();
		}
	}
}
