/*
 * Row model for the city table. CityTable_Table maps each field to a column with the same name and
 * uses id as the primary key. Rows are filled and read through the getters and setters.
 */
package cn.com.mimenix.db;

import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The annotation attaches this class to MimeNixDatabase; the column list and SQL live in
 * CityTable_Table.
 */
@Table(database = MimeNixDatabase.class)
public class CityTable {
    /**
     * Primary key; since it is an int, any row saved without setting it uses key 0, and two such
     * rows share that key.
     */
    public int id; //数据库id
    public int zoningcode; //区域码
    public String name; //区域名字
    /**
     * Kept as text, while id is an integer.
     */
    public String parentid;
    public String shortname; //短名字
    public String leveltype;
    public String citycode;
    public String zipcode;
    public String street;
    public String pinyin;

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLeveltype() {
        return leveltype;
    }

    public void setLeveltype(String leveltype) {
        this.leveltype = leveltype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public int getZoningcode() {
        return zoningcode;
    }

    public void setZoningcode(int zoningcode) {
        this.zoningcode = zoningcode;
    }
}
