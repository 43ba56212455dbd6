// Stand-in for DBFlow 4.x FlowConfig (com.github.Raizlabs.DBFlow:dbflow, not served).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {
    final Context context;

    FlowConfig(Builder builder) {
        this.context = builder.context;
    }

    public static final class Builder {
        final Context context;

        public Builder(Context context) {
            // Falls back to the given context when it has no application context, whereas DBFlow
            // keeps getApplicationContext() as it is.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
