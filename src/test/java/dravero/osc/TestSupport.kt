/*
 * Shared helpers for the Robolectric tests. Stubs starts the provider process once per JVM, signIn
 * seeds the account preferences, and startMain and connectedMain bring MainActivity to a loaded or
 * connected state. ServiceHost delivers the service intents the app starts, since nothing else
 * does under Robolectric. Network replies arrive on other threads, so every wait here alternates
 * real sleeps with runs of the paused main looper, and throws after a fixed wall-clock deadline.
 */
package dravero.osc

import android.app.Activity
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import dravero.osc.activity.MainActivity
import dravero.osc.service.SstpVpnService
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.net.Socket
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** stubs/ProviderStub.java, started once for this JVM at the address that the build's dravero.osc.api names */
object Stubs {
    /**
     * The property must be set: Kotlin's null check on this non-null String fails the initializer
     * without it.
     */
    val api: String = System.getProperty("dravero.osc.api")

    init {
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Runs the provider as a single-file source program on this same JVM, resolved against the
        // working directory, which must therefore be the project root; its output goes to
        // target/stub.log, not the test console.
        val process = ProcessBuilder(java, "stubs/ProviderStub.java").redirectErrorStream(true)
            .redirectOutput(File("target/stub.log")).start()
        // Nothing else stops the process, so the hook kills it when this JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val url = URL(api)
        val end = System.currentTimeMillis() + 30000
        // Polls the API port every 100 ms with a connect-and-close; the provider binds its VPN
        // listeners before starting the API, so once this succeeds both are up. After 30 s the
        // check throws, failing whichever test first touched Stubs.
        while (runCatching { Socket(url.host, url.port).close() }.isFailure) {
            check(System.currentTimeMillis() < end) { "ProviderStub did not start" }
            Thread.sleep(100)
        }
    }

    /** Runs block with the app's API at url in place of this one */
    fun withApi(url: String, block: () -> Unit) {
        // Only the system property changes; finally puts api back even when block throws, so a
        // failing test leaves the next one on the usual address.
        System.setProperty("dravero.osc.api", url)
        try {
            block()
        } finally {
            System.setProperty("dravero.osc.api", api)
        }
    }

    /** Drops every VPN link */
    fun drop() {
        URL(api + "drop").readText()
    }
}

fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

/** Runs the main looper while other threads (the network) work, until done() */
fun idleUntil(done: () -> Boolean) {
    // 15 s of wall time, not looper time; done() is checked first, so a condition that is already
    // true returns without running the looper.
    val end = System.currentTimeMillis() + 15000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        // idle() runs everything already due on the paused looper without moving its clock, so
        // callbacks posted from network threads run here while delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Runs the main looper's clock forward */
fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.status() = window.decorView.text(R.id.tv_status)

/** The text of the ProgressDialog shown last */
fun dialogText(): String =
    ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString()

/** An account as LoginActivity stores it, valid until expiry, and SSL_PORT pointed at the VPN stand-in */
fun signIn(expiry: Date = Date(System.currentTimeMillis() + 86400000)) {
    // Makes sure the provider process is up before any screen calls the API.
    Stubs.api
    // Every value is stored as a string, SSL_PORT included, with the expiry as yyyy-MM-dd
    // HH:mm:ss. commit() writes synchronously, so an activity built next reads them. The default
    // is 86400000 ms, one day ahead, and a past date gives an expired account.
    prefs().edit().putString("user_name", "bob").putString("num", "1")
        .putString("user_time", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expiry))
        .putString("SSL_PORT", "18443").commit()
}

/** MainActivity with the server list and public IP loaded */
fun startMain(): ActivityController<MainActivity> {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup()
    // Loaded means both that the public IP text is filled and that HOME_HOSTNAME has been stored;
    // if either never happens, the wait throws after 15 s.
    idleUntil { main.get().window.decorView.text(R.id.tv_ips).isNotEmpty() && prefs().contains("HOME_HOSTNAME") }
    return main
}

/** MainActivity connected, through host, to the server that it starts with */
fun connectedMain(host: ServiceHost): ActivityController<MainActivity> {
    signIn()
    val main = startMain()
    // A null prepare result means VPN consent is already granted, so the click connects without
    // starting a consent activity.
    ShadowVpnService.setPrepareResult(null)
    main.get().findViewById<View>(R.id.btn_connect).performClick()
    // The status must read connecting right after the click, before any service intent has been
    // delivered.
    assertEquals("连接中...", main.get().status())
    host.awaitStatus(main.get(), "已连接")
    return main
}

/** Hands each intent that the app started for SstpVpnService to one service, as Android would */
class ServiceHost {
    /**
     * Built on the first intent and reused afterwards, so every later intent reaches the same
     * instance.
     */
    private var service: ServiceController<SstpVpnService>? = null

    fun run() {
        while (true) {
            // Takes the intents passed to startService one at a time until the queue is empty;
            // each is taken only once, so run() can be called again and again.
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
            val controller = service ?: Robolectric.buildService(SstpVpnService::class.java, intent).create()
            service = controller
            controller.withIntent(intent).startCommand(0, 0)
        }
    }

    /** Lets the service take the app's intents and the looper take its events until the status shows */
    fun awaitStatus(main: MainActivity, text: String) = idleUntil {
        run()
        main.status() == text
    }

    /** Ends the service, and with it its link, so that no later test hears of it */
    fun stop() {
        // Does nothing if no intent was ever delivered.
        service?.destroy()
    }
}

/** The latest toast's text, also where ToastUtils shows it in a view of its own */
fun toastText(): String? = ShadowToast.getTextOfLatestToast()
    ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
