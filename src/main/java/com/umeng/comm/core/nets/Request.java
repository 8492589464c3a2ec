/*
 * Holds method, address, parameters and listener for one network call and produces what a sender
 * needs from them; subclasses fill parameters in buildParams and fix the result type through their
 * generic argument. Parameters are rebuilt from scratch by prepareParams, so the address, body and
 * cache key reflect buildParams only after that call. The result class is found by reflection on
 * first parse and then kept on the instance.
 */
package com.umeng.comm.core.nets;

import android.net.Uri;
import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.utils.Log;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个网络请求。子类在 buildParams 中添加参数；发送者先调用 prepareParams，
 * 再按 getHttpType、getUrl、getHeaders、getBody 发出请求，用 parseResponse 把返回的json
 * 变成类型为T的结果，并在主线程中调用 start 与 deliverResponse 通知监听器。
 * 地址为相对路径时拼在服务器地址（系统属性 umeng.comm.url）之后；GET 与 DELETE 的参数放在地址的查询串中。
 */
public class Request<T extends Response> {

    public enum HttpType {
        GET, POST, PUT, DELETE
    }

    public static final String BASE_URL_KEY = "umeng.comm.url";
    /**
     * Used only when the system property is unset.
     */
    public static final String DEFAULT_BASE_URL = "http://comm.app.example";

    /**
     * The tag is the runtime subclass's simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected RequestParams params = new RequestParams();
    protected HttpType httpType;
    protected String url;
    protected FetchListener<T> listener;
    protected Class<T> responseClass;

    public Request(HttpType httpType, String url) {
        this(httpType, url, null);
    }

    public Request(HttpType httpType, String url, FetchListener<T> listener) {
        this.httpType = httpType;
        this.url = url;
        this.listener = listener;
    }

    /**
     * 结果类型无法从子类的泛型参数中得到时（例如直接创建Request），由调用者给出。
     */
    public Request(HttpType httpType, String url, Class<T> responseClass, FetchListener<T> listener) {
        this(httpType, url, listener);
        this.responseClass = responseClass;
    }

    /**
     * 子类在此添加请求参数
     */
    protected void buildParams() {
    }

    /**
     * 重新构建参数，发送请求与计算缓存键之前调用
     */
    public void prepareParams() {
        // Clearing first keeps repeated prepares from piling up parameters.
        params.clear();
        buildParams();
    }

    public RequestParams getParams() {
        return params;
    }

    public HttpType getHttpType() {
        return httpType;
    }

    /**
     * 服务器地址，测试或示例可用系统属性 umeng.comm.url 指向本地的服务
     */
    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL);
    }

    private String getFullPath() {
        // Absolute addresses are used as given, without the base.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = getBaseUrl();
        return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
    }

    private boolean paramsInUrl() {
        return httpType == HttpType.GET || httpType == HttpType.DELETE;
    }

    /**
     * 请求地址；GET 与 DELETE 带上编码后的文本参数，值为List的参数重复出现
     */
    public String getUrl() {
        // POST and PUT, or requests without parameters, get no query string; their parameters go
        // in getBody.
        if (!paramsInUrl() || params.getTextParams().isEmpty()) {
            return getFullPath();
        }
        Uri.Builder builder = Uri.parse(getFullPath()).buildUpon();
        for (Map.Entry<String, Object> entry : params.getTextParams().entrySet()) {
            if (entry.getValue() instanceof List) {
                // Key ids with the list [1, 2] becomes ids=1&ids=2; an empty list adds nothing.
                for (Object value : (List<?>) entry.getValue()) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(value));
                }
            } else {
                // String.valueOf turns a null value into the text "null".
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * 用于日志的地址（参数未编码）
     */
    public String getDisplayUrl() {
        // Uri.decode undoes the percent-encoding that appendQueryParameter added, so logs show
        // readable values.
        return paramsInUrl() ? Uri.decode(getUrl()) : getFullPath();
    }

    /**
     * 请求头：已登录时带上当前用户的id
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Read at call time, so the header follows whoever is logged in when the request is sent.
        String uid = CommConfig.getConfig().loginedUser.id;
        if (!TextUtils.isEmpty(uid)) {
            headers.put("uid", uid);
        }
        return headers;
    }

    /**
     * 以json表示的文本参数
     */
    public JSONObject getBody() {
        return new JSONObject(params.getTextParams());
    }

    /**
     * 结果是否可以缓存（默认不缓存）。可缓存的请求一旦成功，之后相同的请求（方法、地址、参数、用户相同）
     * 都直接使用缓存的结果，适用于不会变化的数据；这样的请求覆盖此方法。
     */
    public boolean isCacheable() {
        return false;
    }

    public String getCacheKey() {
        // Headers make the same request for two users cache apart; the params map covers POST and
        // PUT, whose parameters are not in the address. Call prepareParams first.
        return httpType + " " + getUrl() + " " + params.getTextParams() + " " + getHeaders();
    }

    public boolean isCancelled() {
        return false;
    }

    /**
     * 在主线程中通知请求开始
     */
    public void start() {
        // A request without a listener starts and delivers silently.
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * 把返回的json包装成结果类型T（未解析，由发送者调用其parseJsonResult）
     */
    @SuppressWarnings("unchecked")
    public T parseResponse(JSONObject json) {
        try {
            // 结果类型取自最近的带泛型参数的父类，例如 TopicListRequest 的 Request<TopicResponse>
            Class<?> clazz = getClass();
            // For a subclass of TopicListRequest with no type argument of its own, the first step
            // finds a plain class and moves up; TopicListRequest's superclass
            // Request<TopicResponse> then supplies it. With neither an argument nor a
            // responseClass, the walk passes Object and the catch returns null.
            while (responseClass == null) {
                Type type = clazz.getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    responseClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
                }
                clazz = clazz.getSuperclass();
            }
            // The result class needs a public constructor taking a JSONObject; getConstructor
            // finds only public ones.
            return responseClass.getConstructor(JSONObject.class).newInstance(json);
        } catch (Exception e) {
            // Any failure, including an exception from that constructor, is logged and becomes
            // null.
            Log.e(TAG, "### 无法创建结果 : " + e);
            return null;
        }
    }

    /**
     * 在主线程中把结果交给监听器
     */
    public void deliverResponse(T response) {
        if (listener != null) {
            listener.onComplete(response);
        }
    }
}
