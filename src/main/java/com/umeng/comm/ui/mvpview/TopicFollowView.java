/*
 * A screen with one follow toggle for a topic, driven by TopicPresenter.
 */
package com.umeng.comm.ui.mvpview;

public interface TopicFollowView {

    void setToggleButtonStatus(boolean followed);
}
