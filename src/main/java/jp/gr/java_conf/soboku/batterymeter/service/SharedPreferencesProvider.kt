/*
 * Exposes the app's default SharedPreferences file through one content URI: query reads a single
 * key, update writes typed values, and delete removes a key. onCreate opens the file once, and
 * every other call works on that same handle. The key to read or remove travels in the selection
 * argument, not in the URI. insert and getType do nothing and return null.
 */
package jp.gr.java_conf.soboku.batterymeter.service

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import prefs.PrefsNames

class SharedPreferencesProvider : ContentProvider() {
    /**
     * Set in onCreate, which the platform runs before any query, update or delete reaches the
     * provider.
     */
    private lateinit var mSp: SharedPreferences

    companion object {
        val CONTENT_URI: Uri =
            Uri.parse("content://jp.gr.java_conf.soboku.batterymeter.provider/default")
    }

    override fun onCreate(): Boolean {
        this.mSp = context!!.getSharedPreferences(
            PrefsNames.getDefaultName(context!!),
            Context.MODE_PRIVATE
        )
        return true
    }

    override fun query(
        uri: Uri, projection: Array<String?>?, selection: String?,
        selectionArgs: Array<String?>?, sortOrder: String?
    ): Cursor? {
        var result: MatrixCursor? = null

        if (uri.pathSegments == null) {
            return result
        }

        // Uri equality compares the full string form, so a URI with a trailing slash or an added
        // query string gets a null result.
        if (uri == CONTENT_URI) {
            if (selection == null) {
                return result
            }

            // An absent key gives null rather than an empty cursor, as a null selection or a
            // different URI does.
            if (mSp.contains(selection)) {
                val all = mSp.all
                var value = all[selection]

                // Booleans are returned as 1 / 0
                if (value is Boolean) {
                    // Cursor has no boolean getter, so callers read the flag with getInt.
                    value = if (value) 1 else 0
                }

                val columns = arrayOf("key", "value")

                result = MatrixCursor(columns)
                // The single row holds the key and then its value, e.g. ("level_low", 30).
                result.addRow(arrayOf<Any?>(selection, value))
            }
        }

        return result
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        var result = 0

        if (uri.pathSegments == null) {
            return result
        }

        if (uri == CONTENT_URI) {
            if (mSp.contains(selection)) {
                val edit = mSp.edit()
                edit.remove(selection)
                edit.apply()
            } else {
                result = 1
            }
        }

        return result
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        var result = 0

        if (uri.pathSegments == null) {
            return result
        }

        if (uri == CONTENT_URI) {
            if (values == null) {
                return result
            }

            var value: Any?
            val edit = mSp.edit()
            // Each value is written by its runtime type. Any other type, or a null value, is
            // skipped without error, and keys missing from values are left as they are.
            for (s in values.keySet()) {
                value = values[s]

                if (value is String) {
                    edit.putString(s, value)
                }

                if (value is Int) {
                    edit.putInt(s, value)
                }

                if (value is Boolean) {
                    edit.putBoolean(s, value)
                }

                if (value is Float) {
                    edit.putFloat(s, value)
                }

                if (value is Long) {
                    edit.putLong(s, value)
                }

                if (value is Set<*>) {
                    @Suppress("UNCHECKED_CAST")
                    edit.putStringSet(s, value as Set<String>?)
                }
            }

            // One apply commits all keys together and writes to disk in the background. result
            // becomes 1 even if no value matched a type.
            edit.apply()
            result = 1
        }

        return result
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
