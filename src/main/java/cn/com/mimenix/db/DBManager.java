/*
 * Copies a bundled city database from the app's assets into the app's database folder and answers
 * city lookups from it. The constructor builds the target path, removes the V1 file, and copies
 * the V2 file if it is absent. getAllCities and searchCity each open that file, turn every row of
 * the cities table into a CityChooseBean, close it, and sort by the first pinyin letter. A static
 * helper applies the same first-letter ordering to CityBean lists by their spell.
 */
package cn.com.mimenix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.com.mimenix.bean.CityBean;
import cn.com.mimenix.bean.CityChooseBean;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DBManager {
    /**
     * Ends with a separator so file names are appended directly; with a data directory of "/data"
     * and package "a.b" it becomes "/data/data/a.b/databases/".
     */
    public String DB_PATH;
    /**
     * Bytes moved per loop pass in copyDBFile; it changes only how many passes the copy takes.
     */
    public static final int BUFFER_SIZE = 1024;
    public Context mContext;

    public DBManager(Context context) {
        this.mContext = context;
        //获得当前app数据库文件存放地址  File.separator->/  目录的名称分隔符 如在linux、mac就是/ windows就是\
        DB_PATH = File.separator + "data" + Environment.getDataDirectory().getAbsolutePath() + File.separator
                + mContext.getPackageName() + File.separator + "databases" + File.separator;
        // The copy runs on the constructing thread before construction returns, so queries made
        // afterwards find the file unless the copy failed.
        copyDBFile();
    }

    /**
     * 拷贝数据库到指定的位置
     */
    private void copyDBFile() {
        //创建文件夹
        File dir = new File(DB_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //删除旧的版本的数据库
        File oldDBFileV1 = new File(DB_PATH + DBConfig.DB_NAME_V1);
        // Any V1 file found is removed on every construction, not only the first.
        if (oldDBFileV1.exists()) {
            oldDBFileV1.delete();
        }
        //判断数据库文件是否存在，若不存在则执行拷贝
        File file = new File(DB_PATH + DBConfig.DB_NAME_V2);
        // The copy happens only when the V2 file is absent; an existing file is kept as it is.
        if (!file.exists()) {
            InputStream is = null;
            OutputStream os = null;
            try {
                //获得工程目录文件夹中的数据库文件
                is = mContext.getResources().getAssets().open(DBConfig.DB_NAME_V2);
                //用输出流拷贝到指定位置
                os = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                int length = 0;
                // The loop stops once read returns -1 at the end of the stream.
                while ((length = is.read(buffer, 0, buffer.length)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                // Closing here and again in finally is harmless because closeQuietly ignores
                // errors.
                os.close();
                is.close();
            } catch (IOException e) {
                // On an IOException the stack trace is printed, the incomplete file is removed so a
                // later instance copies it again, and construction continues.
                e.printStackTrace();
                closeQuietly(os);
                // With os null, the finally block skips it, since closeQuietly returns at once for
                // null.
                os = null;
                file.delete();
            } finally {
                closeQuietly(os);
                closeQuietly(is);
            }
        }
    }

    /**
     * Closes c, accepting null and discarding any IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }


    /**
     * Sorts the given list in place and returns that same list, ordered only by the first
     * character of each spell. Collections.sort is stable, so entries sharing a first character
     * keep their input order. A null or empty spell throws.
     */
    public static List<CityBean> sortCityList(List<CityBean> zooCityList) {
        Collections.sort(zooCityList, new ZooCityComparator());
        return zooCityList;
    }

    /**
     * Public but with a private constructor, so only DBManager can create one.
     */
    public static class ZooCityComparator implements Comparator<CityBean> {
        private ZooCityComparator() {
        }

        @Override
        public int compare(CityBean c1, CityBean c2) {
            // Compares one-character strings case-sensitively: "beijing" and "baoding" compare
            // equal, and "Shanghai" sorts before "beijing" because 'S' comes before 'b'.
            String pinyin1 = c1.getSpell().substring(0, 1);
            String pinyin2 = c2.getSpell().substring(0, 1);
            return pinyin1.compareTo(pinyin2);
        }
    }


    /**
     * 查询所有城市信息
     *
     * @return city的集合
     */
    public List<CityChooseBean> getAllCities() {

        //打开数据库
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DBConfig.DB_NAME_V2, null);
        // Column indexes are looked up by name for each row, so the table's column order need not
        // match DBConfig.
        Cursor cursor = db.rawQuery("select * from " + DBConfig.TABLE_NAME, null);
        List<CityChooseBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String c_name = cursor.getString(cursor.getColumnIndex(DBConfig.COLUMN_C_NAME));
            String c_province = cursor.getString(cursor.getColumnIndex(DBConfig.COLUMN_C_PROVINCE));
            String c_pinyin = cursor.getString(cursor.getColumnIndex(DBConfig.COLUMN_C_PINYIN));
            String c_code = cursor.getString(cursor.getColumnIndex(DBConfig.COLUMN_C_CODE));
            CityChooseBean city = new CityChooseBean(c_name, c_province, c_pinyin, c_code);
            list.add(city);
        }
        cursor.close();
        db.close();

        // The order follows CityComparator, which looks only at the first pinyin character.
        Collections.sort(list, new CityComparator());

        return list;
    }

    public List<CityChooseBean> searchCity(String keyword) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DBConfig.DB_NAME_V2, null);  //打开数据库
        // keyword is bound as a parameter, not spliced into the SQL. Names match anywhere (%kw%)
        // but pinyin only as a prefix (kw%), so "an" finds any name containing it or any pinyin
        // starting with it. A null keyword is turned into the text "null" by concatenation.
        Cursor cursor = db.rawQuery("select * from " + DBConfig.TABLE_NAME + " where " + DBConfig.COLUMN_C_NAME
                + " like ? or " + DBConfig.COLUMN_C_PINYIN + " like ? ", new String[]{"%" + keyword + "%", keyword + "%"});
        List<CityChooseBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String c_name = cursor.getString(cursor.getColumnIndex(DBConfig.COLUMN_C_NAME));
            String c_province = cursor.getString(cursor.getColumnIndex(DBConfig.COLUMN_C_PROVINCE));
            String c_pinyin = cursor.getString(cursor.getColumnIndex(DBConfig.COLUMN_C_PINYIN));
            String code = cursor.getString(cursor.getColumnIndex(DBConfig.COLUMN_C_CODE));
            CityChooseBean city = new CityChooseBean(c_name, c_province, c_pinyin, code);
            list.add(city);
        }
        cursor.close();
        db.close();

        Collections.sort(list, new CityComparator());
        return list;
    }


    /**
     * A non-static inner class with a private constructor, so it is created only from a DBManager
     * instance.
     */
    public class CityComparator implements Comparator<CityChooseBean> {
        private CityComparator() {
        }

        @Override
        public int compare(CityChooseBean c1, CityChooseBean c2) {
            // Orders by the first pinyin character only, case-sensitively; an empty or null pinyin
            // throws.
            String pinyin1 = c1.getPinyin().substring(0, 1);
            String pinyin2 = c2.getPinyin().substring(0, 1);
            return pinyin1.compareTo(pinyin2);
        }
    }
}
