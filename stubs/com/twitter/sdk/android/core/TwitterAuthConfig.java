// Stand-in for Twitter Kit's auth config (not served): with no server to sign in to, the key and
// secret are not used.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
