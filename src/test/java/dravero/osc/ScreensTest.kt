/*
 * Drives the sign-in, server list and settings screens together with MainActivity under
 * Robolectric. Every activity a test opens goes into opened, and all of them are torn down
 * afterwards, with the ServiceHost stopped too. chooseServer carries an activity result by hand:
 * it opens the list from the intent MainActivity started, lets the test tap a row or go back, then
 * hands the list's result code and intent back to MainActivity.
 */
package dravero.osc

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import dravero.osc.activity.LoginActivity
import dravero.osc.activity.MainActivity
import dravero.osc.activity.ServerListActivity
import dravero.osc.activity.SettingActivity
import dravero.osc.preference.OscPreference
import dravero.osc.preference.accessor.getStringPrefValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The screens that MainActivity opens or is opened from: sign-in, server list and settings */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val opened = mutableListOf<ActivityController<*>>()
    private val host = ServiceHost()
    private val api = Stubs.api // starts the stand-in for the tests that sign in through LoginActivity

    @After
    fun stop() {
        opened.forEach { it.pause().stop().destroy() }
        host.stop()
    }

    /**
     * setup runs create, start and resume, so the returned activity is visible and its onCreate
     * requests are already in flight.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun connectedMain() = connectedMain(host).also { opened.add(it) }.get()

    private fun chooseServer(main: MainActivity, pick: (ServerListActivity) -> Unit) {
        main.click(R.id.tv_city)
        val request = shadowOf(main).nextStartedActivity
        val list = open(ServerListActivity::class.java, request)
        val rows = list.findViewById<RecyclerView>(R.id.rec_server_view)
        // The adapter arrives only with the response, so the test waits for more than one laid-out
        // row before any row can be picked.
        idleUntil { rows.childCount > 1 }
        pick(list)
        assertTrue(list.isFinishing)
        // Robolectric does not carry results between activities by itself, so the list's result is
        // handed to MainActivity together with the original request intent.
        shadowOf(main).receiveResult(request, shadowOf(list).resultCode, shadowOf(list).resultIntent)
    }

    private fun signInWith(name: String, password: String): LoginActivity {
        val login = open(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_username).setText(name)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.click(R.id.tv_login)
        return login
    }

    @Test
    fun signInStoresTheAccountAndOpensMain() {
        val login = signInWith("alice", "secret")
        // The sign-in screen finishes only after the response, so the test waits for isFinishing
        // before reading the started intent.
        idleUntil { login.isFinishing }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = open(MainActivity::class.java, next)
        assertEquals("账号：alice", main.window.decorView.text(R.id.tv_user))
        // Only the start of the expiry line is checked, so the test does not depend on the exact
        // date the server returns.
        assertTrue(main.window.decorView.text(R.id.tv_time).startsWith("到期时间：20"))
    }

    @Test
    fun signInFailureShowsTheReasonAndEmptyFieldsAreRefused() {
        val empty = signInWith("alice", "")
        assertEquals("请输入账号和密码", toastText())
        // An empty password is refused before any request is made, so no alert appears.
        assertNull(ShadowDialog.getLatestDialog())
        // With nothing listening at this base URL, the request fails and reaches onFailure, which
        // shows the alert.
        Stubs.withApi("http://127.0.0.1:9/") {
            signInWith("alice", "secret")
            idleUntil { ShadowDialog.getLatestDialog() != null }
        }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("登录失败："))
        // The positive button must close the alert, and the screen with the empty password must
        // not have started anything.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(0)
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(empty).nextStartedActivity)
    }

    @Test
    fun chosenPoolServerSwitchesWhileConnected() {
        val main = connectedMain()
        chooseServer(main) { list ->
            list.findViewById<RecyclerView>(R.id.rec_server_view).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        }
        assertEquals("华北-北京混拨", main.window.decorView.text(R.id.tv_city))
        assertTrue(getStringPrefValue(OscPreference.HOME_HOSTNAME, prefs()) in listOf("127.0.0.1", "127.0.0.2"))
        // Switching while connected must show the "切换中" progress dialog. After host.run the status
        // must read 未连接, then return to 已连接 with the dialog closed.
        assertEquals("切换中", dialogText())
        host.run()
        assertEquals("未连接", main.status())
        idleFor(3)
        host.awaitStatus(main, "已连接")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun cancelledServerListChangesNothing() {
        signIn()
        val main = startMain().also { opened.add(it) }.get()
        chooseServer(main) { list -> list.click(R.id.iv_back) }
        assertEquals("全国混拨", main.window.decorView.text(R.id.tv_city))
    }

    @Test
    fun autoSwitchClosesAndReopensEachIntervalWhileMainLives() {
        val main = connectedMain()
        val settings = open(SettingActivity::class.java)
        settings.findViewById<EditText>(R.id.et_qh_time).setText("10")
        // Setting isChecked runs the switch listener, which saves 10 and posts
        // AutoHuanxianEvent(true).
        settings.findViewById<SwitchCompat>(R.id.switch_timer).isChecked = true
        // Eleven seconds cover one 10-second interval, so one switch takes place: the status drops
        // to 未连接 and then recovers.
        idleFor(11)
        host.run()
        assertEquals("未连接", main.status())
        idleFor(2)
        host.awaitStatus(main, "已连接")
        // Index 0 is MainActivity, the first activity opened. Once it is destroyed, 14 more
        // seconds span another interval, yet no service start may be requested.
        opened.removeAt(0).pause().stop().destroy()
        idleFor(14)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService())
    }

    @Test
    fun autoSwitchRefusesAnEmptyInterval() {
        val settings = open(SettingActivity::class.java)
        settings.findViewById<EditText>(R.id.et_qh_time).setText("")
        val timer = settings.findViewById<SwitchCompat>(R.id.switch_timer)
        // The listener runs synchronously inside the isChecked setter, so the switch is already
        // back off when the next line reads it.
        timer.isChecked = true
        assertFalse(timer.isChecked)
        assertEquals("请输入切换间隔（秒）", toastText())
    }

    @Test
    fun logOutClosesTheVpnAndOpensLogin() {
        val main = connectedMain()
        val settings = open(SettingActivity::class.java)
        settings.click(R.id.tv_logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(0)
        // The LogoutEvent must reach MainActivity and bring its status to 未连接 once the main looper
        // is idle.
        assertEquals("未连接", main.status())
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Only CLEAR_TASK is checked among the flags; NEW_TASK is set alongside it in
        // onDialogClick.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(settings.isFinishing)
    }
}
