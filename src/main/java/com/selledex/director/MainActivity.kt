/*
 * Runs the main director screen. It picks a layout from a stored flag and numbers six player
 * views. A tab bar swaps five fragments inside one container and moves the render view's preview
 * frame to match. Background work reports back three ways: a registration request callback,
 * EventBus events delivered on the main thread, and a self-reposting handler that refreshes the
 * Wi-Fi icon every 20 seconds. onResume connects the tally client with the stored organisation
 * code, and onDestroy stops the handler, recording, EventBus subscription and tally connection in
 * that order.
 */
package com.selledex.director

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import cn.renridex.tencent_vpn.OkHttpUtils
import com.blankj.molihuan.utilcode.util.SPStaticUtils
import com.blankj.molihuan.utilcode.util.SPUtils
import com.renlevo.pathselector.utils.Mtools
import com.gardario.android.anywhere.routerlite.TVURouterManager
import com.selledex.director.bean.OrgMsg
import com.selledex.director.bean.QrSendMsg
import com.selledex.director.bean.ToastMsg
import com.selledex.director.bean.VoiceCtrlMsg
import com.selledex.director.common.BaseActivity
import com.selledex.director.common.Utils
import com.selledex.director.core.GLRenderThread
import com.selledex.director.core.PlayerManager
import com.selledex.director.core.PushManager
import com.selledex.director.fragment.PictureFragment
import com.selledex.director.fragment.SettingFragment
import com.selledex.director.fragment.TextFragment
import com.selledex.director.fragment.VideoFragment
import com.selledex.director.fragment.VoiceCtrlFragment
import com.selledex.director.upgrade.custom.CustomUpdatePrompter
import com.selledex.director.util.Tally
import com.selledex.director.util.UrlUtil
import com.selledex.director.view.MediaFileSelector
import com.selledex.director.view.PlayerView
import com.selledex.director.view.QrCode
import com.selledex.director.view.TabLayout
import com.selledex.director.view.UIRenderView
import com.selledex.director.viewmodels.CommonViewModel
import com.xuexiang.xupdate.XUpdate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DelayedTextRunnable
import unnamed.DialogClickListener
import unnamed.QrSendCallback
import unnamed.TaskRunnable

/**
 * Every view and fragment field below is filled in onCreate, so nothing may read them before
 * onCreate has run.
 */
class MainActivity : BaseActivity() {

    companion object {
        @JvmField
        val defaultIndex: Int = 0

        // Used to load the 'native-lib' library on application startup.
        init {
            // The companion's init block runs when the MainActivity class is first initialized,
            // before any instance exists.
            System.loadLibrary("native-lib")
        }
    }

    /**
     * Obtained from ViewModelProvider in onCreate, so it is the same instance across configuration
     * changes of this activity; registration success posts the device info to its liveData.
     */
    lateinit var commonViewModel: CommonViewModel

    lateinit var settingFragment: SettingFragment
    lateinit var textFragment: TextFragment
    lateinit var pictureFragment: PictureFragment
    lateinit var videoFragment: VideoFragment
    lateinit var voiceCtrlFragment: VoiceCtrlFragment

    lateinit var tabLayout: TabLayout
    lateinit var playerListLayout: ViewGroup
    lateinit var renderView: UIRenderView
    lateinit var mediaFileSelector: MediaFileSelector
    /**
     * Holds player_view1 to player_view6 in order, so list position p matches layout view p + 1
     * and ctrlIndex values 0 to 5 in VoiceCtrlMsg.
     */
    val playerViews = ArrayList<PlayerView>()
    /**
     * Drives the Wi-Fi signal poll; onDestroy clears all its callbacks, which ends the poll.
     */
    private lateinit var mainHandler: Handler

    // Shows what ItemActionRunnable hands on (the device registration result).
    @JvmField
    val uiController = UiController()

