/*
 * Runs requests over HTTP on a shared fixed thread pool and caches successful results. execute
 * queues an ExecuteRequestTask, whose worker calls executeRequest. That method either returns a
 * cached Response or calls performRequest, which builds the request (method, timeout params,
 * headers, body), runs it on one static client and reads the JSON body. parseResponse then turns
 * that JSON into a Response. The pool, client, params object and cache are all static, so every
 * instance shares them. Failures never escape performRequest; they come back as an error JSON
 * object, so parsing and delivery still happen.
 */
package com.umeng.comm.core.nets.sender;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.RequestParams.FileParam;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用HttpClient在线程池中执行网络请求，并缓存可缓存的请求结果。
 * 
 */
public class HttpRequestSender extends BaseRequestSender {

    private static final String TAG = HttpRequestSender.class.getName();

    /**
     * Both timeouts are in milliseconds, so each limit is 20 s; getDefaultParams applies them to
     * every request.
     */
    public static final int READ_TIMEOUT = 20000;

    public static final int CONNECT_TIMEOUT = 20000;

    /**
     * One worker per available processor: with 4 cores at most 4 requests are on the network at
     * once, and later ones wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime()
            .availableProcessors());

    /**
     * Keyed by Request.getCacheKey and shared by all instances. This class only ever adds to it,
     * so a cacheable request whose key is present never reaches the network again while the
     * process lives.
     */
    private static Map<String, Response> responseCache = new ConcurrentHashMap<String, Response>();

    private static HttpParams httpParams = new BasicHttpParams();
    private static HttpClient httpClient = AndroidHttpClient.newInstance("android");

    /**
     * 
     * 执行HTTP请求。主要是线程池调度各个request的执行
     * 
     * @param request
     */
    @Override
    public <T extends Response> void execute(Request<T> request) {
        executor.execute(new ExecuteRequestTask(this, request));
    }

    /**
     * 执行请求任务
     * 
     * @param request
     * @return
     */
    public <T extends Response> T executeRequest(Request<T> request) {
        if (request == null) {
            Log.e(TAG, "### The Http request is null.");
            return null;
        }

        // Runs before the cache lookup, so params are built even when the result comes from the
        // cache.
        request.prepareParams();
        Response response = null;
        // 如果允许缓存，直接从缓存中获取数据
        String requestCacheKey = request.getCacheKey();
        // A cache hit returns the stored Response instance itself, the same object earlier callers
        // received.
        if (request.isCacheable() && responseCache.containsKey(requestCacheKey)) {
            response = responseCache.get(requestCacheKey);
        } else {
            response = parseResponse(request, performRequest(request));
            // Null responses and responses with a non-zero errCode are not stored, so a failed
            // request goes to the network again on its next call.
            if (request.isCacheable() && response != null && response.errCode == 0) {
                // 添加到缓存
                responseCache.put(requestCacheKey, response);
                Log.d(TAG, "### 添加到缓存");
            }
        }
        return (T)response;
    }

    /**
     * 执行请求，出错时返回包含错误码和错误信息的json
     * 
     * @param request
     * @return
     */
    protected JSONObject performRequest(Request<?> request) {
        logRequest(request);
        // Starts at -102, which the timeout branch keeps because it does not change it. Connect
        // failures become -101, and any other exception becomes -103 with an empty message.
        int errcode = -102;
        String errmsg = null;
        try {
            // On success the result returns at once and no toast is shown. A null from executeHttp
            // (non-200 status or empty body) is also returned unchanged, without error JSON.
            return executeHttp(request);
        } catch (HttpHostConnectException e) {
            Log.e(TAG, "无法连接到服务器,请检查您的网络~");
            errcode = -101;
            errmsg = ResFinder.getString("umeng_comm_http_conn_failed");
        } catch (ConnectTimeoutException | SocketTimeoutException t) {
            Log.e(TAG, "服务器连接超时,请检查您的网络~");
            errmsg = ResFinder.getString("umeng_comm_http_time_out");
        } catch (Exception e) {
            e.printStackTrace();
            errcode = -103;
            errmsg = "";
        }
        // Every caught failure shows a toast on the UI thread before the error object is returned.
        ToastMsg.toastOnUIThread(errmsg);
        // Example: a SocketTimeoutException gives err_msg from umeng_comm_http_time_out and
        // err_code -102.
        return buildErrorJson(errmsg, errcode);
    }

