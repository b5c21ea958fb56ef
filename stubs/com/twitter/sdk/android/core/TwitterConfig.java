// Stand-in for Twitter Kit's SDK config (not served): the stand-in needs none of what the app
// passes at start-up.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    // The app passes null for the executor and the last argument.
    public TwitterConfig(Context context, DefaultLogger logger, TwitterAuthConfig authConfig, Object executor, Boolean debug,
            Object unused) {
    }
}
