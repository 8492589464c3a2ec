/* Stand-in for the feedback SDK's FeedbackAgent: opens the app's own FeedbackActivity instead of the
 * SDK's conversation screen; the SDK and its servers are not available here. */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.renmevex.caishen.maitreya.FeedbackActivity;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
