/*
 * Signs a user in. The button passes both fields to login, which refuses empty input with a toast
 * and otherwise posts the name and password to the login endpoint. A response carrying data stores
 * the account in the default SharedPreferences through the three delegated properties, then
 * replaces this screen with MainActivity. A response without data, or a network failure, opens an
 * alert with the reason. getApiService posts Retrofit callbacks to the main looper, so the view
 * and activity calls in them run on the main thread.
 */
package dravero.osc.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import dravero.osc.R
import dravero.osc.bean.UserBean
import dravero.osc.http.BaseResponse
import dravero.osc.http.getApiService
import dravero.osc.utils.SharePreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    /**
     * Each access reads or writes the default SharedPreferences under these keys, so the account
     * outlives this activity once it finishes.
     */
    private var username by SharePreferenceUtils("user_name", "")
    private var num by SharePreferenceUtils("num", "")
    private var time by SharePreferenceUtils("user_time", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val etUsername = findViewById<EditText>(R.id.et_username)
        val etPassword = findViewById<EditText>(R.id.et_password)
        findViewById<View>(R.id.tv_login).setOnClickListener {
            login(etUsername.text.toString(), etPassword.text.toString())
        }
    }

    private fun login(name: String, password: String) {
        if (name.isEmpty() || password.isEmpty()) {
            ToastUtils.showShort("请输入账号和密码")
            return
        }
        getApiService().login(name, password).enqueue(object : Callback<BaseResponse<UserBean>> {
            override fun onResponse(call: Call<BaseResponse<UserBean>>, response: Response<BaseResponse<UserBean>>) {
                // Retrofit leaves body() null for an HTTP error status, so the alert falls back to
                // the status message; a parsed body whose data is null shows the server's msg
                // instead.
                val user = response.body()?.data
                if (user == null) {
                    showFailure(response.body()?.msg ?: response.message())
                    return
                }
                username = user.username
                num = user.num
                time = user.time
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                // Finishing removes the sign-in screen from the back stack, so Back from
                // MainActivity does not return here.
                finish()
            }

            override fun onFailure(call: Call<BaseResponse<UserBean>>, t: Throwable) {
                // Errors such as a refused connection arrive here; a throwable without a message
                // is shown through toString, which includes its class name.
                showFailure(t.message ?: t.toString())
            }
        })
    }

    private fun showFailure(reason: String) {
        AlertDialog.Builder(this)
            .setMessage("登录失败：$reason")
            .setPositiveButton("确定", DialogClickListener(this, 0))
            .show()
    }

    companion object {
        @JvmStatic
        fun onDialogClick(self: LoginActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
