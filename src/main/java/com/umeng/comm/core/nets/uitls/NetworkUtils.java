/*
 * Helpers for the network layer. One reads a response body into text, and the other decides
 * whether a parsed Response is an error the caller should stop on.
 */
package com.umeng.comm.core.nets.uitls;

import android.content.Context;

import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ToastMsg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络工具。
 */
public final class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    private NetworkUtils() {
    }

    /**
     * 以UTF-8读出流中的全部文本并关闭流
     */
    public static String convertStreamToString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps UTF-8 characters intact when their bytes are split
            // across two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 处理出错的结果：errCode不为0时返回true；服务器给出的错误（正的错误码）提示其err_msg。
     * 网络错误（负的错误码）已由发送者提示过。
     */
    public static boolean handlerResponse(Context context, Response response) {
        if (response.errCode == 0) {
            return false;
        }
        Log.e(TAG, "### 请求出错 : " + response);
        // Example: 30002 with a message shows that message, NO_DATA (-100) is only logged, and a
        // positive code with an empty message is also only logged. Toast is created directly, so
        // the caller must be on a looper thread.
        if (response.errCode > 0 && response.errMsg.length() > 0) {
            ToastMsg.showShortMsg(context, response.errMsg);
        }
        return true;
    }
}