    /**
     * If a put throws, the partly filled object is still returned.
     */
    private JSONObject buildErrorJson(String msg, int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("err_msg", msg);
            result.put("err_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 执行Http请求
     * 
     * @param request
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    private JSONObject executeHttp(Request<?> request) throws ClientProtocolException, IOException,
            JSONException {
        // The steps run in order: method and params first, then headers, then the body, and only
        // then the call.
        HttpRequestBase req = createHttpRequest(request);

        addHeaders(req, request.getHeaders());
        addBodyIfNeeded(request, req);

        // Blocks this pool thread until the response arrives or a 20 s timeout fires.
        HttpResponse response = httpClient.execute(req);

        return readJsonBody(response);
    }

    /**
     * Maps PUT, POST, DELETE and GET to the matching request class for the request URL; each gets
     * the shared default params.
     */
    protected HttpRequestBase createHttpRequest(Request<?> request) {
        HttpRequestBase httpRequest = null;
        switch (request.getHttpType()) {
            case PUT:
                httpRequest = new HttpPut(request.getUrl());
                break;

            case POST:
                httpRequest = new HttpPost(request.getUrl());
                break;

            case DELETE:
                httpRequest = new HttpDelete(request.getUrl());
                break;

            case GET:
                httpRequest = new HttpGet(request.getUrl());
                break;
            default:
                break;
        }

        httpRequest.setParams(getDefaultParams());
        return httpRequest;
    }

    /**
     * Rewrites the same values into the shared static params on every call, so every request sees
     * identical timeouts and protocol settings.
     */
    private static HttpParams getDefaultParams() {
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);// 服务器连接超时.
        HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);// 读取数据超时.

        // 关闭Nagle算法，小数据包立即发送
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        // Pooled connections are reused without a staleness probe, which skips a check on each
        // request.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        // With expect-continue on, a request carrying a body first sends its headers with Expect:
        // 100-continue and waits for the server's reply before sending the body.
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        return httpParams;
    }

    /**
     * 如果是"POST"或者"PUT"提交方法，则添加参数
     * 
     * @param request
     * @param httpRequest
     */
    protected void addBodyIfNeeded(Request<?> request, HttpRequestBase httpRequest)
            throws UnsupportedEncodingException {
        // Only POST and PUT get a body; the cast holds because HttpPost and HttpPut extend
        // HttpEntityEnclosingRequestBase.
        if (isPostOrPut(request)) {
            HttpEntityEnclosingRequestBase req = (HttpEntityEnclosingRequestBase)httpRequest;
            buildEntity(req, request);
        }
    }

    /**
     * 服务器状态是否正常
     * 
     * @param httpResponse
     * @return
     */
    private boolean isStatusOk(HttpResponse httpResponse) {
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        return statusCode == HttpStatus.SC_OK;
    }

    protected JSONObject readJsonBody(HttpResponse httpResponse) throws IOException,
            JSONException {
        // Only status 200 is read; any other status, even 201 or 204, returns null after its body
        // is consumed, so the connection goes back to the pool.
        if (!isStatusOk(httpResponse)) {
            EntityUtils.consume(httpResponse.getEntity());
            return null;
        }
        HttpEntity httpEntity = httpResponse.getEntity();
        if (null != httpEntity) {
            InputStream inputStream = httpEntity.getContent();
            // 处理GZIP压缩
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            // The stream is wrapped according to Content-Encoding so the text is decompressed
            // before conversion; a missing or other encoding is read raw.
            if (isGzip(contentEncoding)) {
                Log.i(TAG, "  Use GZIPInputStream get data....");
                inputStream = new GZIPInputStream(inputStream);
            } else if (isDeflate(contentEncoding)) {
                Log.i(TAG, "  Use InflaterInputStream get data....");
                inputStream = new InflaterInputStream(inputStream); // 使用Inflater对数据进行解压
            }
            String result = NetworkUtils.convertStreamToString(inputStream);
            // An empty body returns null. Non-empty text that is not valid JSON throws
            // JSONException, which performRequest turns into err_code -103.
            if (isNotEmpty(result)) {
                JSONObject jsonObj = new JSONObject(result);
                return jsonObj;
            }
        }

        return null;
    }

    private boolean isGzip(Header contentEncoding) {
        return contentEncoding != null
                && contentEncoding.getValue().equalsIgnoreCase("gzip");
    }

    private boolean isDeflate(Header contentEncoding) {
        return contentEncoding != null
                && contentEncoding.getValue().equalsIgnoreCase("deflate");
    }

    /**
     * 有些参数的value为一个list,这个方法就是用来添加同名参数。
     * 
     * @param multipartEntity
     * @param key
     * @param list
     * @throws UnsupportedEncodingException
     */
    private void addRepeatedParts(MultipartEntity multipartEntity, String key, List<String> list)
            throws UnsupportedEncodingException {
        // Each element becomes its own part under the same key; for example, related_uids [a, b]
        // gives two related_uids parts.
        for (String value : list) {
            multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
            Log.d(TAG, "### 同名参数" + " : " + value);
        }
    }

