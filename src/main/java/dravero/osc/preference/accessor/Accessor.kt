/*
 * Reads and writes OscPreference values under the constant's name, with number and boolean
 * wrappers over string storage.
 */
package dravero.osc.preference.accessor

import android.content.SharedPreferences
import dravero.osc.preference.OscPreference

// The preference screens edit HOME_HOSTNAME, SSL_PORT and RECONNECTION_INTERVAL as text, RECONNECTION_ENABLED as a switch.

fun getStringPrefValue(key: OscPreference, prefs: SharedPreferences): String {
    // A key that was never written yields key.defaultValue. Call this only for keys stored as
    // strings: getString throws ClassCastException when the key holds a Boolean, as
    // RECONNECTION_ENABLED does after setBooleanPrefValue.
    return prefs.getString(key.name, null) ?: key.defaultValue
}

/** -1 where the stored text is not a number */
fun getIntPrefValue(key: OscPreference, prefs: SharedPreferences): Int {
    return getStringPrefValue(key, prefs).toIntOrNull() ?: -1
}

fun setStringPrefValue(value: String, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putString(key.name, value).apply()
}

fun setIntPrefValue(value: Int, key: OscPreference, prefs: SharedPreferences) {
    // The number is stored as text, so 7 becomes "7", the same form the text-editing preference
    // screens write.
    setStringPrefValue(value.toString(), key, prefs)
}

fun setBooleanPrefValue(value: Boolean, key: OscPreference, prefs: SharedPreferences) {
    prefs.edit().putBoolean(key.name, value).apply()
}
