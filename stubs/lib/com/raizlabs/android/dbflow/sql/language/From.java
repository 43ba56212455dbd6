// Stand-in for DBFlow 4.x From (com.github.Raizlabs.DBFlow:dbflow, not served).
package com.raizlabs.android.dbflow.sql.language;

public class From<T> {
    final Class<T> table;

    From(Class<T> table) {
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }
}
