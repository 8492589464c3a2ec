package com.umeng.comm.core.nets;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renmevex.caishen.maitreya.UiTestSupport;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.sender.HttpRequestSender;

/** Test helper: a listener that records its callbacks, and a blocking run of a request on the real sender. */
public class Capture<T> implements Listeners.FetchListener<T> {
    public boolean started, startedOnMain, deliveredOnMain;
    public T response;
    boolean delivered;

    @Override
    public void onStart() {
        started = true;
        startedOnMain = Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void onComplete(T response) {
        this.response = response;
        delivered = true;
        deliveredOnMain = Looper.myLooper() == Looper.getMainLooper();
    }

    /** Sends the request through HttpRequestSender and runs the main looper until the result is delivered. */
    public T run(Request<?> request) {
        return run(request, new HttpRequestSender());
    }

    public T run(Request<?> request, HttpRequestSender sender) {
        sender.execute(request);
        if (!UiTestSupport.poll(15000, () -> delivered)) {
            throw new AssertionError("no response for " + request.getDisplayUrl());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }
}
