// Stand-in for DBFlow 4.x @Table (com.github.Raizlabs.DBFlow:dbflow, not served): ties a model to its @Database class.
// Its ModelAdapter is the generated class named <model>_Table.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();
}
