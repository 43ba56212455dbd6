// Stand-in for DBFlow 4.x Property (com.github.Raizlabs.DBFlow:dbflow, not served): a column whose is/eq give a
// `column` = ? condition.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    public Operator<T> is(T value) {
        return Operator.op(QueryBuilder.quoteIfNeeded(columnName), value);
    }

    public Operator<T> eq(T value) {
        return is(value);
    }
}
