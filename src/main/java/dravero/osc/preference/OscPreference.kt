/*
 * Names the connection settings and validates them before use. Each constant's name is its
 * SharedPreferences key, read through the accessor functions. defaultValue is text because the
 * accessors parse numbers out of stored strings.
 */
package dravero.osc.preference

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import dravero.osc.preference.accessor.getIntPrefValue
import dravero.osc.preference.accessor.getStringPrefValue

/** The keys that the HOME and SETTING screens edit, each with the value it has until it is set */
enum class OscPreference(val defaultValue: String) {
    HOME_HOSTNAME(""),
    SSL_PORT("443"),
    RECONNECTION_ENABLED("false"),
    RECONNECTION_INTERVAL("5"),
}

/** Returns null when the settings that a connection uses are valid, else a message naming the first invalid one. */
fun checkPreferences(prefs: SharedPreferences): String? {
    // Checks run in order and return at the first failure, so a missing hostname is reported even
    // when the port is also bad.
    if (getStringPrefValue(OscPreference.HOME_HOSTNAME, prefs).isEmpty()) {
        return "HOME_HOSTNAME is missing"
    }
    // Non-numeric text arrives here as -1 and fails the range check; "70000" parses but lies above
    // 65535.
    if (getIntPrefValue(OscPreference.SSL_PORT, prefs) !in 0..65535) {
        return "SSL_PORT must be a number from 0 to 65535"
    }
    if (getIntPrefValue(OscPreference.RECONNECTION_INTERVAL, prefs) < 1) {
        return "RECONNECTION_INTERVAL must be a positive number"
    }
    return null
}

fun toastInvalidSetting(message: String, context: Context) {
    Toast.makeText(context, "INVALID SETTING: $message", Toast.LENGTH_LONG).show()
}
