/*
 * Dispatches lifecycle events from callMethods to a LifecycleHooks target. When onAny is set, only
 * onAny is called; otherwise the event picks one no-argument hook. A MethodCallsLogger, when
 * supplied, must approve each call before it runs.
 */
package cn.com.mimenix.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import app.base.LifecycleHooks;

public class IBaseViewModel_LifecycleAdapter implements GeneratedAdapter {

    /**
     * Stored without a null check, so a null target only fails when an approved event arrives.
     */
    public final LifecycleHooks target;

    public IBaseViewModel_LifecycleAdapter(LifecycleHooks target) {
        this.target = target;
    }

    // Forwards each lifecycle event to the target; when a logger is present it decides whether the call is made
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // With no logger every matching hook runs; with one, approveCall must return true or the
        // hook is skipped.
        boolean hasLogger = logger != null;
        // An onAny invocation returns here whatever the event is, so the event-specific branches
        // below never run in the same call.
        if (onAny) {
            if (!hasLogger || logger.approveCall("onAny", 4)) {
                target.onAny(owner, event);
            }
            return;
        }

        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                target.onCreate();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                target.onStart();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                target.onResume();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                target.onPause();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                target.onStop();
            }
            return;
        }

        // ON_ANY, or any event not matched above, reaches the end of the method without calling
        // the target.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
        }
    }
}
