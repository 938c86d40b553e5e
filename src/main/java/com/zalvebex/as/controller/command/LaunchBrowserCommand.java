/*
 * Opens a URL with an ACTION_VIEW intent, starting from whatever context it is given.
 */
package com.zalvebex.as.controller.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL in the browser.
 */
public class LaunchBrowserCommand {

    private final Context context;
    private final String url;

    public LaunchBrowserCommand(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void execute() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
