/*
 * Message types posted on LiveEventBus by the screens and the service. AutoHuanxianEvent carries
 * only on or off; SettingActivity saves the switch interval under AUTO_QH_TIME before posting it.
 */
package dravero.osc.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/** status: 1 重连中, 2 已连接, 3 连接失败, 4 连接中, 5 未连接, 6 掉线, 7 错误提示 */
class ConnectStatusEvent(val status: Int, val message: String) : LiveEvent

/** time: the reconnect interval in seconds */
class AutoReconnectEvent(val value: Boolean, val time: Int) : LiveEvent

class AutoHuanxianEvent(val value: Boolean) : LiveEvent

class DisconnectEvent : LiveEvent

class LogoutEvent : LiveEvent
