/*
 * Builds and runs the streaming settings screen: up to five push URLs with enable boxes, a
 * big-screen toggle, recording and portrait switches, encoder bitrate and format pickers,
 * organisation details, auth codes and a network acceleration switch. onCreateView wires every
 * view, restores the single settings row (row id 1) into the widgets and into the shared Settings
 * and PushManager singletons, then turns on saving through the settingsLoaded flag. User picks,
 * EventBus messages and listener callbacks change the widgets and the Settings globals, then call
 * saveSettings, which writes the widget state back into that row. The acceleration flow runs from
 * startVpn through onActivityResult into TencentVpnUtils, whose state callbacks come back through
 * vpnListener and are posted to the main thread. LiveStateSyncMsg locks most controls while live,
 * and the bitrate and format click handlers also refuse changes while live is true.
 */
package com.selledex.director.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.renridex.tencent_vpn.TencentVpnUtils
import com.android.linkboost.multi.PathDetail

import com.blankj.molihuan.utilcode.util.SPStaticUtils
import com.squareup.picasso.Picasso
import com.selledex.director.App
import com.selledex.director.R
import com.selledex.director.adapter.AuthCodeAdapter
import com.selledex.director.bean.AuthCode
import com.selledex.director.bean.FormatChangeMsg
import com.selledex.director.bean.LiveStateSyncMsg
import com.selledex.director.bean.OrgMsg
import com.selledex.director.bean.QrRecvMsg
import com.selledex.director.common.Settings
import com.selledex.director.core.PushManager
import com.selledex.director.viewmodels.CommonViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.system.exitProcess

import unnamed.DelayedInitTask
import com.selledex.director.util.UrlUtil
import unnamed.OrgFetchTask
import unnamed.PushSwitchListener
import unnamed.SettingClickListener as SettingActionListener
import unnamed.SettingToggleListener
import unnamed.ViewModelObserver

/**
 * Lives from onCreateView to onDestroy: it registers with EventBus and the VPN listener on view
 * creation and drops the EventBus registration and stops the VPN in onDestroy. Every lateinit view
 * field below is assigned in onCreateView, so event handlers and methods that use them must not
 * run before it.
 */
class SettingFragment : Fragment() {
    lateinit var scanIcon1: ImageView
    lateinit var scanIcon2: ImageView
    lateinit var scanIcon3: ImageView
    lateinit var scanIcon4: ImageView
    lateinit var scanIcon5: ImageView
    lateinit var urlEnable1: CheckBox
    lateinit var urlEnable2: CheckBox
    lateinit var urlEnable3: CheckBox
    lateinit var urlEnable4: CheckBox
    lateinit var urlEnable5: CheckBox
    lateinit var bigEnable: CheckBox
    lateinit var clearIcon1: ImageView
    lateinit var clearIcon2: ImageView
    lateinit var clearIcon3: ImageView
    lateinit var clearIcon4: ImageView
    lateinit var clearIcon5: ImageView
    lateinit var pasteIcon1: ImageView
    lateinit var pasteIcon2: ImageView
    lateinit var pasteIcon3: ImageView
    lateinit var pasteIcon4: ImageView
    lateinit var pasteIcon5: ImageView
    lateinit var urlText1: TextView
    lateinit var urlText2: TextView
    lateinit var urlText3: TextView
    lateinit var urlText4: TextView
    lateinit var urlText5: TextView
    lateinit var recLabel: TextView
    lateinit var streamLabel1: TextView
    lateinit var streamLabel2: TextView
    lateinit var streamLabel3: TextView
    lateinit var streamLabel4: TextView
    lateinit var streamLabel5: TextView
    lateinit var bigLabel: TextView
    lateinit var bitrateLabel: TextView
    lateinit var mediaFormatLabel: TextView
    lateinit var recSwitch: Switch
    lateinit var portraitSwitch: Switch
    lateinit var bitrateGroup: ViewGroup
    lateinit var mediaFormatGroup: ViewGroup
    /**
     * Read in onCreateView and used to build the QR payload "name|code". An empty orgCode means no
     * organisation is bound.
     */
    lateinit var orgName: String
    lateinit var orgCode: String
    lateinit var orgNameText: TextView
    lateinit var orgQrImage: ImageView
    lateinit var authExpireText: TextView
    lateinit var scanButton: ImageView
    lateinit var reAuthButton: Button
    lateinit var authCodeList: RecyclerView
    lateinit var authCodeAdapter: AuthCodeAdapter
    /**
     * Backing list of authCodeAdapter. onOrgMsg replaces its contents in place and then notifies
     * the adapter, so the list object itself must never be swapped.
     */
    lateinit var authCodes: ArrayList<AuthCode>
    /**
     * Scoped to the host activity in onCreateView, so any other component using the same provider
     * on that activity gets this same instance.
     */
    lateinit var commonViewModel: CommonViewModel
    lateinit var vpnStatusLayout: LinearLayout
    lateinit var netLabel1: TextView
    lateinit var netLabel2: TextView
    lateinit var netLabel3: TextView
    lateinit var netLabel4: TextView
    lateinit var loadingBar: ProgressBar
    @JvmField
    var vpnReady = true
    /**
     * Run once and then cleared after a request-code-1 result, whatever the user chose.
     */
    var pendingAction: Runnable? = null
    lateinit var routerSwitch: Switch
    /**
     * Mirrors the last LiveStateSyncMsg. While true, the bitrate and format click handlers return
     * without changing anything.
     */
    @JvmField
    var live = false
    /**
     * Save gate: saveSettings does nothing while this is false, which covers the window in which
     * onCreateView is filling the widgets.
     */
    var settingsLoaded = false

