package cn.renridex.tencent_vpn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.android.linkboost.multi.AccCallback
import com.android.linkboost.multi.AccConfig
import com.android.linkboost.multi.MeasureCallback
import com.android.linkboost.multi.MpAccClient
import com.android.linkboost.multi.PathDetail
import com.android.linkboost.multi.socks.Socks5
import com.android.linkboost.multi.socks.Socks5Datagram

import java.io.IOException
import java.net.DatagramPacket
import java.net.InetSocketAddress
import java.util.Arrays
import java.util.Locale

import org.json.JSONObject

class TencentVpnUtils {
    interface VpnStateListener {
        fun onAccSuccess(serverList: ArrayList<String>?, sessionId: String?, qos: Int)
        fun onAccFail(serverList: ArrayList<String>?, code: Int)
        fun onAccDataUpdate(
            totalRxByte: Long,
            totalTxByte: Long,
            pathDetails: ArrayList<PathDetail>?
        )
    }

    companion object {
        const val TAG = "Tencent_Vpn"
        private var client: MpAccClient? = null
        private var vpnStateListener: VpnStateListener? = null
        var isBackgroundMode: Boolean = false
        private const val SOCKS_PORT = 18080
        private val accCallback: AccCallback =
            object : AccCallback {
                override fun onAccDataUpdate(
                    totalRxByte: Long,
                    totalTxByte: Long,
                    pathDetails: ArrayList<PathDetail>?
                ) {
                    var msg = "总接收量=$totalRxByte,总发送量=$totalTxByte"
                    if (pathDetails != null) {
                        for (detail in pathDetails) {
                            val speed = "%3.1f".format(
                                Locale.getDefault(),
                                (detail.rxBytes + detail.txBytes) * 8f / 1024
                            ) + "Kbps"
                            msg =
                                "$msg 网卡名称=" + detail.ifName + " 类型=" + detail.type + " 速率=" + speed
                        }
                    }
                    if (vpnStateListener != null) {
                        vpnStateListener!!.onAccDataUpdate(totalRxByte, totalTxByte, pathDetails)
                    }
                }

                override fun onAccFail(serverList: ArrayList<String>?, code: Int) {
                    if (vpnStateListener != null) {
                        vpnStateListener!!.onAccFail(serverList, code)
                    }
                }

                override fun onAccSuccess(
                    serverList: ArrayList<String>?,
                    sessionId: String?,
                    qos: Int
                ) {
                    if (vpnStateListener != null) {
                        vpnStateListener!!.onAccSuccess(serverList, sessionId, qos)
                    }
                }

                override fun onSummaryInfoUpdate(summaryInfo: String?) {
                }

                override fun onNetworkStateChanged(
                    networkSupport: Int,
                    optimizable: Boolean,
                    condition: String?
                ) {
                }
            }
        private val measureCallback: MeasureCallback =
            object : MeasureCallback {
                override fun onAccException(code: Int) {
                }

                override fun onAccStateChanged(netType: Int, state: Int) {
                }

                override fun onDetectServerUpdate(netType: Int, server: String?, rtt: Int) {
                }

                override fun onNoPolicy(netType: Int) {
                }

                override fun onRttChanged(netType: Int, rtt: Int) {
                }

                override fun onStartMpAcc(netType: Int) {
                }

                override fun onStartQos(netType: Int) {
                }

                override fun onStopMpAcc(netType: Int) {
                }
            }
        private var isInitVpnSuccess: Boolean = false
        fun init(context: Context, data: String?) {
            if (!isInitVpnSuccess || client == null) {
                if (data != null) {
                    try {
                        MpAccClient.setDataKey(
                            JSONObject(data).get("deviceId").toString(),
                            JSONObject(data).get("dataKey").toString()
                        )
                        isInitVpnSuccess = true
                    } catch (e: Exception) {
                        Log.e(TAG, "init failed: invalid data", e)
                        return
                    }
                }
            } else {
                return
            }
            isInitVpnSuccess = true
            client = MpAccClient.getInstance(context)
        }

        //VPN权限请求
        fun prepare(activity: Activity?): Intent? {
            if (activity == null) {
                return null
            }
            return MpAccClient.prepare(activity)
        }

        //注册VPN监听
        fun registerListener(listener: VpnStateListener) {
            vpnStateListener = listener
        }

        //开启QOS服务
        fun start(context: Context) {
            val pkg = context.applicationInfo.packageName
            if (client != null) {
                client!!.registerAccCallback(accCallback)
            }
            val config = AccConfig()
            // network type -> priority
            val priorityList: HashMap<Int?, Int?> = HashMap<Int?, Int?>()
            priorityList.put(9, 10)
            priorityList.put(0, 20)
            priorityList.put(1, 30)
            priorityList.put(101, 40)

            config.setPriority(priorityList)
            config.setAccMode(1)
            config.setPingInterval(1)
            config.setInt("MaxRttDisableAggregation", 1000)
            config.setInt("MaxRttThreshold", 2000)
            config.addNetworkPlugin("cn.renridex.tencent_vpn.MpNetworkPluginImpl")
            config.addNetworkPlugin("cn.renridex.tencent_vpn.MpMobileNetPluginImpl")
            config.setAccLinks(7)
            config.setWhiteList(ArrayList(Arrays.asList(context.applicationInfo.packageName)), 0)

            if (client != null) {
                client!!.startAcc(config)
            }
        }

        //关闭QOS服务
        fun stop() {
            if (client != null) {
                client!!.stopAcc()
            }
            if (client != null) {
                client!!.unregisterAccCallback(accCallback)
            }
        }

        @Throws(IOException::class)
        private fun udpSocks() {
            val proxy =
                Socks5(
                    InetSocketAddress(
                        "localhost",
                        SOCKS_PORT
                    )
                )
            val dsocket = Socks5Datagram(proxy)
            val data = "UDP client.".toByteArray()
            val length = data.size
            val dst = InetSocketAddress("203.0.113.20", 8888)
            val packet = DatagramPacket(data, length, dst)
            dsocket.send(packet)

            val ackPkt = ByteArray(100)
            val ack = DatagramPacket(ackPkt, ackPkt.size)
            dsocket.receive(ack)
            val str = String(ack.data, 0, ack.length)
        }

        fun getNetName(i: Int): String {
            var netName = ""
            when (i) {
                0 -> {
                    netName = "5G"
                }

                1 -> {
                    netName = "W1"
                }

                9 -> {
                    netName = "以"
                }

                101 -> {
                    netName = "W2"
                }

                else -> {
                    netName = ""
                }
            }
            return netName
        }
    }
}
