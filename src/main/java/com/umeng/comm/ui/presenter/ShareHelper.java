/*
 * Shows a short toast with the fixed text "share" in the given context.
 */
package com.umeng.comm.ui.presenter;

import android.content.Context;

import com.umeng.comm.core.utils.ToastMsg;

public class ShareHelper {
    
    public void showShareToast(Context context){
        ToastMsg.showShortMsg(context, "share");
    }
}