    /**
     * Order matters here. The listeners are attached before the stored row is loaded, so restoring
     * checkbox states can fire them, and settingsLoaded stays false until the restore is done so
     * that any save they trigger is dropped.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The check prevents a second registration when the view is created again, because the
        // fragment instance survives and onDestroy is the only place that unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val root = inflater.inflate(R.layout.fragment_setting, container, false)

        scanIcon1 = root.findViewById(R.id.iv_scan1)
        scanIcon2 = root.findViewById(R.id.iv_scan2)
        scanIcon3 = root.findViewById(R.id.iv_scan3)
        scanIcon4 = root.findViewById(R.id.iv_scan4)
        scanIcon5 = root.findViewById(R.id.iv_scan5)
        clearIcon1 = root.findViewById(R.id.iv_clear1)
        clearIcon2 = root.findViewById(R.id.iv_clear2)
        clearIcon3 = root.findViewById(R.id.iv_clear3)
        clearIcon4 = root.findViewById(R.id.iv_clear4)
        clearIcon5 = root.findViewById(R.id.iv_clear5)
        pasteIcon1 = root.findViewById(R.id.iv_paste1)
        pasteIcon2 = root.findViewById(R.id.iv_paste2)
        pasteIcon3 = root.findViewById(R.id.iv_paste3)
        pasteIcon4 = root.findViewById(R.id.iv_paste4)
        pasteIcon5 = root.findViewById(R.id.iv_paste5)
        
        urlText1 = root.findViewById(R.id.tv_url1)
        urlText2 = root.findViewById(R.id.tv_url2)
        urlText3 = root.findViewById(R.id.tv_url3)
        urlText4 = root.findViewById(R.id.tv_url4)
        urlText5 = root.findViewById(R.id.tv_url5)
        
        recLabel = root.findViewById(R.id.tv_rec)
        streamLabel1 = root.findViewById(R.id.tv_stream1)
        streamLabel2 = root.findViewById(R.id.tv_stream2)
        streamLabel3 = root.findViewById(R.id.tv_stream3)
        streamLabel4 = root.findViewById(R.id.tv_stream4)
        streamLabel5 = root.findViewById(R.id.tv_stream5)
        bigLabel = root.findViewById(R.id.tv_big)
        bitrateLabel = root.findViewById(R.id.tv_bitrate)
        mediaFormatLabel = root.findViewById(R.id.tv_mediaformat)
        urlEnable1 = root.findViewById(R.id.cb1)
        urlEnable2 = root.findViewById(R.id.cb2)
        urlEnable3 = root.findViewById(R.id.cb3)
        urlEnable4 = root.findViewById(R.id.cb4)
        urlEnable5 = root.findViewById(R.id.cb5)
        bigEnable = root.findViewById(R.id.cb_big)
        bitrateGroup = root.findViewById(R.id.ll_bitrate)
        mediaFormatGroup = root.findViewById(R.id.ll_mediaformat)
        recSwitch = root.findViewById(R.id.sw_rec)
        routerSwitch = root.findViewById(R.id.tvu_router_switch)
        val connectionsLayout: LinearLayout = root.findViewById(R.id.tvu_connections)
        portraitSwitch = root.findViewById(R.id.sw_portrait_live)
        orgNameText = root.findViewById(R.id.org_name)
        orgQrImage = root.findViewById(R.id.org_code_qrcode)
        authExpireText = root.findViewById(R.id.auth_code_expire_time)
        val versionText: TextView = root.findViewById(R.id.version)
        versionText.text = "v_4.0.4"
        scanButton = root.findViewById(R.id.btn_scan)
        reAuthButton = root.findViewById(R.id.btn_re_auth)
        authCodeList = root.findViewById(R.id.recycler_view)

        val copyrightText: TextView = root.findViewById(R.id.copyright)
        val privacyPolicyText: TextView = root.findViewById(R.id.privacy_policy)
        // LinkMovementMethod makes links inside these texts clickable.
        copyrightText.setMovementMethod(LinkMovementMethod.getInstance())
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance())

        // The Boolean from SPStaticUtils.a() only sets the starting state of the portrait switch.
        // Its listener is attached later, so this assignment does not fire it.
        val portraitLiveEnable: Boolean = SPStaticUtils.a()
        portraitSwitch.setChecked(portraitLiveEnable)

        // Each listener gets this fragment and an integer that chooses its action. The integers do
        // not follow the slot order (slot 1 scan uses 6, slot 2 uses 1), so keep every pairing
        // exactly when moving or adding views.
        scanIcon1.setOnClickListener(SettingClickListener(this, 6))
        scanIcon2.setOnClickListener(SettingClickListener(this, 1))
        scanIcon3.setOnClickListener(SettingClickListener(this, 2))
        scanIcon4.setOnClickListener(SettingClickListener(this, 3))
        scanIcon5.setOnClickListener(SettingClickListener(this, 4))
        clearIcon1.setOnClickListener(SettingActionListener(this, 0))
        clearIcon2.setOnClickListener(SettingActionListener(this, 2))
        clearIcon3.setOnClickListener(SettingActionListener(this, 3))
        clearIcon4.setOnClickListener(SettingActionListener(this, 4))
        clearIcon5.setOnClickListener(SettingActionListener(this, 5))
        pasteIcon1.setOnClickListener(SettingClickListener(this, 7))
        pasteIcon2.setOnClickListener(SettingClickListener(this, 8))
        pasteIcon3.setOnClickListener(SettingClickListener(this, 9))
        pasteIcon4.setOnClickListener(SettingClickListener(this, 10))
        pasteIcon5.setOnClickListener(SettingClickListener(this, 11))
        // The checked-change listeners are attached before the stored row is restored, so
        // restoring a checked state changes the box and calls these listeners.
        urlEnable1.setOnCheckedChangeListener(SettingToggleListener(this, 5))
        urlEnable2.setOnCheckedChangeListener(SettingToggleListener(this, 6))
        urlEnable3.setOnCheckedChangeListener(SettingToggleListener(this, 0))
        urlEnable4.setOnCheckedChangeListener(SettingToggleListener(this, 1))
        urlEnable5.setOnCheckedChangeListener(SettingToggleListener(this, 2))
        bigEnable.setOnCheckedChangeListener(SettingToggleListener(this, 3))

        var child: TextView
        // Each child's tag becomes its index, and that index is what bitrateClickListener and the
        // restore code map to a bitrate. Every child must be a TextView or the cast throws. Child
        // 0 gets the default highlight, which stays if the stored bitrate matches none of the
        // known values.
        for (i in 0 until bitrateGroup.childCount) {
            child = bitrateGroup.getChildAt(i) as TextView
            child.tag = i
            if (i == 0) child.setBackgroundColor(-0xbd7a0c)
            bitrateGroup.getChildAt(i).setOnClickListener(bitrateClickListener)
        }

        // Same scheme for formats: tag 0 means video/avc and tag 1 means video/hevc, and child 0
        // gets the default highlight.
        for (i in 0 until mediaFormatGroup.childCount) {
            child = mediaFormatGroup.getChildAt(i) as TextView
            child.tag = i
            if (i == 0) child.setBackgroundColor(-0xbd7a0c)
            mediaFormatGroup.getChildAt(i).setOnClickListener(formatClickListener)
        }

        recSwitch.setOnCheckedChangeListener(PushSwitchListener(this))
        portraitSwitch.setOnCheckedChangeListener(SettingToggleListener(this, 4))

        // The scan button and the re-auth button share the two listener classes used for the URL
        // rows, told apart only by the integer.
        scanButton.setOnClickListener(SettingClickListener(this, 0))
        reAuthButton.setOnClickListener(SettingActionListener(this, 1))

        // A missing organisation name shows here as whatever b returns for this key. The same key
        // later decides whether the router switch is enabled.
        orgName = SPStaticUtils.b("org:org_name")
        orgNameText.text = orgName
        orgCode = SPStaticUtils.b("org:org_code")
        // With a code present, the QR is built from "name|code" and two OrgFetchTask jobs start on
        // separate threads, modes 2 and 0. Neither blocks view creation, and the order in which
        // they finish is not fixed.
        if (orgCode.isNotEmpty()){
            loadQrCode("$orgName|$orgCode")
            var orgParseTask: OrgFetchTask = OrgFetchTask(activity, 2, orgCode)
            Thread(orgParseTask).start()

            orgParseTask = OrgFetchTask(activity, 0, orgCode)
            Thread(orgParseTask).start()
        }else{
            // With no code, an empty payload makes loadQrCode show the logo drawable.
            loadQrCode("")
        }

        // A fresh list on every view creation. The two-column grid shows the entries that onOrgMsg
        // index 7 fills in.
        authCodes = ArrayList()
        authCodeAdapter = AuthCodeAdapter(authCodes)
        authCodeList.adapter = authCodeAdapter
        authCodeList.layoutManager = GridLayoutManager(activity, 2)
        authCodeList.setItemViewCacheSize(10)
        authCodeList.setDrawingCacheEnabled(false)
        authCodeList.setRecycledViewPool(RecyclerView.RecycledViewPool())

        // Closes the save gate before the restore begins. The restore assigns checkbox states
        // whose listeners are already attached.
        settingsLoaded = false
        // Only row id 1 is read. If no row exists, the widgets and Settings keep their defaults
        // and the first saveSettings inserts a new record.
        val settingRecord: com.selledex.director.dao.Settings? = App.instance.daoSession.getSettingsDao().loadByRowId(1L)
        if (settingRecord != null) {
            urlText1.text = settingRecord.getUrl1()
            urlText2.text = settingRecord.getUrl2()
            urlText3.text = settingRecord.getUrl3()
            urlText4.text = settingRecord.getUrl4()
            urlText5.text = settingRecord.getUrl5()
            urlEnable1.isChecked = settingRecord.getUrl1_enable()
            urlEnable2.isChecked = settingRecord.getUrl2_enable()
            urlEnable3.isChecked = settingRecord.getUrl3_enable()
            urlEnable4.isChecked = settingRecord.getUrl4_enable()
            urlEnable5.isChecked = settingRecord.getUrl5_enable()
            bigEnable.isChecked = settingRecord.getUrl6_enable()
            // Recording is stored as an int, and any nonzero value turns the switch on.
            recSwitch.isChecked = settingRecord.getIsRecording() != 0

            // Also pushes the restored URLs into the shared PushManager, so streaming can use them
            // even if the user never touches this screen. URLs 1 to 3 go through properties and 4
            // and 5 through setUrl with a slot number.
            var pushUrl: PushManager = PushManager.instance

            pushUrl.url1 = settingRecord.getUrl1()
            pushUrl.url2 = settingRecord.getUrl2()
            pushUrl.url3 = settingRecord.getUrl3()

            pushUrl.setUrl(4, settingRecord.getUrl4())
            pushUrl.setUrl(5, settingRecord.getUrl5())
            pushUrl.recordEnabled = recSwitch.isChecked

            // Only 3000000, 5000000 and 8000000 are recognised, mapping to tags 0, 1 and 2. For
            // example, a stored 5000000 highlights tag 1 and sets Settings.videoBitrate to
            // 5000000. Any other value leaves the tag-0 highlight and Settings.videoBitrate as
            // they were.
            when(settingRecord.getEncoderBitrate()){
                3000000 -> {
                    for (i in 0 until bitrateGroup.childCount) {
                        val child = bitrateGroup.getChildAt(i) as TextView
                        if (child.tag as Int == 0) {
                            child.setBackgroundColor(-0xbd7a0c)
                            Settings.videoBitrate = 3000000
                        } else {
                            child.setBackgroundColor(0)
                        }
                    }
                }
                5000000 -> {
                    for (i in 0 until bitrateGroup.childCount) {
                        val child = bitrateGroup.getChildAt(i) as TextView
                        if (child.tag as Int == 1) {
                            child.setBackgroundColor(-0xbd7a0c)
                            Settings.videoBitrate = 5000000
                        } else {
                            child.setBackgroundColor(0)
                        }
                    }
                }
                8000000 -> {
                    for (i in 0 until bitrateGroup.childCount) {
                        val child = bitrateGroup.getChildAt(i) as TextView
                        if (child.tag as Int == 2) {
                            child.setBackgroundColor(-0xbd7a0c)
                            Settings.videoBitrate = 8000000
                        } else {
                            child.setBackgroundColor(0)
                        }
                    }
                }
            }
            // Stored format 0 selects tag 0 and video/avc. Every other value, such as 1 or 7,
            // selects tag 1 and video/hevc. This mirrors saveSettings, which writes 0 only for
            // "video/avc".
            when(settingRecord.getEncoderFormat()){
                0->{
                    for (i in 0 until mediaFormatGroup.childCount) {
                        val child = mediaFormatGroup.getChildAt(i) as TextView
                        if (child.tag as Int == 0) {
                            child.setBackgroundColor(-0xbd7a0c)
                            Settings.videoMimeType = "video/avc"
                        } else {
                            child.setBackgroundColor(0)
                        }
                    }
                }
                else ->{
                    for (i in 0 until mediaFormatGroup.childCount) {
                        val child = mediaFormatGroup.getChildAt(i) as TextView
                        if (child.tag as Int == 1) {
                            child.setBackgroundColor(-0xbd7a0c)
                            Settings.videoMimeType = "video/hevc"
                        } else {
                            child.setBackgroundColor(0)
                        }
                    }
                }
            }
        }
        // From here on, widget changes are written to the database.
        settingsLoaded = true
        this.vpnStatusLayout = root.findViewById(R.id.tvu_status)
        this.netLabel1 = root.findViewById(R.id.net1Tv)
        this.netLabel2 = root.findViewById(R.id.net2Tv)
        this.netLabel3 = root.findViewById(R.id.net3Tv)
        this.netLabel4 = root.findViewById(R.id.net4Tv)
        this.loadingBar = root.findViewById(R.id.loadingBar)
        // The router switch uses a click listener, not a checked-change listener, so setting
        // isChecked in code, as onActivityResult does, does not restart this flow.
        val newSw = this.routerSwitch
        newSw.setOnClickListener(SettingClickListener(this, 5))

        // observe is tied to viewLifecycleOwner, so the observer is removed when this view is
        // destroyed, even though the fragment itself may live on.
        val commonViewModelProvider = ViewModelProvider(this.requireActivity())
        val tempViewModel = commonViewModelProvider.get(CommonViewModel::class.java)
        this.commonViewModel = tempViewModel
        // The router switch is usable only when an organisation name is present. Otherwise it is
        // disabled and drawn at half opacity.
        val orgNameInput = SPStaticUtils.b("org:org_name")
        val shouldDisable = TextUtils.isEmpty(orgNameInput)
        this.routerSwitch.setEnabled(!shouldDisable)
        val targetAlpha = if (shouldDisable) { 0.5f } else { 1.0f }
        this.routerSwitch.setAlpha(targetAlpha)
        this.commonViewModel.liveData.observe(this.viewLifecycleOwner, ViewModelObserver(this))
        // TencentVpnUtils.init runs only when device info is present. The listener below is
        // registered in both cases.
        if (!TextUtils.isEmpty(SPStaticUtils.b("org:device_info"))){
            TencentVpnUtils.init(this.requireActivity(), SPStaticUtils.b("org:device_info"))
        }
        TencentVpnUtils.registerListener(this.vpnListener)

        // DelayedInitTask runs on the main thread 2000 ms after view creation. It may run after
        // the view is gone if the fragment is closed within that time.
        Handler(Looper.getMainLooper())
            .postDelayed(DelayedInitTask(this, 0), 2000)

        return root
    }

    /**
     * An empty string shows the bundled logo. Anything else is loaded by Picasso from a QR
     * endpoint with the text URL-encoded; for example, "A|B" becomes data=A%7CB.
     */
    fun loadQrCode(qrData:String){
        if (qrData.isEmpty()){
            orgQrImage.setImageResource(R.drawable.logo_v2)
        }else {
            Picasso.get()
                .load(UrlUtil.base("qr", "https://media.qr-host.example") + "/api/qrcode/show.html?data=${Uri.encode(qrData)}")
                .into(orgQrImage)
        }
    }

