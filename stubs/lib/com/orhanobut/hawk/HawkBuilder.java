// Stand-in for Hawk 1.x HawkBuilder (com.orhanobut:hawk:1.23, not served). Values are stored without encryption.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

public final class HawkBuilder {
    public enum EncryptionMethod { NO_ENCRYPTION }

    private final Context context;
    private Storage storage;

    HawkBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public HawkBuilder setEncryptionMethod(EncryptionMethod method) {
        return this;
    }

    public HawkBuilder setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    public HawkBuilder setLogLevel(LogLevel logLevel) {
        // The level is ignored and nothing is logged, while Hawk itself logs its steps when the
        // level is FULL.
        return this;
    }

    public void build() {
        Hawk.storage = storage != null ? storage : newSharedPrefStorage(context);
    }

    public static Storage newSharedPrefStorage(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("HAWK", Context.MODE_PRIVATE);
        return new Storage() {
            @Override
            public boolean put(String key, String value) {
                return prefs.edit().putString(key, value).commit();
            }

            @Override
            public String get(String key) {
                return prefs.getString(key, null);
            }

            @Override
            public boolean remove(String key) {
                return prefs.edit().remove(key).commit();
            }
        };
    }
}
