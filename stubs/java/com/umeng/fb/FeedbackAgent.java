/* Stand-in for the feedback service (com.umeng.fb): it starts the intent for its feedback screen. */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	public static final String ACTION_FEEDBACK = "com.umeng.fb.action.FEEDBACK";

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(ACTION_FEEDBACK));
	}
}
