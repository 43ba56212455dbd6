// Stand-in for DBFlow 4.x DatabaseDefinition (com.github.Raizlabs.DBFlow:dbflow, not served): one SQLite file in the
// app's databases folder, opened on first use (creating the tables of its models if missing) and closed by close().
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseDefinition {
    private final String databaseName;
    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private DatabaseWrapper wrapper;

    DatabaseDefinition(String databaseName) {
        this.databaseName = databaseName;
    }

    synchronized void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
        if (wrapper != null) wrapper.execSQL(adapter.getCreationQuery());
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            File file = FlowManager.getContext().getDatabasePath(databaseName + ".db");
            file.getParentFile().mkdirs();
            wrapper = new DatabaseWrapper(SQLiteDatabase.openOrCreateDatabase(file, null));
            for (ModelAdapter<?> adapter : modelAdapters) {
                wrapper.execSQL(adapter.getCreationQuery());
            }
        }
        return wrapper;
    }

    public synchronized void close() {
        if (wrapper != null) {
            wrapper.close();
            wrapper = null;
        }
    }
}
