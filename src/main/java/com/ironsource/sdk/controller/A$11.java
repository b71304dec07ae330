/*
 * Turns an event name and its JSON parameters into a message string and passes it back to the held
 * instance.
 */
package com.ironsource.sdk.controller;

import org.json.JSONObject;

final class A$11 implements C {
    private A controller;

    A$11(A controller) {
        this.controller = controller;
    }

    @Override
    public final void a(String eventName, JSONObject params) {
        // params must not be null, since its JSON text is taken here.
        String message = A.access$53400(controller, eventName, params.toString());
        controller.b(message);
    }
}
