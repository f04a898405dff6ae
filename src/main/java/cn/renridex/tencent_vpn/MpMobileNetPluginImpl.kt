package cn.renridex.tencent_vpn

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkRequest

import com.android.linkboost.multi.MpNetworkPlugin
import com.android.linkboost.multi.MpNetworkPluginManager
import com.android.linkboost.multi.log.MpAccLog

class MpMobileNetPluginImpl(context: Context) :
    MpNetworkPlugin(context) {
    class InnerCallback : ConnectivityManager.NetworkCallback() {
        override fun onLinkPropertiesChanged(
            network: Network,
            linkProperties: LinkProperties
        ) {
            super.onLinkPropertiesChanged(network, linkProperties)
            MpAccLog.e(
                TencentVpnUtils.TAG,
                "[CELLULAR]onLinkPropertiesChanged:" + network + " ifname:" + linkProperties.interfaceName
            )
            var _iface = linkProperties.interfaceName
            if (_iface != null && _iface.startsWith("rmnet", false)) {
                if ("rmnet_data1".equals(linkProperties.interfaceName)) {
                }
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            MpAccLog.e(TencentVpnUtils.TAG, "onLost:$network")
            if (mMpNetworkPluginManager != null) {
                mMpNetworkPluginManager!!.onLost(network)
            }
        }
    }

    public override fun releaseNetwork() {
        if (mInnerCallback != null && mConnectivityManager != null) {
            mConnectivityManager!!.unregisterNetworkCallback(mInnerCallback!!)
        }
    }

    @SuppressLint("MissingPermission")
    public override fun requestNetwork() {
        val builder: NetworkRequest.Builder = NetworkRequest.Builder()
        builder.addCapability(12)
        builder.addTransportType(0)
        if (mInnerCallback != null && mConnectivityManager != null) {
            mConnectivityManager!!.registerNetworkCallback(
                builder.build(),
                mInnerCallback!!
            )
        }
    }

    companion object {
        private var mConnectivityManager: ConnectivityManager? = null
        private var mInnerCallback: InnerCallback? = null
        private var mMpNetworkPluginManager: MpNetworkPluginManager? = null
    }

    init {
        mConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        mMpNetworkPluginManager = MpNetworkPluginManager(context)
        mInnerCallback = InnerCallback()
    }
}