    /**
     * Writes the current widgets and the Settings globals into row id 1, inserting a new record if
     * none exists. The format is saved as 0 only when the MIME type equals "video/avc" and as 1
     * otherwise. It returns without writing while settingsLoaded is false.
     */
    fun saveSettings() {
        if (!settingsLoaded) {
            return
        } else {
            val existingSetting: com.selledex.director.dao.Settings? = App.instance.daoSession.getSettingsDao().loadByRowId(1L)
            // The insert branch and the update branch set the same fields. Any new field has to be
            // added to both.
            if (existingSetting == null) {
                val newSetting = com.selledex.director.dao.Settings()
                newSetting.setEncoderBitrate(Settings.videoBitrate)
                when (Settings.videoMimeType) {
                    "video/avc" -> {
                        newSetting.setEncoderFormat(0)
                    }
                    else -> {
                        newSetting.setEncoderFormat(1)
                    }
                }

                newSetting.setUrl1(this.urlText1.text.toString())
                newSetting.setUrl2(this.urlText2.text.toString())
                newSetting.setUrl3(this.urlText3.text.toString())
                newSetting.setUrl4(this.urlText4.text.toString())
                newSetting.setUrl5(this.urlText5.text.toString())

                newSetting.setUrl1_enable(this.urlEnable1.isChecked)
                newSetting.setUrl2_enable(this.urlEnable2.isChecked)
                newSetting.setUrl3_enable(this.urlEnable3.isChecked)
                newSetting.setUrl4_enable(this.urlEnable4.isChecked)
                newSetting.setUrl5_enable(this.urlEnable5.isChecked)
                newSetting.setUrl6_enable(this.bigEnable.isChecked)
                newSetting.setIsRecording(if (this.recSwitch.isChecked) 1 else 0)

                App.instance.daoSession.getSettingsDao().insert(newSetting)
            } else {
                existingSetting.setEncoderBitrate(Settings.videoBitrate)
                when (Settings.videoMimeType) {
                    "video/avc" -> {
                        existingSetting.setEncoderFormat(0)
                    }
                    else -> {
                        existingSetting.setEncoderFormat(1)
                    }
                }
                existingSetting.setUrl1(this.urlText1.text.toString())
                existingSetting.setUrl2(this.urlText2.text.toString())
                existingSetting.setUrl3(this.urlText3.text.toString())
                existingSetting.setUrl4(this.urlText4.text.toString())
                existingSetting.setUrl5(this.urlText5.text.toString())
                existingSetting.setUrl1_enable(this.urlEnable1.isChecked)
                existingSetting.setUrl2_enable(this.urlEnable2.isChecked)
                existingSetting.setUrl3_enable(this.urlEnable3.isChecked)
                existingSetting.setUrl4_enable(this.urlEnable4.isChecked)
                existingSetting.setUrl5_enable(this.urlEnable5.isChecked)
                existingSetting.setUrl6_enable(this.bigEnable.isChecked)
                existingSetting.setIsRecording(if (this.recSwitch.isChecked) 1 else 0)


                App.instance.daoSession.getSettingsDao().update(existingSetting)
            }
        }
    }

