package com.gallabex.accessbox.activities.authentication;

import com.a.a.a.n;
import com.a.a.w;
import com.a.a.x;

import java.util.HashMap;
import java.util.Map;

class AuthorizedJsonRequest extends n {

    final String token;
    final LoginActivity activity;

    AuthorizedJsonRequest(LoginActivity argActivity, int method, String url,
                          x listener, w errorListener, String argToken) {
        super(method, url, listener, errorListener);
        this.activity = argActivity;
        this.token = argToken;
    }

    /**
     * Every request made with this class sends JSON with a bearer token. A null token is sent
     * literally as "Bearer null".
     */
    @Override
    public Map<String, String> h() {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json");
        params.put("Authorization", "Bearer " + token);
        return params;
    }
}
