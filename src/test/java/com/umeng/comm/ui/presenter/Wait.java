package com.umeng.comm.ui.presenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renmevex.caishen.StubServers;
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
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
