/*
 * Entry activity whose behavior comes entirely from the inherited WXCallbackActivity.
 */
package com.renmevex.caishen.maitreya.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
