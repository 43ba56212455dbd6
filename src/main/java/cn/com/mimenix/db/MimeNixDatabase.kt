/*
 * DBFlow @Database declaration; NAME is a compile-time constant so the annotation argument can
 * reference it.
 */
package cn.com.mimenix.db

import com.raizlabs.android.dbflow.annotation.Database

@Database(name = MimeNixDatabase.NAME)
class MimeNixDatabase {
    companion object {
        const val NAME = "super_zoom_city_database"
    }
}
