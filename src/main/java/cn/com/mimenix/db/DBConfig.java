/*
 * Names the bundled city database files and the table and column names that DBManager reads from
 * the newer file.
 */
package cn.com.mimenix.db;

public class DBConfig {

    /**
     * DBManager deletes a file with this name when it is constructed.
     */
    public static final String DB_NAME_V1 = "china_cities.db";

    public static final String DB_NAME_V2 = "china_cities_v2.db";
    /**
     * Points to the V2 name.
     */
    public static final String LATEST_DB_NAME = DBConfig.DB_NAME_V2;

    public static final String TABLE_NAME = "cities";
    public static final String COLUMN_C_NAME = "c_name";
    public static final String COLUMN_C_PROVINCE = "c_province";
    public static final String COLUMN_C_PINYIN = "c_pinyin";
    public static final String COLUMN_C_CODE = "c_code";

}
