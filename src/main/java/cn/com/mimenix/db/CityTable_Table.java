/*
 * Maps CityTable objects to rows of `city_table` by column name. It supplies the create, insert,
 * update and delete SQL and binds model fields into those statements in placeholder order. It
 * builds the id-only condition used by exists and reads cursor rows back into a model. The
 * Property constants name each column for query building, and ALL_COLUMN_PROPERTIES lists them in
 * the order the SQL strings use. Adding or renaming a CityTable field means changing the Property,
 * the SQL strings, every bind method and loadFromCursor together.
 */
package cn.com.mimenix.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CityTable_Table extends ModelAdapter<CityTable> {
    /**
     * Each Property carries a column name equal to the CityTable field name; query code refers to
     * columns through these constants.
     */
    public static final Property<Integer> id = new Property<>(CityTable.class, "id");
    public static final Property<Integer> zoningcode = new Property<>(CityTable.class, "zoningcode");
    public static final Property<String> name = new Property<>(CityTable.class, "name");
    public static final Property<String> parentid = new Property<>(CityTable.class, "parentid");
    public static final Property<String> shortname = new Property<>(CityTable.class, "shortname");
    public static final Property<String> leveltype = new Property<>(CityTable.class, "leveltype");
    public static final Property<String> citycode = new Property<>(CityTable.class, "citycode");
    public static final Property<String> zipcode = new Property<>(CityTable.class, "zipcode");
    public static final Property<String> street = new Property<>(CityTable.class, "street");
    public static final Property<String> pinyin = new Property<>(CityTable.class, "pinyin");

    /**
     * Order matches the column lists in getCreationQuery and getCompiledStatementQuery.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES =
            {id, zoningcode, name, parentid, shortname, leveltype, citycode, zipcode, street, pinyin};

    public CityTable_Table(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<CityTable> getModelClass() {
        return CityTable.class;
    }

    @Override
    public final String getTableName() {
        // The backticks are part of the returned string, so it can be placed into SQL as is.
        return "`city_table`";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, so columns added to this string do not
        // reach a table that already exists.
        return "CREATE TABLE IF NOT EXISTS `city_table`(`id` INTEGER, `zoningcode` INTEGER, `name` TEXT, `parentid` TEXT, `shortname` TEXT, `leveltype` TEXT, `citycode` TEXT, `zipcode` TEXT, `street` TEXT, `pinyin` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final Property getProperty(String columnName) {
        // Every case is backtick-quoted, so the lookup depends on quoteIfNeeded returning the name
        // in that form; an unknown column throws rather than returning null.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
            return id;
            case "`zoningcode`":
            return zoningcode;
            case "`name`":
            return name;
            case "`parentid`":
            return parentid;
            case "`shortname`":
            return shortname;
            case "`leveltype`":
            return leveltype;
            case "`citycode`":
            return citycode;
            case "`zipcode`":
            return zipcode;
            case "`street`":
            return street;
            case "`pinyin`":
            return pinyin;
            default:
            throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CityTable model, int start) {
        // start offsets every index; with start 0 the ten values fill placeholders 1 to 10 of
        // getCompiledStatementQuery in order, and id is bound from the model, not assigned by the
        // database.
        statement.bindLong(start + 1, model.getId());
        statement.bindLong(start + 2, model.getZoningcode());
        statement.bindStringOrNull(start + 3, model.getName());
        statement.bindStringOrNull(start + 4, model.getParentid());
        statement.bindStringOrNull(start + 5, model.getShortname());
        statement.bindStringOrNull(start + 6, model.getLeveltype());
        statement.bindStringOrNull(start + 7, model.getCitycode());
        statement.bindStringOrNull(start + 8, model.getZipcode());
        statement.bindStringOrNull(start + 9, model.getStreet());
        statement.bindStringOrNull(start + 10, model.getPinyin());
    }

    @Override
    public final void bindToInsertValues(ContentValues values, CityTable model) {
        // Keys use the same backtick-quoted spellings as the SQL strings.
        values.put("`id`", model.getId());
        values.put("`zoningcode`", model.getZoningcode());
        values.put("`name`", model.getName());
        values.put("`parentid`", model.getParentid());
        values.put("`shortname`", model.getShortname());
        values.put("`leveltype`", model.getLeveltype());
        values.put("`citycode`", model.getCitycode());
        values.put("`zipcode`", model.getZipcode());
        values.put("`street`", model.getStreet());
        values.put("`pinyin`", model.getPinyin());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CityTable model) {
        // Fills the single placeholder of getDeleteStatementQuery, so a delete matches on id
        // alone.
        statement.bindLong(1, model.getId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `city_table`(`id`,`zoningcode`,`name`,`parentid`,`shortname`,`leveltype`,`citycode`,`zipcode`,`street`,`pinyin`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Eleven placeholders: ten SET values followed by the WHERE id.
        return "UPDATE `city_table` SET `id`=?,`zoningcode`=?,`name`=?,`parentid`=?,`shortname`=?,`leveltype`=?,`citycode`=?,`zipcode`=?,`street`=?,`pinyin`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `city_table` WHERE `id`=?";
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CityTable model) {
        // Indexes 1 to 10 follow the SET list and 11 fills the WHERE clause; both use the model's
        // id, so an update rewrites id to its current value and cannot move a row to a new key.
        statement.bindLong(1, model.getId());
        statement.bindLong(2, model.getZoningcode());
        statement.bindStringOrNull(3, model.getName());
        statement.bindStringOrNull(4, model.getParentid());
        statement.bindStringOrNull(5, model.getShortname());
        statement.bindStringOrNull(6, model.getLeveltype());
        statement.bindStringOrNull(7, model.getCitycode());
        statement.bindStringOrNull(8, model.getZipcode());
        statement.bindStringOrNull(9, model.getStreet());
        statement.bindStringOrNull(10, model.getPinyin());
        statement.bindLong(11, model.getId());
    }

    @Override
    public final boolean exists(CityTable model, DatabaseWrapper wrapper) {
        // Runs a select filtered by getPrimaryConditionClause and reports whether any row came
        // back; only id is compared.
        return SQLite.select().from(CityTable.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CityTable model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The cast boxes the int id to fit Property<Integer>.
        clause.and(id.eq((Integer) model.getId()));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CityTable model) {
        // Each value is fetched by column name, not position, so the order of columns in the
        // cursor does not matter.
        model.setId(cursor.getIntOrDefault("id"));
        model.setZoningcode(cursor.getIntOrDefault("zoningcode"));
        model.setName(cursor.getStringOrDefault("name"));
        model.setParentid(cursor.getStringOrDefault("parentid"));
        model.setShortname(cursor.getStringOrDefault("shortname"));
        model.setLeveltype(cursor.getStringOrDefault("leveltype"));
        model.setCitycode(cursor.getStringOrDefault("citycode"));
        model.setZipcode(cursor.getStringOrDefault("zipcode"));
        model.setStreet(cursor.getStringOrDefault("street"));
        model.setPinyin(cursor.getStringOrDefault("pinyin"));
    }

    @Override
    public final CityTable newInstance() {
        // Returns an empty model; loadFromCursor then sets every field from a row.
        return new CityTable();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Returns the shared static array itself, so changing an element affects every caller.
        return ALL_COLUMN_PROPERTIES;
    }
}
