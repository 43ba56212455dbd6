// Stand-in for DBFlow 4.x Operator (com.github.Raizlabs.DBFlow:dbflow, not served): `column` = ? with a bound value.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class Operator<T> implements SQLOperator {
    private final String columnName;
    private final T value;

    Operator(String columnName, T value) {
        this.columnName = columnName;
        this.value = value;
    }

    public static <T> Operator<T> op(String columnName, T value) {
        return new Operator<>(columnName, value);
    }

    @Override
    public void appendConditionToQuery(QueryBuilder queryBuilder) {
        if (value == null) {
            queryBuilder.append(columnName).append(" IS NULL");
        } else {
            // Binds the value as a ? argument, whereas DBFlow writes the value into the SQL text.
            queryBuilder.append(columnName).append("=").bindArg(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
    }
}
