/*
 * Base of all presenters: register binds the presenter to the context that toasts, broadcasts and
 * requests use; unregister releases what a subclass registered.
 */
package com.umeng.comm.ui.presenter;

import android.content.Context;

public abstract class BasePresenter {

    protected Context hostContext;

    public void register(Context context) {
        hostContext = context;
    }

    public void unregister() {
    }
}
