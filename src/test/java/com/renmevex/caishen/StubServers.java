package com.renmevex.caishen;

import com.renmevex.caishen.stub.FsfServer;
import com.umeng.comm.stub.CommServer;

/** Starts the server stand-ins from stubs/ on 127.0.0.1 and points the app and the library at them. */
public final class StubServers {
    public static final int FSF_PORT = 18080;
    public static final int COMM_PORT = 18081;

    private StubServers() {
    }

    public static void start() {
        System.setProperty("caishen.api.url", "http://127.0.0.1:" + FSF_PORT);
        System.setProperty("umeng.comm.url", "http://127.0.0.1:" + COMM_PORT);
        FsfServer.start(FSF_PORT);
        CommServer.start(COMM_PORT);
    }
}
