/*
 * Sets the given UMeng controller's share content to the app icon, carrying url as the link opened
 * when the shared item is tapped.
 */
package com.renmevex.caishen.maitreya.util;

import android.app.Activity;

import com.renmevex.caishen.R;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 分享：给分享内容附上点开后要打开的链接
 */
public class ShareUtil {

	public static void sharebt(UMSocialService mController, Activity activity, String url) {
		UMImage image = new UMImage(activity, R.drawable.ic_launcher);
		image.setTargetUrl(url);
		mController.setShareMedia(image);
	}
}
