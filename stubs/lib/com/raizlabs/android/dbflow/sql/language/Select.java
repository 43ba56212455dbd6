// Stand-in for DBFlow 4.x Select (com.github.Raizlabs.DBFlow:dbflow, not served): SELECT * of all columns.
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    Select() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
