package com.umeng.comm.ui.presenter;

import android.app.Application;

import com.renmevex.caishen.StubServers;
import com.renmevex.caishen.maitreya.UiTestSupport;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.utils.ResFinder;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helper: a presenter on the stand-in, and running the main looper until a condition holds (replies come back from the sender's pool). */
final class Wait {
    private Wait() {
    }

    /** Starts the stand-ins, logs the given user in and registers the presenter with the application. */
    static Application register(BasePresenter presenter, String userId) {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        ResFinder.initContext(app);
        CommConfig.getConfig().loginedUser = new CommUser();
        CommConfig.getConfig().loginedUser.id = userId;
        presenter.register(app);
        return app;
    }

    static void until(BooleanSupplier done) {
        if (!UiTestSupport.poll(5000, done)) {
            throw new AssertionError("timed out");
        }
    }
}