    /**
     * Relaunches the app's launch activity in a new, cleared task, finishes the current activity,
     * then ends the process with exitProcess(0), so nothing after that call runs. It does nothing
     * if the fragment is detached or if the package has no launch intent.
     */
    fun restartApp() {
        if (activity != null) {
            val packageManager = activity!!.packageManager
            val intent = packageManager.getLaunchIntentForPackage(activity!!.packageName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity!!.startActivity(intent)
                activity!!.finish()
                exitProcess(0)
            }
        }
    }

    /**
     * The VPN library calls these methods. Each one hands its work to the main thread before
     * touching views.
     */
    val vpnListener: TencentVpnUtils.VpnStateListener = object : TencentVpnUtils.VpnStateListener {
        override fun onAccSuccess(networks: ArrayList<String>?, message: String?, code: Int) {
            this@SettingFragment.vpnReady = true
            Handler(Looper.getMainLooper()).post(StatusViewRunnable(this@SettingFragment, 0))
        }

        // requireActivity() throws if the fragment is no longer attached when a failure arrives.
        override fun onAccFail(networks: ArrayList<String>?, code: Int) {
            this@SettingFragment.requireActivity().runOnUiThread(StatusViewRunnable(this@SettingFragment, 1))
        }

        // The byte counts are not used. Only the per-path list, which may be null, is passed on to
        // the UI runnable.
        override fun onAccDataUpdate(sent: Long, received: Long, dataList: ArrayList<PathDetail>?) {
            Handler(Looper.getMainLooper()).post(TrafficStatsRunnable(this@SettingFragment, dataList))
        }
    }