    /**
     * 是否有需要以multipart形式提交的参数
     * 
     * @param request
     * @return
     */
    private boolean hasParams(Request<?> request) {
        // True when there are any text params or any file params. Multipart is therefore used even
        // for text-only requests, and the form branch runs only when both are empty.
        return (request.getParams().getTextParams().size() > 0 || request.getParams().getFileParams().size() > 0);
    }

    /**
     * 添加POST,PUT方法的body (param)
     * 
     * @param req
     * @param request
     * @throws UnsupportedEncodingException
     */
    private void buildEntity(HttpEntityEnclosingRequestBase req, Request<?> request)
            throws UnsupportedEncodingException {
        // A null body becomes the empty string, which the form branch still sends as content.
        String jsonStr = request.getBody() == null ? "" : request.getBody().toString();
        Map<String, Object> params = request.getParams().getTextParams();
        // getBody is used only in the form branch; multipart requests ignore it.
        if (hasParams(request)) { // 添加文本参数 & 二进制参数
            MultipartEntity multipartEntity = new MultipartEntity();
            addParams(multipartEntity, params);
            addFileParts(multipartEntity, request.getParams().getFileParams());
            req.setEntity(multipartEntity);
        } else { // 添加文本参数
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("content", jsonStr));
            req.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        }
    }

    /**
     * 向HttpEntity中添加参数
     * 
     * @param multipartEntity
     * @param params
     * @throws UnsupportedEncodingException
     */
    private void addParams(MultipartEntity multipartEntity, Map<String, Object> params)
            throws UnsupportedEncodingException {
        // List values go through the repeated-part path; every other value is sent as its toString
        // in the platform default charset.
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (isList(value)) {
                addRepeatedParts(multipartEntity, key, (List<String>)value);
                continue;
            }
            multipartEntity.addPart(key, new StringBody(params.get(key).toString(), Charset
                    .defaultCharset()));
        }
    }

    /**
     * 添加二进制part
     * 
     * @param multipartEntity
     * @param fileParams
     */
    private void addFileParts(MultipartEntity multipartEntity, List<FileParam> fileParams) {
        for (FileParam fileParam : fileParams) {
            byte[] data = fileParam.bytes;
            // Null or empty byte arrays are skipped, so no empty file part is sent.
            if (data == null || data.length < 1) {
                continue;
            }
            // Without a file name, the current time in milliseconds is used as text, so the part
            // still has a name.
            String fileName = TextUtils.isEmpty(fileParam.fileName) ? ""
                    + System.currentTimeMillis() : fileParam.fileName;
            ByteArrayBody body = new ByteArrayBody(data, fileName);
            multipartEntity.addPart(fileParam.paramName, body);
            Log.i(TAG, "二进制参数" + ": flle param , param name :  " + fileParam.paramName
                    + ", file name : " + fileParam.fileName + ", body size =" + body.getContentLength());
        }
    }

    /**
     * 添加请求头
     * 
     * @param httpRequest
     * @param headers
     */
    private void addHeaders(AbstractHttpMessage httpRequest, Map<String, String> headers) {
        httpRequest.addHeader("Accept-Encoding", "gzip"); // 告诉服务器：客户端支持GZIP压缩
        httpRequest.addHeader("Keep-Alive", "true");

        // Caller headers are added after the fixed ones. addHeader appends rather than replaces,
        // so a caller's Accept-Encoding produces a second header.
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                httpRequest.addHeader(key, value);
            }
        }
    }

    /**
     * 是否有多个同名参数
     * 
     * @param object
     * @return
     */
    private boolean isList(Object object) {
        boolean isList = object instanceof List;
        return isList;
    }

    protected boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 判断提交方法是否为POST或PUT
     * 
     * @param request
     * @return
     */
    private boolean isPostOrPut(Request<?> request) {
        return request.getHttpType() == Request.HttpType.POST || request.getHttpType() == Request.HttpType.PUT;
    }

    /**
     * 打印请求信息
     * 
     * @param request
     */
    protected void logRequest(Request<?> request) {
        // Logs the display URL, method, text params and headers at debug level; file params are
        // not logged.
        Log.d(TAG,
                "### HTTP请求 : url = " + request.getDisplayUrl() + ", 请求方法 : "
                        + request.getHttpType().toString() + ", params : "
                        + request.getParams().getTextParams() + ", headers = " + request.getHeaders());
    }
}
