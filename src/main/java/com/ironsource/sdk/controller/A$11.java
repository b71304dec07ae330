/*
 * Turns an event name and its JSON parameters into a message string and passes it back to the held
 * instance.
 */
package com.ironsource.sdk.controller;

import org.json.JSONObject;

final class A$11 implements C {
    private A a;

    A$11(A controller) {
        this.a = controller;
    }

    @Override
    public final void a(String eventName, JSONObject params) {
        // params must not be null, since its JSON text is taken here.
        String message = A.access$53400(a, eventName, params.toString());
        a.b(message);
    }
}
