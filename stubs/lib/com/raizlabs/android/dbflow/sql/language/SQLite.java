// Stand-in for DBFlow 4.x SQLite (com.github.Raizlabs.DBFlow:dbflow, not served): entry point of the query language.
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {
    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }
}
