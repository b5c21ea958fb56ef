// Stand-in for Twitter Kit's auth client (not served): it cannot open a sign-in screen, so it
// answers at once from the active session of v.f(), if any.
package c.l.a.a.a.y;

import android.app.Activity;
import android.content.Intent;

import c.l.a.a.a.b_2;
import c.l.a.a.a.m;
import c.l.a.a.a.v;
import c.l.a.a.a.x;

import com.twitter.sdk.android.core.TwitterException;

public class j {
    public void a(Activity activity, b_2<x> callback) {
        x session = v.f().a.a();
        if (session != null) {
            callback.a(new m<x>(session));
        } else {
            callback.a(new TwitterException("Twitter sign-in is not available here"));
        }
    }

    // Nothing is ever pending with the stand-in, so there is no result to hand on.
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
