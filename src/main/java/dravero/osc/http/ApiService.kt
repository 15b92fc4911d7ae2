/*
 * Declares the three endpoints and builds a Retrofit proxy for them. Each call to getApiService
 * builds a new Retrofit and reads the base URL again, so a changed system property applies from
 * the next call. All of them share one OkHttpClient. Retrofit requires the base URL to end in a
 * slash.
 */
package dravero.osc.http

import android.os.Handler
import android.os.Looper
import dravero.osc.bean.IPInfoBean
import dravero.osc.bean.ServiceItemBean
import dravero.osc.bean.UserBean
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** The provider's API; the JVM system property dravero.osc.api replaces this base URL. */
const val BASE_URL = "https://api.provider.example/"

class BaseResponse<T>(val msg: String?, val data: T?)

/**
 * Used by the IP endpoint, whose responses are read without a msg field.
 */
class BaseResponse2<T>(val data: T?)

interface ApiService {
    @GET("ip")
    fun getIp(): Call<BaseResponse2<IPInfoBean>>

    @GET("servers")
    fun getServiceList(): Call<BaseResponse<MutableList<ServiceItemBean>>>

    @FormUrlEncoded
    @POST("login")
    fun login(@Field("username") username: String, @Field("password") password: String): Call<BaseResponse<UserBean>>
}

/**
 * A single client, so every Retrofit built by getApiService shares its connection pool and
 * dispatcher threads.
 */
private val client = OkHttpClient()

/** Callbacks run on the main thread, as on Android. */
fun getApiService(): ApiService = Retrofit.Builder()
    .baseUrl(System.getProperty("dravero.osc.api", BASE_URL))
    .client(client)
    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(ApiService::class.java)
