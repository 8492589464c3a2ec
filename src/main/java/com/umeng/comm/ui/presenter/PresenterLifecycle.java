/*
 * Lifecycle calls a screen forwards to its presenter.
 */
package com.umeng.comm.ui.presenter;

import android.os.Bundle;

public interface PresenterLifecycle {

    void onInit();

    void restoreState(Bundle savedInstanceState);

    void onDestroy();
}