    /**
     * INVISIBLE hides the status row and the four network labels but keeps their space in the
     * layout.
     */
    fun hideNetLabels() {
        vpnStatusLayout.visibility = View.INVISIBLE
        netLabel1.visibility = View.INVISIBLE
        netLabel2.visibility = View.INVISIBLE
        netLabel3.visibility = View.INVISIBLE
        netLabel4.visibility = View.INVISIBLE
    }

    /**
     * Undoes the EventBus registration from onCreateView and stops acceleration, so leaving this
     * screen ends any running VPN session.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        TencentVpnUtils.stop()
    }

    /**
     * Shows the loader in place of the router switch and then asks the library for an approval
     * intent. The permission result comes back through onActivityResult with request code 0.
     */
    fun startVpn() {
        this.loadingBar.visibility = View.VISIBLE
        this.routerSwitch.visibility = View.INVISIBLE
        this.vpnReady = true
        val prepareIntent = TencentVpnUtils.prepare(this.activity)
        // A null intent is handled as an approval: onActivityResult is called directly with
        // request 0 and result -1 (RESULT_OK), the same path a user's acceptance takes.
        if (prepareIntent == null) {
            this.onActivityResult(0, -1, null as Intent?)
        } else {
            this.startActivityForResult(prepareIntent, 0)
        }
    }

