/*
 * Plain records that Gson fills from the public-IP, server-list and login responses of ApiService.
 */
package dravero.osc.bean

data class IPInfoBean(val ip: String, val location: String)

/** status "1": the node is up. A city that contains "混拨" is a pool of the other nodes. */
data class ServiceItemBean(val city: String, val address: String, val status: String)

/** The signed-in account: time is its expiry, "yyyy-MM-dd HH:mm:ss" */
data class UserBean(val username: String, val num: String, val time: String)