    /**
     * Lets code outside the activity reach messageView through this activity's uiController field.
     */
    inner class UiController {
        @JvmField
        val messageView = MessageView()
    }

    inner class MessageView {
        /**
         * Shows the text as a long toast on this activity.
         */
        fun showMessage(message: String) = Toast.makeText(this@MainActivity, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Passed to OkHttpUtils.request in onCreate, which only happens when a non-empty organisation
     * name is stored.
     */
    val registerResultListener = object : OkHttpUtils.OnRegisterResultListener {
        override fun onFailed(error: String) {
            // Failures pass the error text with code 1, and successes pass the result with code 0,
            // to the same runnable type, run on the UI thread.
            val item = ItemActionRunnable(this@MainActivity, error, 1)
            this@MainActivity.runOnUiThread(item)
        }

        override fun onSuccess(result: String) {
            // Stores the raw result under "org:device_info" before publishing it, so later readers
            // of the preference see the same value that the live data carries.
            SPUtils.a("").a.edit().putString("org:device_info", result).apply()
            // postValue rather than setValue, because this callback is not guaranteed to run on
            // the main thread.
            commonViewModel.liveData.postValue(result)

            Handler(Looper.getMainLooper()).post(ItemActionRunnable(this@MainActivity, result, 0))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ToastMsg(msg: ToastMsg) {
        Exception(msg.msg)
        // Only type 1 messages produce a toast; all other types are ignored.
        if (msg.type == 1) {
            Mtools.showToast(msg.msg)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TVURouterManager.getInstance()
        super.onActivityResult(requestCode, resultCode, data)

        // After any activity result, whatever the request or result code, every player in
        // scalePlayers is told to play again.
        PlayerManager.instance.scalePlayers.forEach {
            it.player.play()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        resources.configuration.toString()
        val screenLayout: Int = resources.configuration.screenLayout //获取屏幕信息
        val orientation = this.resources.configuration.orientation

        // Both the tablet branch and the other branch choose the same way: a true flag loads
        // activity_main_portrait and false loads activity_main.
        val isLandscape: Boolean = SPStaticUtils.a()
        val isTablet: Boolean = Utils.isTablet(this)
        try {
            if (isTablet) {
                when (isLandscape) {
                    true -> {
                        setContentView(R.layout.activity_main_portrait)
                    }
                    false -> {
                        setContentView(R.layout.activity_main)
                    }
                }
            } else {
                when (isLandscape) {
                    true -> {
                        setContentView(R.layout.activity_main_portrait)
                    }
                    false -> {
                        setContentView(R.layout.activity_main)
                    }
                }
            }
        } catch (e: Exception) {
            // If inflating the chosen layout throws, the default activity_main layout is used
            // instead.
            setContentView(R.layout.activity_main)
        }

        commonViewModel = ViewModelProvider(this).get(CommonViewModel::class.java)
        // Registered here and unregistered in onDestroy; the @Subscribe methods below run on the
        // main thread.
        EventBus.getDefault().register(this)

        tabLayout = findViewById(R.id.tablayout)
        renderView = findViewById(R.id.ui_render_view)

        playerListLayout = findViewById(R.id.layout_player_list)
        mediaFileSelector = findViewById(R.id.media_file_selector)

        playerViews.apply {
            add(findViewById(R.id.player_view1))
            add(findViewById(R.id.player_view2))
            add(findViewById(R.id.player_view3))
            add(findViewById(R.id.player_view4))
            add(findViewById(R.id.player_view5))
            add(findViewById(R.id.player_view6))
        }
        // Numbers are 1-based while list positions are 0-based: player_view3 sits at position 2
        // and gets player number 3.
        playerViews.apply {
            forEach { playerView ->
                playerView.setPlayerNumber(indexOf(playerView) + 1)
            }
        }
        playerViews.apply {
            forEach { playerView ->
                playerView.setIndex(indexOf(playerView) + 1)
            }
        }

        tabLayout.apply {
            // Each tab index from 0 to 4 shows exactly one fragment, hides the other four, and
            // selects the preview frame with the same index; any other index changes nothing. The
            // listener reads fragment fields that are assigned further down, so it must not fire
            // before those assignments.
            setOnTabChangeListener(object : TabLayout.OnTabChangeListener {
                override fun onTabChanged(index: Int) {
                    when (index) {
                        0 -> {
                            supportFragmentManager.beginTransaction().apply {
                                show(settingFragment).hide(textFragment).hide(pictureFragment)
                                    .hide(videoFragment).hide(voiceCtrlFragment).commit()
                            }
                            renderView.setSelectedPreviewFrameIndex(0)
                        }
                        1 -> {
                            supportFragmentManager.beginTransaction().apply {
                                    hide(settingFragment).show(textFragment).hide(pictureFragment)
                                        .hide(videoFragment).hide(voiceCtrlFragment).commit()
                                }
                            renderView.setSelectedPreviewFrameIndex(1)
                        }
                        2 -> {
                            supportFragmentManager.beginTransaction().apply {
                                hide(settingFragment).hide(textFragment).show(pictureFragment)
                                    .hide(videoFragment).hide(voiceCtrlFragment).commit()
                            }
                            renderView.setSelectedPreviewFrameIndex(2)
                        }
                        3 -> {
                            supportFragmentManager.beginTransaction().apply {
                                hide(settingFragment).hide(textFragment).hide(pictureFragment)
                                    .show(videoFragment).hide(voiceCtrlFragment).commit()
                            }
                            renderView.setSelectedPreviewFrameIndex(3)
                        }
                        4 -> {
                            supportFragmentManager.beginTransaction().apply {
                                hide(settingFragment).hide(textFragment).hide(pictureFragment)
                                    .hide(videoFragment).show(voiceCtrlFragment).commit()
                            }
                            renderView.setSelectedPreviewFrameIndex(4)
                        }
                    }
                }
            })
        }

        // The registration request starts only when an organisation name is stored; its result
        // arrives later through registerResultListener.
        if (!TextUtils.isEmpty(SPStaticUtils.b("org:org_name"))) {
            OkHttpUtils.request(
                this,
                SPStaticUtils.b("org:org_name"),
                registerResultListener
            )
        }

        settingFragment = SettingFragment()
        textFragment = TextFragment()
        pictureFragment = PictureFragment()
        videoFragment = VideoFragment()
        voiceCtrlFragment = VoiceCtrlFragment()

        // All five fragments are added to one container once, and tab switches only toggle
        // visibility. The setting fragment is hidden in both branches. With a portrait requested
        // orientation nothing is visible at first; with any other value, including unspecified,
        // the video fragment shows.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fl_contain, settingFragment)
            add(R.id.fl_contain, textFragment)
            add(R.id.fl_contain, pictureFragment)
            add(R.id.fl_contain, videoFragment)
            add(R.id.fl_contain, voiceCtrlFragment)
            hide(textFragment)
            hide(pictureFragment)
            hide(videoFragment)
            hide(voiceCtrlFragment)
            when (requestedOrientation) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                    hide(settingFragment)
                }
                else -> {
                    hide(settingFragment)
                    show(videoFragment)
                }
            }
            commit()
        }

        XUpdate.newBuild(this)
            .updateUrl(UrlUtil.base("update", "https://media.vendor.example/app/update.director/android"))
            .updatePrompter(CustomUpdatePrompter())
            .update()

        tabLayout.setTag()

        // The no-argument Handler binds to the current thread's looper, which in onCreate is the
        // main one, so the runnable may touch views.
        mainHandler = Handler()
        mainHandler.post(object : Runnable {
            override fun run() {
                // A null read becomes -1. Example: signal 2 shows wifimin, 0 or 1 shows
                // wifimiddle, and -1 or any value above 3 shows wifimax.
                val signal = SPUtils.a("tally").b("signal") ?: -1
                when (signal) {
                    -1 -> tabLayout.setWifiResource(R.drawable.wifimax)
                    0, 1 -> tabLayout.setWifiResource(R.drawable.wifimiddle)
                    2, 3 -> tabLayout.setWifiResource(R.drawable.wifimin)
                    else -> tabLayout.setWifiResource(R.drawable.wifimax)
                }

                // The runnable reposts itself every 20 seconds until onDestroy removes callbacks
                // from mainHandler.
                mainHandler.postDelayed(this, 20000)
            }
        })

        // 显示隐私协议弹窗
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // This code only reads the flag, so the dialog appears on every launch until something
        // else stores true under that key.
        val privacyShown = preferences.getBoolean("privacy_policy_shown", false)
        if (!privacyShown) {
            val privacyProtocol = "<b>生效日期：</b> 2024年12月<br>" +
                    "<b>应用名称：</b> 融媒导播<br>" +
                    "<b>应用包名：</b> cn.renridex.director_for_tablet<br>" +
                    "<b>版本：</b> 4.0.4<br><br>" +

                    "<b>1. 引言</b><br>" +
                    "融媒导播（以下简称\"本应用\"）尊重并保护用户的隐私权。本隐私政策详细说明了我们如何收集、使用、存储和保护您的个人信息。请您仔细阅读本政策，如果您不同意本政策的任何内容，请停止使用本应用。<br><br>" +

                    "<b>2. 信息收集与使用</b><br><br>" +

                    "<b>2.1 权限使用说明</b><br>" +
                    "本应用为实现推流功能，需要申请以下权限：<br><br>" +
                    
                    "<b>必要权限：</b><br>" +
                    "• <b>摄像头权限（CAMERA）</b>：用于推流时采集视频<br>" +
                    "• <b>麦克风权限（RECORD_AUDIO）</b>：用于推流时采集音频<br>" +
                    "• <b>网络访问权限（INTERNET、ACCESS_NETWORK_STATE、ACCESS_WIFI_STATE）</b>：用于推流传输和网络通信<br>" +
                    "• <b>前台服务权限（FOREGROUND_SERVICE）</b>：用于后台保持稳定的推流服务<br>" +
                    "• <b>音频设置权限（MODIFY_AUDIO_SETTINGS）</b>：用于调整音频设置<br><br>" +

                    "<b>存储权限：</b><br>" +
                    "• <b>读取外部存储权限（READ_EXTERNAL_STORAGE）</b>：用于读取视频文件和配置文件<br>" +
                    "• <b>写入外部存储权限（WRITE_EXTERNAL_STORAGE）</b>：用于保存录制的视频和日志文件<br><br>" +

                    "<b>网络连接权限：</b><br>" +
                    "• <b>读取手机状态权限（READ_PHONE_STATE）</b>：用于检测来电以暂停推流<br><br>" +

                    "<b>硬件权限：</b><br>" +
                    "• <b>蓝牙权限（BLUETOOTH）</b>：用于连接蓝牙音频设备<br><br>" +

                    "<b>专业推流权限：</b><br>" +
                    "• <b>任务锁定权限（LOCK_TASK）</b>：仅用于专业推流场景下的\"锁定模式\"功能，防止推流过程中误触其他应用导致推流中断，确保推流的连续性和稳定性。该功能需要用户主动开启，不会在后台自动启用<br>" +
                    "• <b>安装包权限（REQUEST_INSTALL_PACKAGES）</b>：用于应用自动更新功能<br>" +
                    "• <b>粘性广播权限（BROADCAST_STICKY）</b>：用于系统状态监听<br><br>" +

                    "<b>2.2 数据收集类型</b><br>" +
                    "我们收集的信息包括：<br>" +
                    "• 设备信息：设备型号、操作系统版本、设备标识符<br>" +
                    "• 网络信息：IP地址、网络类型、连接状态<br>" +
                    "• 媒体内容：您主动录制或推流的音视频内容<br><br>" +

                    "<b>3. 信息使用目的</b><br>" +
                    "我们收集和使用您的信息仅用于以下目的：<br>" +
                    "• 提供推流和录制服务<br>" +
                    "• 优化应用性能和用户体验<br>" +
                    "• 进行技术支持和故障排除<br>" +
                    "• 确保应用安全性和稳定性<br>" +
                    "• 遵守法律法规要求<br><br>" +

                    "<b>4. 信息存储与安全</b><br><br>" +

                    "<b>4.1 数据存储</b><br>" +
                    "• 应用配置数据存储在设备本地<br>" +
                    "• 录制的媒体文件存储在设备外部存储空间<br>" +
                    "• 不会将您的个人信息上传至我们的服务器，除非您主动进行推流<br><br>" +

                    "<b>4.2 安全措施</b><br>" +
                    "• 采用加密技术保护数据传输安全<br>" +
                    "• 实施访问控制，限制数据访问权限<br>" +
                    "• 定期进行安全评估和漏洞修复<br><br>" +

                    "<b>5. 信息共享与披露</b><br>" +
                    "我们不会向第三方出售、交易或转让您的个人信息，除非：<br>" +
                    "• 获得您的明确同意<br>" +
                    "• 法律法规要求或政府部门要求<br>" +
                    "• 为保护我们的合法权益<br>" +
                    "• 紧急情况下保护用户或公众安全<br><br>" +

                    "<b>6. 第三方服务</b><br>" +
                    "本应用可能集成以下第三方服务：<br>" +
                    "• <b>tencent云服务</b>：用于网络加速和连接优化<br>" +
                    "• <b>更新服务</b>：用于应用版本更新检测<br><br>" +

                    "<b>7. 用户权利</b><br>" +
                    "您拥有以下权利：<br>" +
                    "• <b>访问权</b>：查看我们收集的您的个人信息<br>" +
                    "• <b>更正权</b>：要求更正不准确的个人信息<br>" +
                    "• <b>删除权</b>：要求删除您的个人信息<br>" +
                    "• <b>撤回同意权</b>：随时撤回对权限的授权<br>" +
                    "• <b>数据可携权</b>：要求以结构化格式获取您的数据<br><br>" +

                    "<b>8. 儿童隐私保护</b><br>" +
                    "本应用不面向13岁以下儿童。我们不会故意收集13岁以下儿童的个人信息。如果我们发现收集了儿童的个人信息，将立即删除相关数据。<br><br>" +

                    "<b>9. 隐私政策更新</b><br>" +
                    "我们可能会不时更新本隐私政策。重大变更时，我们会通过应用内通知或其他方式告知您。继续使用本应用即表示您同意更新后的隐私政策。<br><br>" +

                    "<b>10. 联系我们</b><br>" +
                    "如果您对本隐私政策有任何疑问或建议，请通过以下方式联系我们：<br>" +
                    "• 开发者：示例科技有限公司<br>" +
                    "• 官方网站：<a href='https://www.vendor.example'>www.vendor.example</a><br>" +
                    "• 邮箱：privacy@vendor.example<br>" +
                    "• 地址：示例市示例区示例路1号<br><br>" +

                    "<b>11. 适用法律</b><br>" +
                    "本隐私政策的解释和执行适用中华人民共和国法律法规。如有争议，双方应友好协商解决；协商不成的，提交有管辖权的人民法院解决。<br><br>" +

                    "<b>详细内容请访问：</b><br>" +
                    "<a href='https://www.vendor.example/zh/yyxz/yszc/yszc_rmdb'>《融媒导播-隐私政策》</a>"

            // The HTML markup becomes a Spanned, so bold text and anchors render inside the dialog
            // message.
            val spannedText: Spanned = Html.fromHtml(privacyProtocol) // 使用 HTML 格式的隐私协议
            // The dialog cannot be cancelled, so the user must press one of its two buttons,
            // handled by DialogClickListener with codes 0 and 1.
            val dialog = AlertDialog.Builder(this)
                .setTitle("融媒导播-隐私政策")
                .setMessage(spannedText) // 使用 Spanned 类型
                .setPositiveButton("同意并继续", DialogClickListener(this, 0))
                .setNegativeButton("不同意", DialogClickListener(this, 1))
                .setCancelable(false)
                .create()

            dialog.show() // 显示对话框

            // 使 TextView 的链接可点击
            val textView = dialog.findViewById<TextView>(android.R.id.message)
            // The message TextView exists only after show(), which is why it is looked up here;
            // without a LinkMovementMethod the anchors would render but could not be tapped.
            textView?.movementMethod = LinkMovementMethod.getInstance() // 设置可点击
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the 20-second signal poll so it no longer runs against this destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)

        // Exceptions while stopping the recording are swallowed, so the EventBus and tally
        // teardown below still runs.
        try {
            PushManager.instance.let { service ->
                if (service.recordEnabled) {
                    service.streamer?.stopRecord()
                    service.recordEnabled = false
                }
            }
        } catch (e: Exception) {
        }

        EventBus.getDefault().unregister(this)

        val tally = Tally.instance
        // The manager is disconnected and then set to null, so other code can tell that no tally
        // connection exists.
        tally.connectionManager!!.disconnect()
        tally.connectionManager = null
        tally.pingTimer?.cancel() // its pings would find no connection
        // Sends message code 20 to the render thread's handler after the tally connection is
        // closed.
        GLRenderThread.renderHandler.sendEmptyMessage(20)
        System.gc() // 建议进行垃圾回收
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: VoiceCtrlMsg) {
        // Values 0 to 5 mute or unmute the player view at that list position, and 6 controls the
        // red packet button; other values change nothing.
        if (msg.ctrlIndex < 6) {
            playerViews[msg.ctrlIndex].setMute(msg.isMute)
        }
        if (msg.ctrlIndex == 6) {
            // The button changes only while the render view reports a voice connection. INVISIBLE
            // hides it but keeps its layout space, and the shown flag is kept in step with its
            // visibility.
            if (renderView.voiceConnected) {
                if (msg.isMute == true) {
                    renderView.redPacketShown = false
                    renderView.redPacketButton.visibility = View.INVISIBLE
                } else {
                    renderView.redPacketButton.visibility = View.VISIBLE
                    renderView.redPacketShown = true
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrgMsg(msg: OrgMsg) {
        when (msg.index) {
            3 -> {
                // Nothing happens when the same address arrives again, so repeated messages do not
                // restart the active player.
                if (msg.text != PlayerManager.streamUrl) {
                    PlayerManager.streamUrl = msg.text
                    // a voice player already started moves to the organisation's address
                    PlayerManager.instance.activePlayer?.let { it.release(); TaskRunnable(2).run() }
                }
            }
            4 -> {
                // The new address list is stored right away, and the text runnable is posted on
                // the render view to run 500 ms later.
                PlayerTest.streamUrls = msg.texts
                renderView.postDelayed(DelayedTextRunnable(this, 15), 500)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQrEvent(msg: QrSendMsg) {
        val runnable = QrSendCallback(13, this, msg)
        // Each event builds and shows a new QrCode, and its send callback carries the triggering
        // message.
        QrCode(this).let { qrCode ->
            qrCode.sendCallback = runnable
            qrCode.show()
        }
    }

    override fun onResume() {
        super.onResume()

        val code = SPStaticUtils.b("org:org_code")
        // Runs on every resume, not just the first, so returning to the screen connects the tally
        // client again with the stored code.
        Tally.instance.connect(code)
    }

}
