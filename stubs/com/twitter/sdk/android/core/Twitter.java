// Stand-in for Twitter Kit's initializer (not served): there is nothing to connect to, so
// initializing does nothing; TwitterCore is made on first use.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
    }
}
