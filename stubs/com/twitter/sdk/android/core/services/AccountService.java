// Stand-in for Twitter Kit's AccountService (not served): answers verifyCredentials from the
// active session of v.f(); there is no server, so email and image URL are empty.
package com.twitter.sdk.android.core.services;

import c.l.a.a.a.a0.q;
import c.l.a.a.a.b_2;
import c.l.a.a.a.m;
import c.l.a.a.a.v;
import c.l.a.a.a.x;

import com.twitter.sdk.android.core.TwitterException;

public class AccountService {
    public Call verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new Call();
    }

    public static class Call {
        // Calls the callback synchronously.
        public void enqueue(b_2<q> callback) {
            x session = v.f().a.a();
            if (session == null) {
                callback.a(new TwitterException("No active Twitter session"));
            } else {
                callback.a(new m<q>(new q(session.b, session.userName, "", "")));
            }
        }
    }
}
