// Stand-in for DBFlow 4.x IProperty (com.github.Raizlabs.DBFlow:dbflow, not served): a column of a table.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
}
