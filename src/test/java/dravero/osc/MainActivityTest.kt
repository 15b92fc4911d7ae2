/*
 * Robolectric tests of the main screen. Each test starts from a signed-in account and a freshly
 * set-up MainActivity, and the After step takes it through pause, stop and destroy so no activity
 * outlives its test. The tests cover the account header, tabs and preference pages, the public-IP
 * lookup, the links, the double-Back rule, pool resolution in the private getIP, and
 * checkPreferences.
 */
package dravero.osc

import android.content.Intent
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.tabs.TabLayout
import dravero.osc.activity.MainActivity
import dravero.osc.activity.SettingActivity
import dravero.osc.preference.OscPreference
import dravero.osc.preference.accessor.getIntPrefValue
import dravero.osc.preference.accessor.getStringPrefValue
import dravero.osc.preference.accessor.setStringPrefValue
import dravero.osc.preference.checkPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var main: ActivityController<MainActivity>
    private val screen get() = main.get().window.decorView

    @Before
    fun start() {
        signIn()
        main = startMain()
    }

    @After
    fun stop() {
        main.pause().stop().destroy()
    }

    private fun click(id: Int) = screen.findViewById<android.view.View>(id).performClick()

    /**
     * getIP is private, so the test reaches it by reflection: isAccessible lifts the access check,
     * and invoke's result is cast to String.
     */
    private fun getIP(city: String, address: String) = MainActivity::class.java
        .getDeclaredMethod("getIP", String::class.java, String::class.java)
        .apply { isAccessible = true }
        .invoke(main.get(), city, address) as String

    @Test
    fun startShowsAccountTabsAndFirstServer() {
        assertEquals("OSC: 2.3.2", main.get().title)
        assertEquals("账号：bob", screen.text(R.id.tv_user))
        assertEquals("连接数：1", screen.text(R.id.tv_num))
        val tabs = screen.findViewById<TabLayout>(R.id.tabBar)
        assertEquals(listOf("HOME", "SETTING"), (0..1).map { tabs.getTabAt(it)!!.text })
        assertEquals("全国混拨", screen.text(R.id.tv_city))
        // The first server is a pool, so any of its three member addresses is accepted; which one
        // gets stored may vary between runs.
        assertTrue(getStringPrefValue(OscPreference.HOME_HOSTNAME, prefs()) in listOf("127.0.0.1", "127.0.0.2", "127.0.0.4"))
    }

    @Test
    fun startWithoutServerListKeepsTheStoredServer() {
        // Under a base URL ending in "missing/", the start-up requests fail. The test waits for
        // the no-network text, then checks that the stored server's city is kept.
        Stubs.withApi(Stubs.api + "missing/") {
            val second = Robolectric.buildActivity(MainActivity::class.java).setup()
            idleUntil { second.get().window.decorView.text(R.id.tv_address) == "该节点没网" }
            // The sleep lets any still-pending response arrive before idleFor(0), so a late
            // server-list callback would change the city before the assertion reads it.
            Thread.sleep(300)
            idleFor(0)
            assertEquals("全国混拨", second.get().window.decorView.text(R.id.tv_city))
            second.pause().stop().destroy()
        }
    }

    @Test
    fun publicIpAtStartAndOnRefresh() {
        assertEquals("127.0.0.1", screen.text(R.id.tv_ips))
        assertEquals("北京1", screen.text(R.id.tv_address))
        Stubs.withApi(Stubs.api + "missing/") {
            click(R.id.iv_refresh)
            // Refresh must repeat the lookup, so with the failing base URL the address line turns
            // to the no-network text.
            idleUntil { screen.text(R.id.tv_address) == "该节点没网" }
        }
    }

    @Test
    fun linksOpenWebsiteServiceChatAndSettings() {
        val app = shadowOf(main.get())
        click(R.id.tv_gw)
        // The website link must start a VIEW of the provider's site. For the service link only the
        // action is checked.
        assertEquals("http://www.provider.example/", app.nextStartedActivity.dataString)
        click(R.id.tv_kefu)
        assertEquals(Intent.ACTION_VIEW, app.nextStartedActivity.action)
        click(R.id.tv_set)
        assertEquals(SettingActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun backTwiceGoesHome() {
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back)
        idleFor(0)
        // The first Back only shows a toast and starts nothing. The second Back starts the
        // launcher, recognised by CATEGORY_HOME.
        assertEquals("再按一次切换到桌面？", toastText())
        assertNull(shadowOf(main.get()).nextStartedActivity)
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(shadowOf(main.get()).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun tabsEditTheConnectionSettings() {
        val pages = (main.get() as FragmentActivity).supportFragmentManager
        screen.findViewById<TabLayout>(R.id.tabBar).getTabAt(1)!!.select()
        // idleFor(1) lets ViewPager2 create the second page. FragmentStateAdapter tags each
        // fragment "f" plus its item id, which defaults to the position, hence "f0" and "f1".
        idleFor(1)
        val home = pages.findFragmentByTag("f0") as PreferenceFragmentCompat
        val settings = pages.findFragmentByTag("f1") as PreferenceFragmentCompat
        // Setting an EditTextPreference's text persists it as a string under the preference key,
        // which is the form the accessors read back.
        home.findPreference<EditTextPreference>("HOME_HOSTNAME")!!.text = "127.0.0.9"
        settings.findPreference<EditTextPreference>("SSL_PORT")!!.text = "4433"
        settings.findPreference<EditTextPreference>("RECONNECTION_INTERVAL")!!.text = "7"
        assertEquals("127.0.0.9", getStringPrefValue(OscPreference.HOME_HOSTNAME, prefs()))
        assertEquals(4433, getIntPrefValue(OscPreference.SSL_PORT, prefs()))
        assertEquals(7, getIntPrefValue(OscPreference.RECONNECTION_INTERVAL, prefs()))
    }

    @Test
    fun getIpResolvesPoolsToLiveNodes() {
        assertEquals("127.0.0.3", getIP("北京3", "127.0.0.3"))
        // Repeated ten times because the node picked for a pool may differ between calls; every
        // pick must stay inside the pool's expected set.
        repeat(10) {
            assertTrue(getIP("全国混拨", "") in listOf("127.0.0.1", "127.0.0.2", "127.0.0.4"))
            assertTrue(getIP("华北-北京混拨", "") in listOf("127.0.0.1", "127.0.0.2"))
        }
        // No node qualifies for this pool, so getIP must return an empty result rather than fail.
        assertEquals("", getIP("华南-广州混拨", ""))
    }

    @Test
    fun badExpiryDateParsesToZero() {
        // An expiry that does not match the pattern must parse to 0 rather than throw.
        assertEquals(0L, main.get().parseTime("never", "yyyy-MM-dd HH:mm:ss"))
    }

    @Test
    fun checkPreferencesNamesTheFirstInvalidSetting() {
        val prefs = prefs()
        assertNull(checkPreferences(prefs))
        // Each step breaks a setting that is checked earlier than the last one, so the reported
        // name moves forward. "x" fails the interval, then "70000" fails the port, then clearing
        // the hostname fails first of all.
        setStringPrefValue("x", OscPreference.RECONNECTION_INTERVAL, prefs)
        assertTrue(checkPreferences(prefs)!!.startsWith("RECONNECTION_INTERVAL"))
        setStringPrefValue("70000", OscPreference.SSL_PORT, prefs)
        assertTrue(checkPreferences(prefs)!!.startsWith("SSL_PORT"))
        setStringPrefValue("", OscPreference.HOME_HOSTNAME, prefs)
        assertTrue(checkPreferences(prefs)!!.startsWith("HOME_HOSTNAME"))
    }
}