    /**
     * Request 0 is the VPN approval that startVpn launches. Request 1 starts acceleration on
     * approval and then runs pendingAction, whatever the outcome.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 0) {
            // On refusal, vpnReady is set false and the UI is put back: labels hidden, loader
            // removed, switch shown and unchecked.
            if (resultCode == -1) {
                TencentVpnUtils.start(this.requireActivity())
            } else {
                this@SettingFragment.vpnReady = false
                this.hideNetLabels()
                this.loadingBar.visibility = View.GONE
                this.routerSwitch.visibility = View.VISIBLE
                this.routerSwitch.isChecked = false
            }
        } else if (requestCode == 1) {
            if (resultCode == -1) {
                this.startVpn()
                Toast.makeText(this.context, "网络加速已启用", Toast.LENGTH_SHORT).show()
            } else {
                // User rejected
                Toast.makeText(this.context, "网络加速权限被拒绝，将使用普通网络连接", Toast.LENGTH_SHORT)
                    .show()
            }

            pendingAction?.let {
                it.run()
                pendingAction = null
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Maps the clicked child's tag to a bitrate: 0 gives 3000000, 1 gives 5000000 and 2 gives
     * 8000000. An unknown tag still moves the highlight to the clicked view but leaves
     * Settings.videoBitrate unchanged. The choice is then saved.
     */
    val bitrateClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Ignored while live, so the encoder settings cannot change during a stream.
            if (live) return
            for (i in 0 until bitrateGroup.childCount) {
                val child = bitrateGroup.getChildAt(i) as TextView
                child.setBackgroundColor(Color.TRANSPARENT)
            }
            val textView = view as TextView
            val bitrate = textView.tag as Int
            when (bitrate) {
                0 -> {
                    Settings.videoBitrate = 3000000
                }
                1 -> {
                    Settings.videoBitrate = 5000000
                }
                2 -> {
                    Settings.videoBitrate = 8000000
                }
            }
            textView.setBackgroundColor(-0xbd7a0c)
            saveSettings()
        }
    }

    /**
     * Tag 0 selects video/avc and tag 1 selects video/hevc. Any other tag changes only the
     * highlight before the save.
     */
    val formatClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (live) return
            for (i in 0 until mediaFormatGroup.childCount) {
                val child = mediaFormatGroup.getChildAt(i) as TextView
                child.setBackgroundColor(Color.TRANSPARENT)
            }
            val textView = view as TextView
            val videoFormat = textView.tag as Int
            when (videoFormat) {
                0 -> {
                    Settings.videoMimeType = "video/avc"
                }
                1 -> {
                    Settings.videoMimeType = "video/hevc"
                }
            }
            textView.setBackgroundColor(-0xbd7a0c)
            saveSettings()
        }
    }

    /**
     * Handles scanned URLs for slots 1 to 5 on the main thread. Each slot updates its text field
     * and PushManager and then saves. Other indexes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(qrCodeRecvMsg: QrRecvMsg) {
        when (qrCodeRecvMsg.index) {
            1 -> {
                // Concatenating with "" makes a null url show as the text "null".
                urlText1.text = "" + qrCodeRecvMsg.url
                PushManager.instance.url1 = qrCodeRecvMsg.url
                saveSettings()
            }
            2 -> {
                urlText2.text = "" + qrCodeRecvMsg.url
                PushManager.instance.url2 = qrCodeRecvMsg.url
                saveSettings()
            }
            3 -> {
                urlText3.text = "" + qrCodeRecvMsg.url
                PushManager.instance.url3 = qrCodeRecvMsg.url
                saveSettings()
            }
            4 -> {
                urlText4.text = "" + qrCodeRecvMsg.url
                PushManager.instance.setUrl(4, qrCodeRecvMsg.url)
                saveSettings()
            }
            5 -> {
                urlText5.text = "" + qrCodeRecvMsg.url
                PushManager.instance.setUrl(5, qrCodeRecvMsg.url)
                saveSettings()
            }
        }
    }

    /**
     * Routes organisation data by index: 1 is the name, 6 the auth expiry text, 0 the QR payload,
     * 7 the auth code list and 5 the big-screen URL. Any other index is ignored. None of these
     * branches call saveSettings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrgMsg(orgMsg: OrgMsg) {
        when (orgMsg.index) {
            1 ->{
                orgNameText.text = orgMsg.text
            }
            6 ->{
                authExpireText.text = orgMsg.text
            }
            0 ->{
                loadQrCode(orgMsg.text)
            }
            // Rebuilds the list with labels counting from one. For example, texts ["x", "y"]
            // become ("#1", "x") and ("#2", "y").
            7 ->{
                authCodes.clear()
                for (i in 0 until orgMsg.texts.size) {
                    authCodes.add(i, AuthCode("#${i + 1}", orgMsg.texts[i]))
                }
                authCodeAdapter.notifyDataSetChanged()
            }
            5 ->{
                PushManager.instance.bigScreenUrl = orgMsg.text
            }
        }
    }

    /**
     * Forces the format back to the first child and video/avc whenever the message arrives, even
     * while live. It does not save, so the stored row keeps the old format until the next
     * saveSettings call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFormatChange(formatMsg: FormatChangeMsg) {
        for (i in 0 until mediaFormatGroup.childCount) {
            val child = mediaFormatGroup.getChildAt(i) as TextView
            child.setBackgroundColor(Color.TRANSPARENT)
        }
        val child = mediaFormatGroup.getChildAt(0)
        child.setBackgroundColor(-0xbd7a0c)
        Settings.videoMimeType = "video/avc"
    }

    /**
     * Enables or disables every editable control according to the live flag. The selected bitrate
     * and format then show in the selection colour when not live and in gray while live, and all
     * other children are cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveMsg(liveMsg: LiveStateSyncMsg) {
        live = liveMsg.isLive
        recLabel.isEnabled = !liveMsg.isLive
        streamLabel1.isEnabled = !liveMsg.isLive
        streamLabel2.isEnabled = !liveMsg.isLive
        streamLabel3.isEnabled = !liveMsg.isLive
        streamLabel4.isEnabled = !liveMsg.isLive
        streamLabel5.isEnabled = !liveMsg.isLive
        bitrateLabel.isEnabled = !liveMsg.isLive
        mediaFormatLabel.isEnabled = !liveMsg.isLive
        bigLabel.isEnabled = !liveMsg.isLive
        urlEnable1.isEnabled = !liveMsg.isLive
        urlEnable2.isEnabled = !liveMsg.isLive
        urlEnable3.isEnabled = !liveMsg.isLive
        urlEnable4.isEnabled = !liveMsg.isLive
        urlEnable5.isEnabled = !liveMsg.isLive
        bigEnable.isEnabled = !liveMsg.isLive
        recSwitch.isEnabled = !liveMsg.isLive
        scanButton.isEnabled = !liveMsg.isLive
        reAuthButton.isEnabled = !liveMsg.isLive
        portraitSwitch.isEnabled = !liveMsg.isLive
        // Tags 0 and 1 map to video/avc and video/hevc, as in the restore code. Here the test is
        // on the current Settings.videoMimeType.
        var i = 0
        var child: TextView
        if (Settings.videoMimeType === "video/avc") {
            while (i < mediaFormatGroup.childCount) {
                child = mediaFormatGroup.getChildAt(i) as TextView
                if (child.tag as Int == 0) {
                    if (!liveMsg.isLive) {
                        child.setBackgroundColor(-0xbd7a0c)
                    } else {
                        child.setBackgroundColor(Color.GRAY)
                    }
                } else {
                    child.setBackgroundColor(0)
                }
                ++i
            }
        } else {
            i = 0
            while (i < mediaFormatGroup.childCount) {
                child = mediaFormatGroup.getChildAt(i) as TextView
                if (child.tag as Int == 1) {
                    if (!liveMsg.isLive) {
                        child.setBackgroundColor(-0xbd7a0c)
                    } else {
                        child.setBackgroundColor(Color.GRAY)
                    }
                } else {
                    child.setBackgroundColor(0)
                }
                ++i
            }
        }

        // Disables the format children themselves, not only their click handling, so they also
        // look inactive while live.
        i = 0
        while (i < mediaFormatGroup.childCount) {
            child = mediaFormatGroup.getChildAt(i) as TextView
            child.isEnabled = !liveMsg.isLive
            ++i
        }
        // Same three bitrates as elsewhere. If Settings.videoBitrate holds another value, the
        // bitrate highlights are left as they were.
        when (Settings.videoBitrate) {
            3000000 -> {
                i = 0
                while (i < bitrateGroup.childCount) {
                    child = bitrateGroup.getChildAt(i) as TextView
                    if (child.tag as Int == 0) {
                        if (!liveMsg.isLive) {
                            child.setBackgroundColor(-0xbd7a0c)
                        } else {
                            child.setBackgroundColor(Color.GRAY)
                        }
                    } else {
                        child.setBackgroundColor(0)
                    }
                    ++i
                }
            }
            5000000 -> {
                i = 0
                while (i < bitrateGroup.childCount) {
                    child = bitrateGroup.getChildAt(i) as TextView
                    if (child.tag as Int == 1) {
                        if (!liveMsg.isLive) {
                            child.setBackgroundColor(-0xbd7a0c)
                        } else {
                            child.setBackgroundColor(Color.GRAY)
                        }
                    } else {
                        child.setBackgroundColor(0)
                    }
                    ++i
                }
            }
            8000000 -> {
                i = 0
                while (i < bitrateGroup.childCount) {
                    child = bitrateGroup.getChildAt(i) as TextView
                    if (child.tag as Int == 2) {
                        if (!liveMsg.isLive) {
                            child.setBackgroundColor(-0xbd7a0c)
                        } else {
                            child.setBackgroundColor(Color.GRAY)
                        }
                    } else {
                        child.setBackgroundColor(0)
                    }
                    ++i
                }
            }
        }
        // Enables or disables the bitrate children to match the live state, as is done for the
        // format children above.
        i = 0
        while (i < bitrateGroup.childCount) {
            child = bitrateGroup.getChildAt(i) as TextView
            child.isEnabled = !liveMsg.isLive
            ++i
        }
    }
}
