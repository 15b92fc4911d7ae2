/*
 * Drives the app by hand rather than asserting anything: a single Robolectric test brings the
 * provider process up, points the app's SSL port at the port it accepts links on, and builds the
 * chosen activity through its whole startup. It then lets wall time and the main looper take
 * turns, so network replies can land before the window's texts are printed and its pixels are
 * captured.
 */
package dravero.osc

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dravero.osc.preference.OscPreference
import dravero.osc.preference.accessor.setIntPrefValue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the stand-ins, launches the manifest's launcher activity, or the activity
 * that -Dactivity names, runs its looper for a few seconds, prints the texts its window shows and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        // Reading api runs the Stubs initializer, which starts the provider process and waits
        // until its API port accepts connections.
        Stubs.api
        // 18443 is the default VPN port of stubs/ProviderStub.java, so the app's links reach its
        // listeners.
        setIntPrefValue(18443, OscPreference.SSL_PORT, prefs())
        val app = RuntimeEnvironment.getApplication()
        // A simple class name is expected, e.g. -Dactivity=SettingActivity gives
        // dravero.osc.activity.SettingActivity; without the property the launcher intent is used,
        // and the !! fails the run if the manifest names none.
        val intent = System.getProperty("activity")?.let { Intent().setClassName(app, "dravero.osc.activity.$it") }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // 30 rounds of 100 ms give about three seconds of wall time. idleFor(0) runs only what is
        // already due and never moves the looper clock, so delayed work such as countdowns stays
        // pending.
        repeat(30) {
            Thread.sleep(100)
            idleFor(0)
        }
        val window = activity.window.decorView
        printTexts(window)
        // The decor view has a size because setup() laid it out; NATIVE graphics mode makes draw
        // produce real pixels.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screen.png")
    }

    private fun printTexts(view: View) {
        // A hidden parent hides its whole subtree, so the recursion stops there for GONE and
        // INVISIBLE views alike.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
