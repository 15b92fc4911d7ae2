/*
 * Finds every view of the main screen once, when the binding is built, so callers hold typed
 * references instead of repeating findViewById. The private constructor leaves inflate as the only
 * way to get one. It inflates with a null parent and attachToRoot false, so the root's XML layout
 * params are ignored and the caller must hand root to setContentView.
 */
package dravero.osc.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import dravero.osc.R

/** View binding of R.layout.activity_main */
class ActivityMainBinding private constructor(val root: View) {
    /**
     * All lookups run in the constructor. An id missing from R.layout.activity_main fails the
     * non-null property at inflate time, not at first use.
     */
    val pager: ViewPager2 = root.findViewById(R.id.pager)
    val tabBar: TabLayout = root.findViewById(R.id.tabBar)
    val tvCancelReconnect: TextView = root.findViewById(R.id.tv_cancel_reconnect)
    val btnConnect: Button = root.findViewById(R.id.btn_connect)
    val btnDisconnect: Button = root.findViewById(R.id.btn_disconnect)
    val tvCity: TextView = root.findViewById(R.id.tv_city)
    val tvGw: TextView = root.findViewById(R.id.tv_gw)
    val tvKefu: TextView = root.findViewById(R.id.tv_kefu)
    val tvUser: TextView = root.findViewById(R.id.tv_user)
    val tvNum: TextView = root.findViewById(R.id.tv_num)
    val tvTime: TextView = root.findViewById(R.id.tv_time)
    val tvQhIp: TextView = root.findViewById(R.id.tv_qh_ip)
    val tvSet: TextView = root.findViewById(R.id.tv_set)
    val ivRefresh: ImageView = root.findViewById(R.id.iv_refresh)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    val tvStatus: TextView = root.findViewById(R.id.tv_status)
    val tvErrorMsg: TextView = root.findViewById(R.id.tv_error_msg)
    val tvIps: TextView = root.findViewById(R.id.tv_ips)
    val tvAddress: TextView = root.findViewById(R.id.tv_address)
    val progressBarIp: ProgressBar = root.findViewById(R.id.progress_bar_ip)
    val tvCountdown: TextView = root.findViewById(R.id.tv_countdown)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            return ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
        }
    }
}
