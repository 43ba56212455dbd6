package cn.com.mimenix.db;

import android.content.ContentValues;

import orm.sqlite.data.core.config.DatabaseDescriptor;
import orm.sqlite.data.core.sql.SqlText;
import orm.sqlite.data.core.sql.language.ConditionGroup;
import orm.sqlite.data.core.sql.language.SqlQuery;
import orm.sqlite.data.core.sql.language.property.ColumnProperty;
import orm.sqlite.data.core.sql.language.property.QueryProperty;
import orm.sqlite.data.core.structure.TableAdapter;
import orm.sqlite.data.core.structure.database.BoundStatement;
import orm.sqlite.data.core.structure.database.DatabaseHandle;
import orm.sqlite.data.core.structure.database.ModelCursor;

/**
 * Binds CityTable to `city_table`. Several things must list the columns in the same order:
 * ALL_COLUMN_PROPERTIES, the creation query, the insert and update SQL, and every bind call.
 * Adding a column means editing each of them.
 */
public final class CityTable_Table extends TableAdapter<CityTable> {
    public static final ColumnProperty<Integer> id = new ColumnProperty<>(CityTable.class, "id");
    public static final ColumnProperty<Integer> zoningcode = new ColumnProperty<>(CityTable.class, "zoningcode");
    public static final ColumnProperty<String> name = new ColumnProperty<>(CityTable.class, "name");
    public static final ColumnProperty<String> parentid = new ColumnProperty<>(CityTable.class, "parentid");
    public static final ColumnProperty<String> shortname = new ColumnProperty<>(CityTable.class, "shortname");
    public static final ColumnProperty<String> leveltype = new ColumnProperty<>(CityTable.class, "leveltype");
    public static final ColumnProperty<String> citycode = new ColumnProperty<>(CityTable.class, "citycode");
    public static final ColumnProperty<String> zipcode = new ColumnProperty<>(CityTable.class, "zipcode");
    public static final ColumnProperty<String> street = new ColumnProperty<>(CityTable.class, "street");
    public static final ColumnProperty<String> pinyin = new ColumnProperty<>(CityTable.class, "pinyin");

    public static final QueryProperty[] ALL_COLUMN_PROPERTIES =
            {id, zoningcode, name, parentid, shortname, leveltype, citycode, zipcode, street, pinyin};

    public CityTable_Table(DatabaseDescriptor database) {
        super(database);
    }

    @Override
    public final Class<CityTable> getModelClass() {
        return CityTable.class;
    }

    @Override
    public final String getTableName() {
        return "`city_table`";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched. A schema change made here is not
        // applied to a table that was already created.
        return "CREATE TABLE IF NOT EXISTS `city_table`(`id` INTEGER, `zoningcode` INTEGER, `name` TEXT, `parentid` TEXT, `shortname` TEXT, `leveltype` TEXT, `citycode` TEXT, `zipcode` TEXT, `street` TEXT, `pinyin` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final ColumnProperty getProperty(String columnName) {
        // Lookup compares against backtick-quoted names, so the input goes through SqlText.quote
        // first. An unknown name throws instead of returning null.
        switch (SqlText.quote(columnName)) {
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
    public final void bindToInsertStatement(BoundStatement statement, CityTable model, int start) {
        // Placeholders are 1-based and offset by start, so this model fills start+1 to start+10.
        // For example, with start 0, id binds to index 1 and pinyin to index 10.
        statement.bindNumber(start + 1, model.getId());
        statement.bindNumber(start + 2, model.getZoningcode());
        statement.bindText(start + 3, model.getName());
        statement.bindText(start + 4, model.getParentid());
        statement.bindText(start + 5, model.getShortname());
        statement.bindText(start + 6, model.getLeveltype());
        statement.bindText(start + 7, model.getCitycode());
        statement.bindText(start + 8, model.getZipcode());
        statement.bindText(start + 9, model.getStreet());
        statement.bindText(start + 10, model.getPinyin());
    }

    @Override
    public final void bindToInsertValues(ContentValues values, CityTable model) {
        // Keys carry the same backtick quoting as the SQL text.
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
    public final void bindToDeleteStatement(BoundStatement statement, CityTable model) {
        // The delete query has a single placeholder, which holds the id.
        statement.bindNumber(1, model.getId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `city_table`(`id`,`zoningcode`,`name`,`parentid`,`shortname`,`leveltype`,`citycode`,`zipcode`,`street`,`pinyin`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // There are eleven placeholders: ten in SET and one in WHERE. The id fills both the first
        // SET slot and the WHERE slot.
        return "UPDATE `city_table` SET `id`=?,`zoningcode`=?,`name`=?,`parentid`=?,`shortname`=?,`leveltype`=?,`citycode`=?,`zipcode`=?,`street`=?,`pinyin`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `city_table` WHERE `id`=?";
    }

    @Override
    public final void bindToUpdateStatement(BoundStatement statement, CityTable model) {
        statement.bindNumber(1, model.getId());
        statement.bindNumber(2, model.getZoningcode());
        statement.bindText(3, model.getName());
        statement.bindText(4, model.getParentid());
        statement.bindText(5, model.getShortname());
        statement.bindText(6, model.getLeveltype());
        statement.bindText(7, model.getCitycode());
        statement.bindText(8, model.getZipcode());
        statement.bindText(9, model.getStreet());
        statement.bindText(10, model.getPinyin());
        // Index 11 fills WHERE `id`=? with the same id bound at index 1. An update therefore only
        // matches the row with that id and can never change a row's primary key.
        statement.bindNumber(11, model.getId());
    }

    @Override
    public final boolean exists(CityTable model, DatabaseHandle wrapper) {
        // Existence is a select on the primary key only. No other column is compared.
        return SqlQuery.select().from(CityTable.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(CityTable model) {
        ConditionGroup clause = ConditionGroup.create();
        // The cast boxes the int id to fit ColumnProperty<Integer>.
        clause.and(id.eq((Integer) model.getId()));
        return clause;
    }

    @Override
    public final void loadFromCursor(ModelCursor cursor, CityTable model) {
        // Values are read by column name, so the cursor's column order need not match the table's.
        model.setId(cursor.readInt("id"));
        model.setZoningcode(cursor.readInt("zoningcode"));
        model.setName(cursor.readString("name"));
        model.setParentid(cursor.readString("parentid"));
        model.setShortname(cursor.readString("shortname"));
        model.setLeveltype(cursor.readString("leveltype"));
        model.setCitycode(cursor.readString("citycode"));
        model.setZipcode(cursor.readString("zipcode"));
        model.setStreet(cursor.readString("street"));
        model.setPinyin(cursor.readString("pinyin"));
    }

    @Override
    public final CityTable newInstance() {
        return new CityTable();
    }

    @Override
    public final QueryProperty[] getAllColumnProperties() {
        // This returns the shared static array itself, so a caller writing into it changes it for
        // every adapter.
        return ALL_COLUMN_PROPERTIES;
    }
}
