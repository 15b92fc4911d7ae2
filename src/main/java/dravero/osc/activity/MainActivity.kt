/*
 * Drives the main VPN screen: it shows account details and the current public IP, and starts or
 * stops SstpVpnService through intent actions. Connection progress comes back as
 * ConnectStatusEvent codes on LiveEventBus, and handleConnectStatus turns each code into text,
 * button states and timer changes. Four RxTimer fields pace reconnect attempts, automatic line
 * switching and the re-enabling of the connect and switch buttons; status changes cancel them.
 * Server choice flows from getIpDataList into list, and getIP resolves pooled city names to one
 * random live address, which is stored as OscPreference.HOME_HOSTNAME before a connection.
 */
package dravero.osc.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import dravero.osc.BuildConfig
import dravero.osc.R
import dravero.osc.bean.IPInfoBean
import dravero.osc.bean.ServiceItemBean
import dravero.osc.databinding.ActivityMainBinding
import dravero.osc.event.AutoHuanxianEvent
import dravero.osc.event.AutoReconnectEvent
import dravero.osc.event.ConnectStatusEvent
import dravero.osc.event.DisconnectEvent
import dravero.osc.event.LogoutEvent
import dravero.osc.flow.countDown
import dravero.osc.http.BaseResponse
import dravero.osc.http.BaseResponse2
import dravero.osc.http.getApiService
import dravero.osc.preference.OscPreference
import dravero.osc.preference.accessor.getIntPrefValue
import dravero.osc.preference.accessor.getStringPrefValue
import dravero.osc.preference.accessor.setBooleanPrefValue
import dravero.osc.preference.accessor.setIntPrefValue
import dravero.osc.preference.accessor.setStringPrefValue
import dravero.osc.preference.checkPreferences
import dravero.osc.preference.toastInvalidSetting
import dravero.osc.service.SstpVpnService
import dravero.osc.utils.RxTimer
import dravero.osc.utils.SharePreferenceUtils
import dravero.osc.widget.ProgressDialog

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus

