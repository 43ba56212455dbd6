// Stand-in for DBFlow 4.x OperatorGroup (com.github.Raizlabs.DBFlow:dbflow, not served): conditions joined by AND.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator sqlOperator) {
        conditions.add(sqlOperator);
        return this;
    }

    boolean isEmpty() {
        return conditions.isEmpty();
    }

    @Override
    public void appendConditionToQuery(QueryBuilder queryBuilder) {
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) queryBuilder.append(" AND ");
            // Each condition gets its own parentheses here, while DBFlow puts one pair around the
            // whole group when it uses parentheses at all.
            queryBuilder.append("(");
            conditions.get(i).appendConditionToQuery(queryBuilder);
            queryBuilder.append(")");
        }
    }
}
