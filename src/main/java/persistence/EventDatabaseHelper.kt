/*
 * Opens a SQLite database whose schema comes from an ordered list of statements: on creation it
 * runs every statement up to schemaVersion, and on upgrade only those between the two versions.
 */
package persistence

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class EventDatabaseHelper(context: Context, private val schemaVersion: Int, name: String) :
    SQLiteOpenHelper(context, name, null, schemaVersion) {

    override fun onCreate(db: SQLiteDatabase) {
        onUpgrade(db, 0, schemaVersion)
    }

    // Runs the statements the old version lacks; statement i brings the schema to version i + 1
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Going from 0 to 1 drops none and takes one, the CREATE TABLE; versions past the end of
        // the list run nothing more.
        migrations.drop(oldVersion).take(newVersion - oldVersion).forEach(db::execSQL)
    }

    companion object {
        private val migrations = listOf(
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, payload BLOB NOT NULL, timestamp_ms INTEGER NOT NULL)"
        )
    }
}
