/*
 * Fetches the server list once in onCreate. The adapter is attached only when the response
 * arrives, so the list stays blank until then. Tapping a row returns the choice through setResult.
 * The back arrow finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package dravero.osc.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import dravero.osc.R
import dravero.osc.bean.ServiceItemBean
import dravero.osc.http.BaseResponse
import dravero.osc.http.getApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Lists the servers; a tapped row ends it with RESULT_OK and "data", the row's ServiceItemBean as JSON. */
class ServerListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_list)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val recServerView = findViewById<RecyclerView>(R.id.rec_server_view)
        recServerView.layoutManager = LinearLayoutManager(this)
        getApiService().getServiceList()
            .enqueue(object : Callback<BaseResponse<MutableList<ServiceItemBean>>> {
                override fun onResponse(
                    call: Call<BaseResponse<MutableList<ServiceItemBean>>>,
                    response: Response<BaseResponse<MutableList<ServiceItemBean>>>
                ) {
                    // A null body from an HTTP error, or null data, gives an empty list rather
                    // than a crash, so no rows are shown.
                    recServerView.adapter = ServerAdapter(response.body()?.data ?: mutableListOf())
                }

                override fun onFailure(call: Call<BaseResponse<MutableList<ServiceItemBean>>>, t: Throwable) {
                }
            })
    }

    /**
     * The class is inner so that a row click can call the activity's setResult and finish, and
     * onCreateViewHolder can use its layoutInflater.
     */
    private inner class ServerAdapter(val items: List<ServiceItemBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.server_item_layout, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(R.id.tv_server_name).text = item.city
            // Only the exact string "1" counts as up; every other status value shows "维护中".
            holder.itemView.findViewById<TextView>(R.id.tv_server_status).text = if (item.status == "1") "正常" else "维护中"
            holder.itemView.setOnClickListener {
                // The whole bean goes out as Gson JSON, so the caller can rebuild city, address
                // and status from the extra.
                setResult(RESULT_OK, Intent().putExtra("data", Gson().toJson(item)))
                finish()
            }
        }
    }
}
