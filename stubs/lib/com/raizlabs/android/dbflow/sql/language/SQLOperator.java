// Stand-in for DBFlow 4.x SQLOperator (com.github.Raizlabs.DBFlow:dbflow, not served): a condition of a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public interface SQLOperator {
    void appendConditionToQuery(QueryBuilder queryBuilder);
}
