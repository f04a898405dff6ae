package cn.renridex.tencent_vpn

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.selledex.director.util.UrlUtil

import java.util.Objects

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

class OkHttpUtils {
    interface OnRegisterResultListener {
        fun onSuccess(result: String)

        fun onFailed(error: String)
    }

    companion object {
        private val client = OkHttpClient()//OkHttpClient实例
        private const val deviceInfo: String =
            "http://203.0.113.10:8808/jh/get/device/info"

        fun performRequest(
            context: Context,
            orgName: String,
            @SuppressLint("UseKtx") sharedPreferences: SharedPreferences?,
            listener: OnRegisterResultListener
        ) {
            try {
                val androidId = Settings.Secure.getString(context.contentResolver, "android_id")
                val builder = Request.Builder()
                val sign = MD5Utils.encrypt32(androidId + "YOUR_SIGN_SALT")
                builder.url("${UrlUtil.base("device_info", deviceInfo)}?deviceName=$androidId&remark=$orgName&sign=$sign")
                builder.method("GET", null) // 设置请求方式和参数
                val request = builder.build()
                val response = client.newCall(request)
                val response2 = response.execute()
                val body = response2.body // Make sure to handle potential null
                val key = body?.string() // Get the string (consumed reading)
                if (key != null) {
                    if (key.contains("deviceName", false)) {
                        sharedPreferences?.edit()?.putString("deviceInfo", key)?.apply()
                        val json = JSONObject(key)
                        Objects.toString(json.get("deviceName"))
                        listener.onSuccess(key)
                    } else {
                        listener.onFailed(JSONObject(key).get("error").toString())
                        return
                    }
                }
            } catch (e: Exception) {
                e.toString()
                // 如果发生异常，尝试从缓存中获取
                sharedPreferences?.getString("deviceInfo", "")
                listener.onSuccess(sharedPreferences?.getString("deviceInfo", "") ?: "")
            }
        }

        @SuppressLint("HardwareIds", "UseKtx")
        fun request(context: Context, orgName: String, listener: OnRegisterResultListener) {
            // 获取SharedPreferences实例
            val sharedPreferences = context.getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE)

            // 在新线程中执行请求
            val thread =
                Thread { performRequest(context, orgName, sharedPreferences, listener) }
            thread.start()
        }
    }
}
