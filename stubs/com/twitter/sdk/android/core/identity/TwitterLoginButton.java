// Stand-in for Twitter Kit's TwitterLoginButton (not served): a plain button that hands activity
// results to its own stand-in auth client. That client never completes a sign-in from a result, so
// the callback it is given is never called and is not kept.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import c.l.a.a.a.b_2;
import c.l.a.a.a.x;
import c.l.a.a.a.y.j;

public class TwitterLoginButton extends Button {
    private final j authClient = new j();

    public TwitterLoginButton(Context context) {
        super(context);
    }

    public void setCallback(b_2<x> callback) {
    }

    public void a(int requestCode, int resultCode, Intent data) {
        authClient.a(requestCode, resultCode, data);
    }
}
