/*
 * Replaces the app's city database with a copy bundled in assets, then initialises DBFlow. The
 * copy runs when the stored version marker is not 1.6.1 or the database file is missing. It is a
 * Flowable that closes the open database, deletes its file and streams the asset into place. On
 * success it saves the marker, and DBFlow is initialised after both success and failure. When no
 * copy is needed, initDatabase does not call FlowManager.init.
 */
package app.util;

import cn.com.mimenix.base.BaseApplication;

import com.orhanobut.hawk.Hawk;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

public class DatabaseInitializer {

    /*初始化数据库*/
    public static void initDatabase() {
        final String version = (String) Hawk.get("DATABASE_VERSION");
        final File dbPath = BaseApplication.Companion.getInstance().getDatabasePath("super_zoom_city_database.db");
        // A missing marker fails the equals check, so a first run copies too.
        if (!"1.6.1".equals(version) || !dbPath.exists()) {
            //版本更新时 复制新的数据库
            copyDatabaseFromAssets()
                    .subscribe((Consumer<String>) s -> {
                        Hawk.put("DATABASE_VERSION", "1.6.1");
                        FlowManager.init(BaseApplication.Companion.getInstance());
                    }, throwable -> FlowManager.init(BaseApplication.Companion.getInstance()));
        }
    }

    public static Flowable<String> copyDatabaseFromAssets() {
        return Flowable.fromCallable(() -> {
            // The open database is closed before its file is deleted and overwritten.
            FlowManager.getDatabase("super_zoom_city_database").close();
            File dbFile = BaseApplication.Companion.getInstance().getDatabasePath("super_zoom_city_database.db");
            if (dbFile.exists()) {
                dbFile.delete();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = BaseApplication.Companion.getInstance().getAssets().open("city.db");
                outputStream = new FileOutputStream(dbFile);
                // Copies in 10 KB chunks until read reports no more bytes.
                byte[] buffer = new byte[1024 * 10];
                int length = 0;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure is rethrown as a NullPointerException, which reaches the error
                // callback in initDatabase.
                throw new NullPointerException("该公司数据获失败");
            } finally {
                // Closing again also covers the failure path, where the explicit close calls above
                // were skipped.
                closeQuietly(outputStream);
                closeQuietly(inputStream);
            }
            // The empty string only signals that the copy finished.
            return "";
        });
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

}
