/*
 * Defines one compile-time boolean constant, featureEnabled, fixed at false.
 */
package com.umeng.comm.ui;

public final class FeatureFlags {

    public final static boolean featureEnabled = false;
}
