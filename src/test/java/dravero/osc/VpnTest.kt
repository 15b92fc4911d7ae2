/*
 * Robolectric tests of MainActivity's connect flow against the provider process: each test signs
 * in, loads the server list, clicks buttons or posts events, and reads the status text, toasts and
 * dialogs. host.run() must follow each action that starts the service, since nothing else delivers
 * those intents. idleFor moves the looper clock through the delays the screen waits on, such as
 * the 3-second button lockouts. The @After method ends both the activity and the service, so no
 * live link reaches a later test.
 */
package dravero.osc

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import dravero.osc.activity.MainActivity
import dravero.osc.activity.SettingActivity
import dravero.osc.event.DisconnectEvent
import dravero.osc.preference.OscPreference
import dravero.osc.preference.accessor.setStringPrefValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class VpnTest {
    /**
     * Every test must assign this, because stop() uses it after each test.
     */
    private lateinit var main: ActivityController<MainActivity>
    private val screen get() = main.get().window.decorView
    private val host = ServiceHost()

    @After
    fun stop() {
        main.pause().stop().destroy()
        host.stop()
    }

    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    private fun status() = main.get().status()

    private fun awaitStatus(text: String) = host.awaitStatus(main.get(), text)

    private fun connect() {
        main = connectedMain(host)
    }

    @Test
    fun consentThenExpiredAccountShowsRenewalDialog() {
        // The expiry is a minute in the past. No prepare result is set here, so the click first
        // starts the consent activity, which the test answers with RESULT_OK.
        signIn(Date(System.currentTimeMillis() - 60000))
        main = startMain()
        click(R.id.btn_connect)
        val consent = shadowOf(main.get()).nextStartedActivity
        shadowOf(main.get()).receiveResult(consent, Activity.RESULT_OK, null)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button of the renewal dialog opens the provider's site through an activity
        // intent and leaves the app unconnected.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(0)
        assertEquals("http://www.provider.example/", shadowOf(main.get()).nextStartedActivity.dataString)
        assertEquals("未连接", status())
    }

    @Test
    fun connectThenDisconnect() {
        connect()
        // The switch-IP button stays disabled for 3 s of looper time after connecting, and
        // btn_connect likewise after disconnecting.
        assertFalse(screen.findViewById<View>(R.id.tv_qh_ip).isEnabled)
        idleFor(3)
        assertTrue(screen.findViewById<View>(R.id.tv_qh_ip).isEnabled)
        click(R.id.btn_disconnect)
        // Disconnecting sends the service an intent, and the status changes only once run()
        // delivers it.
        host.run()
        assertEquals("未连接", status())
        assertFalse(screen.findViewById<View>(R.id.btn_connect).isEnabled)
        idleFor(3)
        assertTrue(screen.findViewById<View>(R.id.btn_connect).isEnabled)
    }

    @Test
    fun invalidSettingIsRefusedAndDownNodeFailsWithTheReason() {
        signIn()
        main = startMain()
        ShadowVpnService.setPrepareResult(null)
        // An empty HOME_HOSTNAME is rejected before the service is started, with a toast that
        // names the setting.
        setStringPrefValue("", OscPreference.HOME_HOSTNAME, prefs())
        click(R.id.btn_connect)
        assertEquals("INVALID SETTING: HOME_HOSTNAME is missing", toastText())
        assertEquals("未连接", status())
        setStringPrefValue("127.0.0.3", OscPreference.HOME_HOSTNAME, prefs())
        click(R.id.btn_connect)
        awaitStatus("未连接")
        assertTrue(screen.text(R.id.tv_error_msg).contains("refused"))
        assertTrue(screen.findViewById<View>(R.id.btn_connect).isEnabled)
    }

    @Test
    fun switchIpClosesAndReopens() {
        connect()
        idleFor(3)
        click(R.id.tv_qh_ip)
        assertEquals("IP切换中", dialogText())
        // After one second the old link is closed through a service intent, so the status falls to
        // 未连接; two seconds later the dialog is gone and a new connect follows.
        idleFor(1)
        host.run()
        assertEquals("未连接", status())
        idleFor(2)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        awaitStatus("已连接")
    }

    @Test
    fun disconnectEventSwitchesIp() {
        connect()
        // A DisconnectEvent on the bus starts the same close-and-reopen as the switch-IP button.
        LiveEventBus.get(DisconnectEvent::class.java).post(DisconnectEvent())
        idleFor(1)
        host.run()
        assertEquals("未连接", status())
        idleFor(2)
        awaitStatus("已连接")
    }

    @Test
    fun droppedLinkReconnectsWhenSwitchedOn() {
        connect()
        // SettingActivity stays alive alongside MainActivity until the end of the test.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        settings.get().findViewById<SwitchCompat>(R.id.switch_reconnect).isChecked = true
        // The provider closing its side of the link is what the app reports as 已掉线.
        Stubs.drop()
        awaitStatus("已掉线")
        // The countdown starts at 3 seconds; once idleFor(3) has passed, the reconnect begins, and
        // 5 more seconds of looper time pass before the new link's status is awaited.
        assertEquals(" 3  秒后将自动重连", screen.text(R.id.tv_countdown))
        idleFor(3)
        assertEquals("自动重连中，请耐心等待...", status())
        idleFor(5)
        awaitStatus("已连接")

        click(R.id.btn_disconnect)
        host.run()
        // A drop after a user disconnect must not start a reconnect. The 300 ms sleep gives
        // network threads time to react before the looper runs, and the status must still read
        // 未连接.
        Stubs.drop()
        Thread.sleep(300)
        idleFor(0)
        assertEquals("未连接", status())
        settings.destroy()
    }
}
