/*
 * Runs the connection as a VpnService driven by start intents. Each connect closes the previous
 * socket and hands the blocking connect and read to a new thread, which reports through post. The
 * @Volatile link field is the only shared state. Worker threads compare it with their own socket,
 * so a link that was closed or replaced reports no failure and no drop.
 */
package dravero.osc.service

import android.content.Intent
import android.net.VpnService
import androidx.preference.PreferenceManager
import com.jeremyliao.liveeventbus.LiveEventBus
import dravero.osc.event.ConnectStatusEvent
import dravero.osc.preference.OscPreference
import dravero.osc.preference.accessor.getIntPrefValue
import dravero.osc.preference.accessor.getStringPrefValue
import dravero.osc.utils.SharePreferenceUtils
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Connects and disconnects the VPN on the actions "dravero.osc.connect" and "dravero.osc.disconnect" and reports
 * each change as a ConnectStatusEvent. The SSTP tunnel itself (the SSTP/PPP exchange and the tun device) is not
 * built here: a plain TCP link to HOME_HOSTNAME:SSL_PORT stands in for it, as the README says.
 */
class SstpVpnService : VpnService() {
    @Volatile
    private var link: Socket? = null

    private var closeVpnByUser by SharePreferenceUtils("CLOSE_VPN_BY_USER", false)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "dravero.osc.connect" -> connect()
            "dravero.osc.disconnect" -> {
                close()
                stopSelf()
            }
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated until another
        // intent arrives.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        close()
        super.onDestroy()
    }

    /** Opens a new link in place of any open one; only the current link reports. */
    private fun connect() {
        close()
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val host = getStringPrefValue(OscPreference.HOME_HOSTNAME, prefs)
        val port = getIntPrefValue(OscPreference.SSL_PORT, prefs)
        val socket = Socket()
        link = socket
        thread {
            try {
                // The connect attempt is limited to 10 seconds. A port of -1, which
                // getIntPrefValue returns for non-numeric text, makes InetSocketAddress throw
                // inside this try, so it too is posted as status 3.
                socket.connect(InetSocketAddress(host, port), 10000)
            } catch (e: Exception) {
                if (link === socket) post(3, e.message ?: e.toString())
                return@thread
            }
            post(2, "已连接")
            val reason = try {
                // read blocks for each byte. It returns -1 when the server ends the stream and
                // throws when close() shuts the socket from another thread.
                while (socket.getInputStream().read() >= 0) {
                }
                "服务器断开了连接"
            } catch (e: Exception) {
                e.message ?: e.toString()
            }
            // A drop is reported only while this socket is still current and the stored
            // CLOSE_VPN_BY_USER flag is false.
            if (link === socket && !closeVpnByUser) post(6, reason)
        }
    }

    private fun close() {
        link?.close()
        link = null
    }

    private fun post(status: Int, message: String) {
        LiveEventBus.get(ConnectStatusEvent::class.java).post(ConnectStatusEvent(status, message))
    }
}
