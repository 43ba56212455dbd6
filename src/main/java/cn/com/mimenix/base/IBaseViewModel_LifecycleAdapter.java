package cn.com.mimenix.base;

import arch.lifecycle.LifecycleEventAdapter;
import arch.lifecycle.LifecycleHost;
import arch.lifecycle.LifecycleHolder;
import arch.lifecycle.MethodCallLogger;

import app.base.LifecycleHooks;

/**
 * Routes lifecycle events from a LifecycleHolder to the LifecycleHooks target, with one hook per
 * event.
 */
public class IBaseViewModel_LifecycleAdapter implements LifecycleEventAdapter {

    public final LifecycleHooks target;

    public IBaseViewModel_LifecycleAdapter(LifecycleHooks target) {
        this.target = target;
    }

    // Forwards each lifecycle event to the target; when a logger is present it decides whether the call is made
    @Override
    public void onStateChanged(LifecycleHolder owner, LifecycleHost.Event event, boolean onAny, MethodCallLogger logger) {
        boolean hasLogger = logger != null;
        // An onAny dispatch returns right after calling onAny, so the per-event hooks run only on
        // calls where onAny is false.
        if (onAny) {
            // onAny passes 4 to shouldCall while every other hook passes 1. Each name string
            // matches the method it gates, so renaming a hook means changing its string too.
            if (!hasLogger || logger.shouldCall("onAny", 4)) {
                target.onAny(owner, event);
            }
            return;
        }

        if (event == LifecycleHost.Event.ON_CREATE) {
            if (!hasLogger || logger.shouldCall("onCreate", 1)) {
                target.onCreate();
            }
            return;
        }

        if (event == LifecycleHost.Event.ON_START) {
            if (!hasLogger || logger.shouldCall("onStart", 1)) {
                target.onStart();
            }
            return;
        }

        if (event == LifecycleHost.Event.ON_RESUME) {
            if (!hasLogger || logger.shouldCall("onResume", 1)) {
                target.onResume();
            }
            return;
        }

        if (event == LifecycleHost.Event.ON_PAUSE) {
            if (!hasLogger || logger.shouldCall("onPause", 1)) {
                target.onPause();
            }
            return;
        }

        if (event == LifecycleHost.Event.ON_STOP) {
            if (!hasLogger || logger.shouldCall("onStop", 1)) {
                target.onStop();
            }
            return;
        }

        // Any other event value ends here without calling the target.
        if (event == LifecycleHost.Event.ON_DESTROY) {
            if (!hasLogger || logger.shouldCall("onDestroy", 1)) {
                target.onDestroy();
            }
        }
    }
}
