// Small stand-in for the update-app library (com.vector.update_app), written for this project.
package com.vector.update_app;

/** Steps of UpdateAppManager.checkNewApp, in the order they run: onBefore, onAfter, parseJson, hasNewApp. */
public abstract class UpdateCallback {

    /** Turns the update server's reply into a bean; hasNewApp follows only when bean.isUpdate(). */
    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    /** Before the request goes out. */
    protected void onBefore() {
    }

    /** When the reply (or the failure) has come back, before it is handled. */
    protected void onAfter() {
    }
}
