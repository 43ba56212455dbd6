// Stand-in for Hawk 1.x LogLevel (com.orhanobut:hawk:1.23, not served).
package com.orhanobut.hawk;

public enum LogLevel { FULL, NONE }
