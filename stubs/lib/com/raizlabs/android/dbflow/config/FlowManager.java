// Stand-in for DBFlow 4.x FlowManager (com.github.Raizlabs.DBFlow:dbflow, not served). Databases are found by name;
// a model's adapter is its generated <model>_Table class, its database the @Database class named in its @Table.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static FlowConfig config;
    private static final Map<String, DatabaseDefinition> DATABASES = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> ADAPTERS = new HashMap<>();

    private FlowManager() {
    }

    public static void init(FlowConfig flowConfig) {
        // Only the config is kept, while DBFlow's init also loads its generated database holder,
        // which registers the databases and model adapters up front.
        config = flowConfig;
    }

    public static void init(Context context) {
        init(new FlowConfig.Builder(context).build());
    }

    public static Context getContext() {
        if (config == null) throw new IllegalStateException("Context cannot be null for FlowManager");
        return config.context;
    }

    public static synchronized DatabaseDefinition getDatabase(String databaseName) {
        DatabaseDefinition database = DATABASES.get(databaseName);
        // An unknown name gets a new definition here, while DBFlow throws InvalidDBConfiguration
        // for a database it has not registered.
        if (database == null) {
            database = new DatabaseDefinition(databaseName);
            DATABASES.put(databaseName, database);
        }
        return database;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) ADAPTERS.get(modelClass);
        if (adapter == null) {
            Table table = modelClass.getAnnotation(Table.class);
            if (table == null) throw new IllegalArgumentException("Model adapter not found for " + modelClass);
            DatabaseDefinition database = getDatabase(table.database().getAnnotation(Database.class).name());
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Table", true, modelClass.getClassLoader())
                        .getConstructor(DatabaseDefinition.class).newInstance(database);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Model adapter not found for " + modelClass, e);
            }
            database.addModelAdapter(adapter);
            ADAPTERS.put(modelClass, adapter);
        }
        return adapter;
    }
}
