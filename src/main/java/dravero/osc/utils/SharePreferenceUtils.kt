/*
 * Property delegate that reads and writes the default SharedPreferences on every access, with no
 * cache, so two delegates on the same key see each other's writes. The owner must be a Context,
 * such as an Activity or Service, because the delegate opens the preferences through it.
 */
package dravero.osc.utils

import android.content.Context
import androidx.preference.PreferenceManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A String, Int or Boolean property kept under key in the app's SharedPreferences, read through its owner's context */
class SharePreferenceUtils<T>(private val key: String, private val default: T) : ReadWriteProperty<Context, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Context, property: KProperty<*>): T {
        val prefs = PreferenceManager.getDefaultSharedPreferences(thisRef)
        // The stored type is chosen from the default's runtime type, not T; a default of any other
        // type, such as Long, throws on the first read.
        return when (default) {
            is String -> prefs.getString(key, default)
            is Int -> prefs.getInt(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            else -> throw IllegalArgumentException("$key: unsupported type")
        } as T
    }

    override fun setValue(thisRef: Context, property: KProperty<*>, value: T) {
        val editor = PreferenceManager.getDefaultSharedPreferences(thisRef).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> throw IllegalArgumentException("$key: unsupported type")
        }
        // apply updates memory at once and writes to disk in the background, so a read right
        // afterwards already sees the new value.
        editor.apply()
    }
}
