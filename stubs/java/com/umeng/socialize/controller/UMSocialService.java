/* Stand-in for the share SDK's UMSocialService: keeps the content to share and, on openShare, hands it
 * to the system share chooser (Intent.ACTION_SEND) instead of the SDK's platform board. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    private String shareContent;
    private UMImage shareMedia;

    UMSocialService() {
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMImage media) {
        shareMedia = media;
    }

    /** Shows the system chooser with the text, picture and link set before; the flag is not used here. */
    public void openShare(Activity activity, boolean flag) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, shareMedia.getUri());
        send.putExtra(Intent.EXTRA_TEXT, shareContent + " " + shareMedia.getTargetUrl());
        activity.startActivity(Intent.createChooser(send, null));
    }
}
