/*
 * Shows the automatic-reconnect and automatic-switch switches and offers log out. The switches
 * start from stored flags, but toggling them writes nothing back here: each change is posted on
 * LiveEventBus instead. Only the switch interval autoQhTime is saved from this screen. Log out
 * asks for confirmation in an alert first.
 */
package dravero.osc.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import dravero.osc.R
import dravero.osc.event.AutoHuanxianEvent
import dravero.osc.event.AutoReconnectEvent
import dravero.osc.event.LogoutEvent
import dravero.osc.preference.OscPreference
import dravero.osc.preference.accessor.getIntPrefValue
import dravero.osc.utils.SharePreferenceUtils

/** Auto reconnect and auto switch, whose state MainActivity keeps, and log out */
class SettingActivity : AppCompatActivity() {
    /**
     * These are read once in onCreate to set the switches' initial state; this class never assigns
     * isReconnect or isAutoQhIp.
     */
    private var isReconnect by SharePreferenceUtils("auto_reconnect", false)
    private var isAutoQhIp by SharePreferenceUtils("auto_qh_ip", false)
    private var autoQhTime by SharePreferenceUtils("AUTO_QH_TIME", 30)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        // The interval is read once, so the label and every AutoReconnectEvent posted from this
        // screen carry the value it had when the screen opened.
        val interval = getIntPrefValue(OscPreference.RECONNECTION_INTERVAL, PreferenceManager.getDefaultSharedPreferences(this))
        findViewById<TextView>(R.id.tv_auto_reconnect_time).text = "掉线后每${interval}秒重连一次"
        val switchReconnect = findViewById<SwitchCompat>(R.id.switch_reconnect)
        switchReconnect.isChecked = isReconnect
        // isChecked is set above before the listener is attached, so opening the screen posts no
        // event.
        switchReconnect.setOnCheckedChangeListener { _, isChecked ->
            LiveEventBus.get(AutoReconnectEvent::class.java).post(AutoReconnectEvent(isChecked, interval))
        }

        val etQhTime = findViewById<EditText>(R.id.et_qh_time)
        etQhTime.setText(autoQhTime.toString())
        val switchTimer = findViewById<SwitchCompat>(R.id.switch_timer)
        switchTimer.isChecked = isAutoQhIp
        switchTimer.setOnCheckedChangeListener { _, isChecked ->
            val seconds = etQhTime.text.toString().toIntOrNull()?.takeIf { it > 0 }
            // takeIf keeps only positive numbers: "10" gives 10, while "abc", "0" or "-5" give
            // null and turning the switch on is refused.
            if (isChecked && seconds == null) {
                ToastUtils.showShort("请输入切换间隔（秒）")
                // Unchecking fires this listener again, now with isChecked false. With seconds
                // null it saves nothing and posts AutoHuanxianEvent(false), so the switch ends
                // off.
                switchTimer.isChecked = false
                return@setOnCheckedChangeListener
            }
            // A valid number is saved even when the switch is turned off, so the field's last
            // valid value is kept either way.
            if (seconds != null) autoQhTime = seconds
            LiveEventBus.get(AutoHuanxianEvent::class.java).post(AutoHuanxianEvent(isChecked))
        }

        findViewById<View>(R.id.tv_logout).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage("确定退出登录？")
                .setPositiveButton("确定", DialogClickListener(this, 2))
                .setNegativeButton("取消", null)
                .show()
        }
    }

    companion object {
        /** Logs out: MainActivity closes the VPN, and LoginActivity replaces every screen. */
        @JvmStatic
        fun onDialogClick(self: SettingActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            LiveEventBus.get(LogoutEvent::class.java).post(LogoutEvent())
            // CLEAR_TASK takes effect only together with NEW_TASK. The pair empties the task
            // before LoginActivity starts, so Back cannot reach a signed-in screen.
            self.startActivity(
                Intent(self, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            self.finish()
        }
    }
}
