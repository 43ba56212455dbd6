// Stand-in for DBFlow 4.x DatabaseStatement (com.github.Raizlabs.DBFlow:dbflow, not served): the binds a generated
// adapter makes.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {
    void bindLong(int index, long value);

    void bindStringOrNull(int index, String value);
}
