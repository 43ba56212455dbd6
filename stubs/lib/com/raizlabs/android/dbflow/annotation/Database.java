// Stand-in for DBFlow 4.x @Database (com.github.Raizlabs.DBFlow:dbflow, not served): names the SQLite file (name + ".db").
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Database {
    String name();
}
