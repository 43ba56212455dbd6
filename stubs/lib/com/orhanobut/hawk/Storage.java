// Stand-in for Hawk 1.x Storage (com.orhanobut:hawk:1.23, not served).
package com.orhanobut.hawk;

public interface Storage {
    boolean put(String key, String value);

    String get(String key);

    boolean remove(String key);
}