import java.text.ParseException
import java.text.SimpleDateFormat

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    // 退出时间
    private var exitTime: Long = 0
    /**
     * Default shared preferences, read and written through the OscPreference accessors; assigned
     * in onCreate, so nothing may touch it before that.
     */
    private lateinit var prefs: SharedPreferences
    private lateinit var launcher: ActivityResultLauncher<Intent>

    /**
     * Set true only by status 2 and false by statuses 1, 3, 4, 5 and 6 and by cancelling a
     * reconnect; server selection and auto-switch toggling check it.
     */
    private var isVpnConnected = false

    /**
     * Registered as a field initializer, which satisfies the androidx rule that result launchers
     * be registered before the activity is started.
     */
    private val preparationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityCallback(this, 2));


    /**
     * Replaced by each successful getIpDataList response; empty until then, so getIP finds no pool
     * candidates before that response arrives.
     */
    private var list: List<ServiceItemBean> = arrayListOf()
    /**
     * Delegated to SharePreferenceUtils under the key "city" with an empty default; an empty value
     * means no server has been chosen yet.
     */
    private var city by SharePreferenceUtils("city", "")
    //账号
    private var username by SharePreferenceUtils("user_name", "")

    //num
    private var num by SharePreferenceUtils("num", "")

    //到期时间
    private var time by SharePreferenceUtils("user_time", "")

    /**
     * Set true in closeVpn and back to false when status 2 arrives.
     */
    private var closeVpnByUser by SharePreferenceUtils("CLOSE_VPN_BY_USER", false)

    /**
     * Repeating interval that calls onAutoQhTick-style switching while connected; started only
     * through timerAutoQh.
     */
    private val autoQhTimer = RxTimer()
    /**
     * Repeating interval started by onReconnectStart; status 2, status 5 and the cancel-reconnect
     * click stop it.
     */
    private val reconnectTimer = RxTimer()

    /**
     * One-shot timer that keeps the switch-IP button disabled for a short time after connecting.
     */
    private val qhIpBtnTimer = RxTimer()

    /**
     * One-shot timer used by setBtnConnectEnable; openVpn and status 2 cancel it so a pending
     * re-enable cannot unlock the connect button during a connection.
     */
    private val connectBtnTimer = RxTimer()

    /**
     * Defaults to 5; handleAutoReconnectEvent copies it into OscPreference.RECONNECTION_INTERVAL,
     * which onReconnectStart reads.
     */
    private var autoReconnectTime by SharePreferenceUtils("AUTO_RECONNECT_TIME_2", 5)

    /**
     * Interval passed to autoQhTimer by timerAutoQh; defaults to 30.
     */
    private var autoQhTime by SharePreferenceUtils("AUTO_QH_TIME", 30)

    /**
     * Checked by statuses 1 and 6 to decide whether to show reconnect progress and schedule a
     * reconnect.
     */
    private var isReconnect by SharePreferenceUtils("auto_reconnect", false)

    /**
     * When true, status 2 starts automatic switching.
     */
    private var isAutoQhIp by SharePreferenceUtils("auto_qh_ip", false)

    /**
     * The title combines the app name with BuildConfig.VERSION_NAME, e.g. "name: 1.2".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = getString(R.string.app_name) + ": " + BuildConfig.VERSION_NAME

        binding = ActivityMainBinding.inflate(layoutInflater)  // 使用 ViewBinding 来加载布局
        setContentView(binding.root)
        prefs = PreferenceManager.getDefaultSharedPreferences(this)

        // 创建并设置适配器
        val adapter = MainPagerAdapter(this)
        binding.pager.adapter = adapter

        // 设置 TabLayoutMediator
        TabLayoutMediator(binding.tabBar, binding.pager) { tab, position ->
            tab.text = when (position) {
                // Only positions 0 and 1 are labelled and any other position throws, so the pager
                // adapter must report at most two pages.
                0 -> "HOME"
                1 -> "SETTING"
                else -> throw NotImplementedError()
            }
        }.attach()

        // initLauncher registers a result launcher and so must run here in onCreate; initData
        // starts two network requests whose responses write into binding, which is already set.
        initListener()
        initLauncher()
        initView()
        initData();
        setGetIPTimer();

    }

    private val timerGetIp = RxTimer()
    private fun setGetIPTimer() {
    }

    /**
     * Cancels every timer so none keeps firing callbacks that use this activity's binding after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerGetIp.cancel()
        autoQhTimer.cancel()
        reconnectTimer.cancel()
        qhIpBtnTimer.cancel()
        connectBtnTimer.cancel()
    }

    /**
     * Each observer is bound to this activity's lifecycle, so events stop arriving once it is
     * destroyed.
     */
    private fun initListener() {
        LiveEventBus.get(DisconnectEvent::class.java)
            .observe(this, MainEventObserver(this, 0))

        LiveEventBus.get(LogoutEvent::class.java)
            .observe(this, MainEventObserver(this, 1))

        LiveEventBus.get(AutoReconnectEvent::class.java)
            .observe(this, MainEventObserver(this, 2))

        LiveEventBus.get(AutoHuanxianEvent::class.java)
            .observe(this, MainEventObserver(this, 3))

        LiveEventBus.get(ConnectStatusEvent::class.java)
            .observe(this, MainEventObserver(this, 4))
    }


    /**
     * The two requests run in parallel with no ordering between their responses.
     */
    private fun initData() {
        getIpDataList()
        queryIp()
    }

    /**
     * Each view gets its own click listener built with this activity and a distinct index.
     */
    private fun initView() {
        binding.tvCancelReconnect.setOnClickListener(MainViewClickListener(this, 0))
        binding.btnConnect.setOnClickListener(MainViewClickListener(this, 1))
        binding.btnDisconnect.setOnClickListener(MainViewClickListener(this, 2))
        binding.tvCity.setOnClickListener(MainViewClickListener(this, 3))


        binding.tvGw.setOnClickListener(MainViewClickListener(this, 4))
        binding.tvKefu.setOnClickListener(MainViewClickListener(this, 5))

        // These labels are read from the delegated properties once, at creation, and are not
        // refreshed later.
        binding.tvUser.text = "账号：" + username
        binding.tvNum.text = "连接数：" + num
        binding.tvTime.text = "到期时间：" + time
        binding.tvQhIp.setOnClickListener(MainViewClickListener(this, 6))

        binding.tvSet.setOnClickListener(MainViewClickListener(this, 7))

        // With no stored city the label keeps its layout text until getIpDataList picks a default.
        if (city.isNotEmpty()) {
            binding.tvCity.text = city
        }

        binding.ivRefresh.setOnClickListener(MainViewClickListener(this, 8))


    }


    /**
     * Registered in onCreate, before the activity starts, as the result API requires.
     */
    private fun initLauncher() {
        launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), MainActivityCallback(this, 4)
        )
    }


    companion object {

        /**
         * Delegates to qiehuanIP without a progress dialog.
         */
        @JvmStatic
        fun handleDisconnect(self: MainActivity, event: DisconnectEvent) {
            self.qiehuanIP(false);
        }

        /**
         * Stops the VPN through closeVpn, which also posts status 5.
         */
        @JvmStatic
        fun handleLogout(self: MainActivity, event: LogoutEvent) {
            self.closeVpn()
        }

        /**
         * 自动重连事件处理
         */
        @JvmStatic
        fun handleAutoReconnectEvent(self: MainActivity, event: AutoReconnectEvent) {
            // Updates the delegated fields and mirrors both values into OscPreference, so
            // onReconnectStart later reads this interval.
            self.isReconnect = event.value;
            self.autoReconnectTime = event.time;
            setBooleanPrefValue(event.value, OscPreference.RECONNECTION_ENABLED, self.prefs)
            setIntPrefValue(self.autoReconnectTime, OscPreference.RECONNECTION_INTERVAL, self.prefs);
        }

        /**
         * 自动换线事件处理
         */
        @JvmStatic
        fun handleAutoHuanxianEvent(self: MainActivity, event: AutoHuanxianEvent) {
            self.isAutoQhIp = event.value;
            // Switching starts at once only while connected; otherwise the timer is cancelled, and
            // status 2 starts it later if isAutoQhIp is still true.
            if (event.value && self.isVpnConnected) {
                self.timerAutoQh();
            } else {
                self.autoQhTimer.cancel();
            }
        }

        /**
         * Codes 1 to 7 mean reconnecting, connected, failed, connecting, disconnected, dropped and
         * error; any other code changes nothing.
         */
        @JvmStatic
        fun handleConnectStatus(self: MainActivity, event: ConnectStatusEvent) {
            when (event.status) {
                //重连中
                1 -> {
                    // Every status except 2 and 7 cancels qhIpBtnTimer and disables the switch
                    // button, so it is usable only while connected.
                    self.qhIpBtnTimer.cancel();
                    self.autoQhTimer.cancel();
                    // The reconnect progress and cancel link are shown only when automatic
                    // reconnect is enabled.
                    if (self.isReconnect) {
                        self.binding.progressBar.visibility = View.VISIBLE
                        self.binding.tvCancelReconnect.visibility = View.VISIBLE
                        self.binding.tvStatus.setText("自动重连中，请耐心等待...")
                        self.binding.tvStatus.setTextColor(self.resources.getColor(R.color.color_0E9FCB));

                    }
                    self.binding.tvQhIp.setEnabled(false);
                    self.isVpnConnected = false;
                    // The connect button stays usable during reconnection so the user can start a
                    // connection by hand.
                    self.binding.btnConnect.setEnabled(true);
                }

                //已连接
                2 -> {
                    // Stops the reconnect interval so repeated openVpn calls end once a connection
                    // is up.
                    self.qhIpBtnTimer.cancel();
                    self.reconnectTimer.cancel();
                    self.closeVpnByUser = false;
                    self.binding.tvErrorMsg.visibility = View.INVISIBLE;
                    self.binding.progressBar.visibility = View.GONE;
                    self.binding.tvCancelReconnect.visibility = View.GONE;
                    self.binding.tvStatus.setText("已连接");
                    self.binding.tvStatus.setTextColor(self.resources.getColor(R.color.color_btn));
                    // Disables the switch button and starts its short one-shot timer.
                    self.startQhIpBtnTimer();
                    self.isVpnConnected = true;
                    self.connectBtnTimer.cancel();
                    self.binding.btnConnect.setEnabled(false);
                    // Auto-switching restarts on each connection, and timerAutoQh cancels any
                    // earlier interval first.
                    if (self.isAutoQhIp) {
                        self.timerAutoQh();
                    }
                    // The delayed runnable is posted 2000 ms after the connected state is shown.
                    self.binding.tvIps.postDelayed(MainActivityRunnable(self, 4), 2000)
                }

                //连接失败
                3 -> {
                    // Shows the event message in the error line, keeps the screen in the
                    // not-connected state and re-enables connect.
                    self.qhIpBtnTimer.cancel();
                    self.autoQhTimer.cancel();
                    self.binding.tvErrorMsg.setText("提示：" + event.message + "，或联系客服处理");
                    self.binding.tvErrorMsg.visibility = View.VISIBLE;
                    self.binding.tvStatus.setText("未连接");
                    self.binding.tvStatus.setTextColor(self.resources.getColor(R.color.red));
                    self.binding.tvQhIp.setEnabled(false);
                    self.isVpnConnected = false;
                    self.binding.btnConnect.setEnabled(true);
                }

                //连接中
                4 -> {
                    // The connect button is not touched here because openVpn has already disabled
                    // it.
                    self.qhIpBtnTimer.cancel();
                    self.autoQhTimer.cancel();
                    self.binding.progressBar.visibility = View.VISIBLE;
                    self.binding.tvStatus.setText("连接中...");
                    self.binding.tvStatus.setTextColor(self.resources.getColor(R.color.color_0E9FCB));
                    self.binding.tvQhIp.setEnabled(false);
                    self.isVpnConnected = false;
                }

                //未连接
                5 -> {
                    // Stops all three connection timers, refreshes the local IP, and delays
                    // re-enabling connect through setBtnConnectEnable.
                    self.qhIpBtnTimer.cancel();
                    self.reconnectTimer.cancel();
                    self.autoQhTimer.cancel();
                    self.binding.progressBar.visibility = View.GONE;
                    self.binding.tvStatus.setText("未连接");
                    self.binding.tvStatus.setTextColor(self.resources.getColor(R.color.red));
                    self.binding.tvQhIp.setEnabled(false);
                    self.isVpnConnected = false;
                    //刷新当前本地ip
                    self.queryIp();
                    // Connect becomes clickable only after the 3-step countdown, not at once.
                    self.setBtnConnectEnable();
                }

                //掉线,启动定时重连
                6 -> {
                    // Cancelling autoQhTimer here stops auto-switching, so an automatic close cannot
                    // race the reconnect below.
                    self.qhIpBtnTimer.cancel();
                    self.autoQhTimer.cancel()
                    self.binding.tvErrorMsg.setText("提示：" + event.message + "，或联系客服处理");
                    self.binding.tvErrorMsg.visibility = View.VISIBLE;
                    self.binding.tvStatus.setText("已掉线");
                    self.binding.tvStatus.setTextColor(self.resources.getColor(R.color.red));
                    self.binding.tvQhIp.setEnabled(false);
                    self.isVpnConnected = false;
                    self.setBtnConnectEnable();
                    // Without automatic reconnect the screen stays dropped until the user acts;
                    // with it, a countdown runs and a runnable is posted 3000 ms later on
                    // tvErrorMsg.
                    if (self.isReconnect) {
                        self.startCountDown("秒后将自动重连")
                        self.binding.tvErrorMsg.postDelayed(
                            MainActivityRunnable(self, 3), 3000
                        )
                    }
                }

                //错误提示
                7 -> {
                    // Unlike other failure codes, this one leaves timers and button states
                    // unchanged and only updates the text and the IP shown.
                    self.binding.tvErrorMsg.setText("提示：" + event.message + "，或联系客服处理");
                    self.binding.tvErrorMsg.visibility = View.VISIBLE;
                    self.binding.tvStatus.setText("未连接");
                    self.binding.tvStatus.setTextColor(self.resources.getColor(R.color.red));
                    self.queryIp();
                }
            }
        }

        /**
         * Posts status 1 first so the UI shows reconnecting, then starts the repeating timer with
         * the stored interval.
         */
        @JvmStatic
        fun onReconnectStart(self: MainActivity) {
            LiveEventBus.get(ConnectStatusEvent::class.java)
                .post(ConnectStatusEvent(1, "重新连接中..."));
            //启动重连定时器
            val interval = getIntPrefValue(OscPreference.RECONNECTION_INTERVAL, self.prefs)
            // The interval keeps calling back until status 2, status 5 or the cancel click stops
            // reconnectTimer.
            self.reconnectTimer.interval(interval, MainActivityCallback(self, 1));
        }

        /**
         * Each reconnect tick runs openVpn again, which also repeats the expiry check.
         */
        @JvmStatic
        fun onReconnectTick(self: MainActivity) {
            self.openVpn();
        }

        /**
         * 自动换线: one tick of the AUTO_QH_TIME interval.
         */
        @JvmStatic
        fun onAutoQhTick(self: MainActivity) {
            // Switching from the timer runs without a progress dialog.
            self.suijiQiehuanVpn(false)
        }

        /**
         * Resets the screen to the not-connected state that status 5 would show, without posting
         * an event or stopping the service.
         */
        @JvmStatic
        fun onCancelReconnectClick(self: MainActivity) {
            //停止定时器
            self.reconnectTimer.cancel();
            self.binding.progressBar.visibility = View.GONE;
            self.binding.tvCancelReconnect.visibility = View.GONE;
            self.binding.tvStatus.setText("未连接");
            self.binding.tvStatus.setTextColor(self.resources.getColor(R.color.red));

            self.binding.tvQhIp.setEnabled(false);
            self.isVpnConnected = false;
            self.binding.btnConnect.setEnabled(true);
        }

        /**
         * Re-enables the switch-IP button, which statuses other than 2 and 7 disable.
         */
        @JvmStatic
        fun enableQhIpButton(self: MainActivity) {
            self.binding.tvQhIp.setEnabled(true);
        }

        /**
         * Re-enables the connect button, which openVpn and status 2 disable.
         */
        @JvmStatic
        fun enableConnectButton(self: MainActivity) {
            self.binding.btnConnect.setEnabled(true);
        }

        /**
         * Invalid settings stop here with a toast before any VPN permission is requested.
         */
        @JvmStatic
        fun onConnectClick(self: MainActivity) {
            checkPreferences(self.prefs)?.let {
                toastInvalidSetting(it, self)
                return
            }
            // VpnService.prepare returns an Intent when the user has not yet granted VPN consent
            // and null when consent already exists.
            val intent = VpnService.prepare(self);
            if (intent != null) {
                self.preparationLauncher.launch(intent);
            } else {
                self.openVpn();
            }
        }

        @JvmStatic
        fun onDisconnectClick(self: MainActivity) {
            self.closeVpn();
        }


        /**
         * Cancels the pending button timer and disables the button so a second tap cannot start
         * another switch while this one runs.
         */
        @JvmStatic
        fun onQhIpClick(self: MainActivity) {
            self.qhIpBtnTimer.cancel();
            self.binding.tvQhIp.isEnabled = false;
            self.qiehuanIP(true);
        }

        @JvmStatic
        fun openSettings(self: MainActivity) {
            val intent = Intent(self, SettingActivity::class.java)
            self.startActivity(intent)
        }

        /**
         * Opens a fixed web URI in whatever app handles ACTION_VIEW.
         */
        @JvmStatic
        fun openServiceChat(self: MainActivity) {
            val uri = Uri.parse("https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            self.startActivity(intent)
        }

        /**
         * Opens a fixed web URI, the same one the expiry dialog opens.
         */
        @JvmStatic
        fun openWebsite(self: MainActivity) {
            // 创建一个Intent
            val uri = Uri.parse("http://www.provider.example/")
            val intent = Intent(Intent.ACTION_VIEW, uri)

            // 启动Intent
            self.startActivity(intent)
        }

        /**
         * Closing posts status 5, so the UI moves to disconnected before any reconnect.
         */
        @JvmStatic
        fun closeVpnForSwitch(self: MainActivity) {
            self.closeVpn();
        }

        /**
         * Opens the VPN and then hides the dialog shown during the switch.
         */
        @JvmStatic
        fun onSwitchDone(self: MainActivity) {
            self.openVpn();
            //隐藏弹窗
            ProgressDialog.hideDialog(self);
        }

        /**
         * Same close path as a user disconnect, including setting closeVpnByUser.
         */
        @JvmStatic
        fun closeVpnTask(self: MainActivity) {
            self.closeVpn();
        }

        /**
         * Shows the IP spinner, which both queryIp callbacks hide again.
         */
        @JvmStatic
        fun onQueryIpTick(self: MainActivity) {
            self.binding.progressBarIp.visibility = View.VISIBLE;
            self.queryIp();
        }

        /**
         * Same steps as onQueryIpTick, so a manual refresh and a timed refresh behave alike.
         */
        @JvmStatic
        fun refreshIp(self: MainActivity) {
            self.binding.progressBarIp.visibility = View.VISIBLE;
            self.queryIp();
        }

        /**
         * Uses the launcher registered in initLauncher, so this must not run before onCreate.
         */
        @JvmStatic
        fun openServerList(self: MainActivity) {
            val intent = Intent(self, ServerListActivity::class.java)
            self.launcher.launch(intent)
        }

        /**
         * Only RESULT_OK with a "data" extra holding a ServiceItemBean as JSON changes the
         * selection.
         */
        @JvmStatic
        fun onServerSelected(self: MainActivity, result: ActivityResult?) {
            if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                // There are no request codes
                val data: Intent? = result.getData()
                val stringExtra = data?.getStringExtra("data")
                // Gson returns null for a null JSON string, which is why the fields below are read
                // with safe calls.
                val serviceItemBean = Gson().fromJson(stringExtra, ServiceItemBean::class.java)
                self.binding.tvCity.text = serviceItemBean?.city
                self.city = "${serviceItemBean?.city}"
                // getIP turns a pooled city into one random live address; for any other city the
                // entry's own address is stored.
                val ip = self.getIP(self.city, "${serviceItemBean?.address}")
                setStringPrefValue(ip, OscPreference.HOME_HOSTNAME, self.prefs);
                //如果连接中，需要先断线，自动关闭后，自动重连
                //正在连接中
                if (self.isVpnConnected) {
                    //显示加载框
                    ProgressDialog.show(self, "切换中")
                    // While connected, switching closes first and posts a runnable on tvCity 3000
                    // ms later, with a progress dialog shown meanwhile.
                    self.closeVpn();
                    self.binding.tvCity.postDelayed(
                        MainActivityRunnable(self, 1), 3000
                    )

                }
            }
        }

        /**
         * Connects only when the consent screen returns RESULT_OK; a refusal leaves the screen
         * unchanged.
         */
        @JvmStatic
        fun handlePreparationResult(self: MainActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                self.openVpn()
            }
        }

        /**
         * Shown by openVpn when the stored expiry time has passed.
         */
        @JvmStatic
        fun showTimeIsEndDialog(self: MainActivity) {
            val builder = AlertDialog.Builder(self)
            builder.setMessage("账号到期，请前往官网续费")
            builder.setPositiveButton("确定", DialogClickListener(self, 1))
            // A null listener still dismisses the dialog, as AlertDialog buttons do by default.
            builder.setNegativeButton("取消", null)
            val dialog = builder.create()

            dialog.show()

        }

        /**
         * Dismisses the dialog before leaving the app for the browser.
         */
        @JvmStatic
        fun onExpiredDialogOk(self: MainActivity, dialog: DialogInterface) {
            dialog.dismiss()
            // 创建一个Intent
            val uri = Uri.parse("http://www.provider.example/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // 启动Intent
            self.startActivity(intent)
        }
    }


    /**
     * SstpVpnService tells connect from disconnect by the intent action alone.
     */
    private fun startVpnService(action: String) {
        // 启动 VPN 后台服务，通过传入不同的 Action 执行连接或断开操作
        val intent = Intent(this, SstpVpnService::class.java).setAction(action);
        startService(intent)
    }

    /**
     * Posts a runnable on the main looper for 1000 ms, then starts the 3000 ms reconnect, so the
     * runnable runs about 2 seconds before openVpn.
     */
    private fun suijiQiehuanVpn(isShowProgress: Boolean) {
        Handler(Looper.getMainLooper()).postDelayed(
            MainActivityRunnable(this, 0), 1000
        )
        reconnectVpn(isShowProgress)
    }

    /**
     * Same timing as suijiQiehuanVpn but with a different runnable index.
     */
    private fun qiehuanIP(isShowProgress: Boolean) {
        Handler(Looper.getMainLooper()).postDelayed(
            MainActivityRunnable(this, 2), 1000
        )
        reconnectVpn(isShowProgress)
    }

    /**
     * 重连vpn
     */
    private fun reconnectVpn(isShowProgress: Boolean) {
        // The dialog shown here is hidden by the same delayed block after openVpn.
        if (isShowProgress) {
            ProgressDialog.show(this, "IP切换中")
        }
        // The visible countdown runs alongside the 3000 ms delay before openVpn.
        startCountDown("秒后将自动连接")
        binding.tvCity.postDelayed({
            openVpn();
            //隐藏加载框
            if (isShowProgress) {
                ProgressDialog.hideDialog(this@MainActivity);
            }
        }, 3000);
    }

    /**
     * Connecting is refused after expiry: time is parsed as yyyy-MM-dd HH:mm:ss, and an unparsable
     * value gives 0, so any current time counts as past it.
     */
    private fun openVpn() {
        //判断当前时间是否超过到期时间，超过则弹出到期提示
        val parseTime = parseTime(time, "yyyy-MM-dd HH:mm:ss");
        val longTime = System.currentTimeMillis()
        // Example: if time is 2000-01-01 00:00:00 and the clock is later, the dialog is shown and
        // no service action is sent.
        if (longTime > parseTime) {
            showTimeIsEndDialog(this)
        } else {
            LiveEventBus.get(ConnectStatusEvent::class.java)
                .post(ConnectStatusEvent(4, "连接中..."));
            startVpnService("dravero.osc.connect");
            // Cancelling the button timer keeps a pending re-enable from unlocking connect while
            // the connection starts.
            connectBtnTimer.cancel();
            binding.btnConnect.setEnabled(false);
        }
    }


    /**
     * Re-running getIP on the stored hostname picks a fresh random pool member for pooled cities,
     * so the next openVpn reaches a different node; for other cities the hostname is kept
     * unchanged.
     */
    private fun closeVpn() {
        val ip = getIP(city, getStringPrefValue(OscPreference.HOME_HOSTNAME, prefs))
        setStringPrefValue(ip, OscPreference.HOME_HOSTNAME, prefs);
        //记录当前自行断开的状态，不执行重连
        closeVpnByUser = true;
        // The disconnect action is sent before status 5 is posted, so the UI reset follows the
        // stop request.
        startVpnService("dravero.osc.disconnect");
        LiveEventBus.get(ConnectStatusEvent::class.java)
            .post(ConnectStatusEvent(5, "未连接"));
        binding.tvQhIp.setEnabled(false);
    }

    /**
     * The button is disabled before the timer starts, so it is never briefly usable after
     * connecting.
     */
    private fun startQhIpBtnTimer() {
        binding.tvQhIp.setEnabled(false)
        qhIpBtnTimer.timer(3, MainActivityCallback(this, 4))
    }

    /**
     * Retrofit delivers Android callbacks on the main thread, so both handlers can update views
     * directly.
     */
    private fun queryIp() {
        getApiService().getIp()
            .enqueue(object : Callback<BaseResponse2<IPInfoBean>> {
                @RequiresApi(Build.VERSION_CODES.O)
                override fun onResponse(
                    call: Call<BaseResponse2<IPInfoBean>>,
                    response: Response<BaseResponse2<IPInfoBean>>
                ) {
                    binding.progressBarIp.visibility = View.GONE
                    // A missing body or missing data both fall back to the no-network location
                    // text while keeping the old IP shown.
                    val data = response.body()?.data
                    if (data != null) {
                        binding.tvIps.text = data.ip
                        binding.tvAddress.text = data.location
                    } else {
                        binding.tvAddress.text = "该节点没网"
                    }
                }

                override fun onFailure(call: Call<BaseResponse2<IPInfoBean>>, t: Throwable) {
                    binding.progressBarIp.visibility = View.GONE
                }
            })
    }

    /**
     * Cancels first so that repeated status 2 or toggle events never leave two switch intervals
     * running on autoQhTimer.
     */
    private fun timerAutoQh() {
        autoQhTimer.cancel()
        autoQhTimer.interval(autoQhTime, MainActivityCallback(this, 0))
    }

    /**
     * A failed request leaves list as it was and changes no view.
     */
    private fun getIpDataList() {
        getApiService().getServiceList()
            .enqueue(object : Callback<BaseResponse<MutableList<ServiceItemBean>>> {
                override fun onResponse(
                    call: Call<BaseResponse<MutableList<ServiceItemBean>>>,
                    response: Response<BaseResponse<MutableList<ServiceItemBean>>>
                ) {
                    // data is the full server list that getIP draws pool members from. If no city
                    // is stored yet, the first entry, if there is one, becomes the default.
                    list = response.body()?.data ?: return;
                    //默认第一个
                    val serviceItemBean = list.firstOrNull() ?: return

                    // Only the first-run default is applied here; a city already stored is never
                    // replaced by this response.
                    if (city.isEmpty()) {
                        binding.tvCity.text = serviceItemBean.city
                        city = "${serviceItemBean.city}"
                        val ip = getIP(serviceItemBean.city, serviceItemBean.address)
                        setStringPrefValue(ip, OscPreference.HOME_HOSTNAME, prefs);
                    }

                }

                override fun onFailure(
                    call: Call<BaseResponse<MutableList<ServiceItemBean>>>,
                    t: Throwable
                ) {

                }
            })

    }

    /**
     * Returns shiIp unchanged unless city contains "混拨"; for pooled cities it returns one random
     * address from list, or an empty string when no candidate qualifies.
     */
    private fun getIP(city: String, shiIp: String): String {
        var ip = shiIp;
        // The nationwide pool takes every entry whose city lacks "混拨" and whose status is "1".
        if (city.contains("全国混拨")) {
            val candidates: MutableList<ServiceItemBean> = mutableListOf();
            for (serviceItemBean in list) {
                if (!serviceItemBean.city.contains("混拨") && serviceItemBean.status == "1") {
                    candidates.add(serviceItemBean)
                }
            }

            // 随机选取一个可用节点，没有可用节点时为空
            ip = ""
            // shuffled().take(1) yields at most one entry, so the loop picks a single random
            // address or leaves the empty string.
            for (serviceItemBean in candidates.shuffled()
                .take(1)) {
                ip = serviceItemBean.address
            }
        } else if (city.contains("混拨") && !city.contains("全国")) {
            // Regional pool: for city "A-BCD混拨" the split gives ["A", "BCD混拨"], so shi is "BC" and
            // only live, non-pooled entries whose city contains "BC" qualify.
            val split = city.split("-")
            val shi = split[1].substring(0, 2)
            val candidates: MutableList<ServiceItemBean> = mutableListOf();
            for (serviceItemBean in list) {
                if (serviceItemBean.city.contains(shi) && !serviceItemBean.city.contains("混拨") && serviceItemBean.status == "1") {
                    candidates.add(serviceItemBean)
                }
            }

            ip = ""
            for (serviceItemBean in candidates.shuffled()
                .take(1)) {
                ip = serviceItemBean.address
            }
        }
        return ip

    }

    /**
     * The visible countdown and the 3-step timer start together so the button unlocks about when
     * the countdown ends.
     */
    private fun setBtnConnectEnable() {
        startCountDown("秒后可点击连接")
        connectBtnTimer.timer(3, MainActivityCallback(this, 3));
    }

    /**
     * The first lambda shows tvCountdown, the second hides and clears it, and the third writes the
     * remaining second before content, e.g. " 2  " followed by content.
     */
    private fun startCountDown(content: String) {
        countDown(this, 3, {
            binding.tvCountdown.visibility = View.VISIBLE;
        }, {
            binding.tvCountdown.visibility = View.GONE;
            binding.tvCountdown.setText("");
        }, { second ->
            binding.tvCountdown.setText(" $second  $content")
        })
    }

    //处理双击退出
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key's ACTION_DOWN is handled; it is always consumed, so the activity is
        // not finished by back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Example: a press at 0 ms shows the toast and sets exitTime; another at 1500 ms is
            // within 2000 ms and goes home, while one at 2500 ms shows the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showShort("再按一次切换到桌面？")
                exitTime = System.currentTimeMillis()
            } else {
                goToHomeScreen()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Sends the user to the launcher instead of finishing, so the activity and any running VPN are
     * left as they are.
     */
    private fun goToHomeScreen() {
        val intent =
            Intent(Intent.ACTION_MAIN)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    /**
     * Returns epoch milliseconds, or 0 when the text does not match the pattern.
     */
    fun parseTime(strTime: String?, pattern: String?): Long {
        val formatter = SimpleDateFormat(pattern)
        var date = 0L
        try {
            // A new SimpleDateFormat is built on each call with the default locale and time zone,
            // so the stored expiry time is read as local time.
            date = formatter.parse(strTime).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

}
