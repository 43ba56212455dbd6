// Stand-in for DBFlow 4.x QueryBuilder (com.github.Raizlabs.DBFlow:dbflow, not served). Values go in as bound
// arguments (bindArg), never into the SQL text.
package com.raizlabs.android.dbflow.sql;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder {
    private final StringBuilder query = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public QueryBuilder append(Object object) {
        query.append(object);
        return this;
    }

    public QueryBuilder bindArg(Object value) {
        query.append('?');
        args.add(value == null ? null : String.valueOf(value));
        return this;
    }

    public String getQuery() {
        return query.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    public static String quote(String name) {
        return "`" + name.replace(".", "`.`") + "`";
    }

    public static String quoteIfNeeded(String name) {
        // Only a leading backtick is checked here, while DBFlow treats a name as quoted only when
        // it both starts and ends with one.
        if (name != null && !name.startsWith("`")) {
            return quote(name);
        }
        return name;
    }
}
