/*
 * Gathers every setting for one bandwidth-aggregation session in a single mutable object, built by
 * chaining setters that each write a field and return this. Fixed options live in private fields
 * whose defaults are set in the constructor. Open-ended options go into one Bundle under the
 * string keys declared below. Getters return the stored objects themselves, so lists and maps
 * fetched from a config can still be changed in place. Nothing here validates values or requires
 * setters to run in any particular order.
 */
package com.android.linkboost.multi;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 带宽聚合配置类。
 */

public class AccConfig {

    // 配置当前连网条件。
    private int mConditions;
    // 配置链路状态的反馈时间间隔。
    private int mInterval;
    // 配置默认通信模式。
    private int mAccMode;
    // 配置白名单模式。
    private int mIpMode;

    // 配置参与加速的链路类型。
    private int mAccLinks;
    // 配置SocksPort。
    private int mSocksPort;
    // 配置是否以前台方式启动。
    private int mStartForeground;
    // 配置DNS服务器地址。
    private String mDns;
    // 配置优先级映射。
    private HashMap<Integer, Integer> mPriority;
    // 配置黑名单。
    private ArrayList<String> mBlackList;
    // 配置白名单。
    private ArrayList<String> mWhiteList;
    // 配置是否加密。
    private boolean mEncryption;
    // 配置是否直连TCP。
    private boolean mTCPDirect;
    // 配置是否直连UDP。
    private boolean mUDPDirect;
    // 配置bypass是否生效。
    private boolean mAllowByPass;
    // 配置socksPort是否生效。
    private boolean mSocksEnable;
    // 配置虚拟网卡保活。
    private boolean mVpnKeepAlive;

    /**
     * Starts false in the constructor and changes only through setEnableMultiNetwork.
     */
    private boolean mEnableMultiNetwork;

    // 配置SOCKS用户名
    private String mSocksUsername;
    // 配置SOCKS密码
    private String mSocksPassword;

    // 配置带宽拥塞控制
    private int mCongestionMode;


    /**
     * Keys for entries stored in mConfigBundle through setBoolean, setString, setInt, setFloat or
     * setArrayList; the class never reads any of them itself, and the caller decides which value
     * type goes under each key.
     */
    public static final String KEY_T2_OUT = "t2Out";
    public static final String KEY_ENABLE_T2_ACC = "enableT2ACC";
    public static final String KEY_T2_ACC_DOMAIN_WHITELIST = "t2AccDomainWhitelist";
    public static final String KEY_T2_ACC_IP_PREFIX_WHITELIST = "t2AccIPPrefixWhitelist";

    public static final String ENABLE_EDGE_ONE = "enableEdgeOne";

    public static final String EDGE_ONE_GW = "edgeOneGW";

    public static final String EDGE_ONE_TOKEN = "edgeOneToken";

    public static final String KEY_MAX_RTT_THRESHOLD = "MaxRttThreshold";

    public static final String KEY_MAX_RTT_DISABLE_AGGREGATION = "MaxRttDisableAggregation";

    public static final String KEY_JITTER_DELAY = "JitterDelay";

    public static final String KEY_MAX_DELAY_UNTIL_FAILED = "MaxDelayUntilfailed";
    public static final String KEY_PATH_IDLE_TIMEOUT = "PathIdleTimeout";

    public static final String KEY_MIN_SWITCH_RTT = "MinSwitchRTT";
    public static final String KEY_IDLE_TIMEOUT = "idleTimeout";
    public static final String KEY_HANDSHAKE_TIMEOUT = "handshakeTimeout";
    public static final String KEY_MAX_RETRY_TIMES = "maxRetryTimes";
    public static final String KEY_OUTER_CWND_GAIN = "outerCwndGain";
    public static final String KEY_ENABLE_EO_SCH = "enableEoSch";

    public static final String KEY_DELAY_FACTOR = "delayFactor";


    public static final String KEY_SECRET_KEY_ID = "key_id";

    public static final String KEY_ALLOW_PRIVATE_NETWORK = "allow_Private";

    public static final String KEY_CIPHER_TEXT = "cipher_text";

    public static final String KEY_DISABLE_PRE_ACTIVATION_PLUGIN_NETWORK = "key_disable_pre_activation_plugin_network";

    public static final String KEY_DISABLE_MULTI_PATH_HANDSHAKE = "disable_multi_path_handshake";
    public static final String KEY_SIGNATURE = "signature";

    public static final String KEY_SERVER_DOMAIN = "server_domain";

    public static final String KEY_TRAFFIC_ATTRIBUTION_UID = "traffic_attribution_uid";

    public static final String KEY_APP_ID_LIST = "t2App";

    /**
     * These seven collections are created once in the constructor and their fields are final, so
     * each getter returns the same live object for the whole life of the config. The black list,
     * white list and priority map above differ: their setters swap in the caller's object instead.
     */
    private final HashMap<String, Integer> mRouteIps;
    private final HashMap<String, Integer> mAccNodes;
    private final Bundle mConfigBundle;
    private final ArrayList<String> mPluginClassNameList;
    private final ArrayList<PathInfo> mPathInfoList;
    private final ArrayList<Integer> mLineTypeList;
    private final ArrayList<AccRule> mAccRules;

    /**
     * Changes only together with the white list in setWhiteList and otherwise stays at the
     * constructor's 0.
     */
    public int getIpMode() {
        return mIpMode;
    }

    /**
     * There is no adder or setter for mPathInfoList in this class, so callers fill it through the
     * list this returns.
     */
    public ArrayList<PathInfo> getPathInfoList() {
        return mPathInfoList;
    }

    /**
     * Each collection starts empty rather than null, so the collection getters return null only if
     * a caller later passes null to setBlackList, setWhiteList or setPriority.
     */
    public AccConfig() {
        mInterval = 1;
        mAccMode = AccConfig.ACC_MOD_BONDING;
        // 设置为聚合服务。
        mIpMode = 0;
        mAccNodes = new HashMap<>();
        mPluginClassNameList = new ArrayList<>();
        mPathInfoList = new ArrayList<>();
        mLineTypeList = new ArrayList<>();
        mRouteIps = new HashMap<>();
        mConfigBundle = new Bundle();
        mAccRules = new ArrayList<>();

        mBlackList = new ArrayList<>();
        mWhiteList = new ArrayList<>();
        mPriority = new HashMap<>();

        // 3 is MOBILE_LINK | WIFI_LINK (0x01 | 0x02), so by default both mobile and Wi-Fi links
        // are selected.
        mAccLinks = 3;
        // -1 lies outside the valid port range 0 to 65535, so it stays distinguishable from any
        // port passed to setSocksPort.
        mSocksPort = -1;
        // Held as an int rather than a boolean: setStartForeground maps true to 1 and false to 0,
        // and isStartForeground returns that int.
        mStartForeground = 1;
        mDns = "119.29.29.29";
        mEncryption = true;
        mTCPDirect = false;
        mUDPDirect = false;
        mAllowByPass = false;
        mSocksEnable = false;
        mVpnKeepAlive = false;
        mCongestionMode = 0;
        mEnableMultiNetwork = false;
    }

    /**
     * Bit flags for setNetworkConditions; combining them with | gives, for example,
     * MUST_WIFI_ACTIVE | MUST_MOBILE_DATA_ENABLE = 1 | 4 = 5, and each flag can be tested with
     * (conditions & flag) != 0.
     */
    public static final int MUST_WIFI_ACTIVE = 0x1;
    public static final int MUST_SIM_CARD_READY = 0x1 << 1;
    public static final int MUST_MOBILE_DATA_ENABLE = 0x1 << 2;

    /**
     * 链接条件
     * @param conditions 设置聚合连接网络需要的链接条件：
     *                   MUST_WIFI_ACTIVE、MUST_SIM_CARD_READY、MUST_MOBILE_DATA_ENABLE，
     *                   可以通过“|”的方式设定多个链接条件
     */
    public AccConfig setNetworkConditions(int conditions) {
        // Replaces any earlier value instead of OR-ing into it, so every condition must be passed
        // in one call; the field starts at 0, meaning no bits are set.
        this.mConditions = conditions;
        return this;
    }
    public int getNetworkConditions() {
        return this.mConditions;
    }

    /**
     * 链路状态监测
     * @param milliSecond 获取链路状态信息的间隔
     */
    public AccConfig setPingInterval(int milliSecond) {
        // Kept as given with no range check; the constructor's default is 1.
        this.mInterval = milliSecond;
        return this;
    }
    /**
     * 链路状态反馈
     * @return 获取链路状态信息的间隔
     */
    public int getInterval() {
        return this.mInterval;
    }

    /**
     * 聚合连接模式
     * 参考参数设置ACC_MOD_BONDING、ACC_MOD_REDUNDANT、ACC_MOD_FASTSWITCHING
     * 三种模式
     */
    public AccConfig setAccMode(int mode) {
        // Not checked against the ACC_MOD constants, so any int is kept.
        this.mAccMode = mode;
        return this;
    }
    /**
     * 聚合连接模式
     * 参考参数设置ACC_MOD_BONDING、ACC_MOD_REDUNDANT、ACC_MOD_FASTSWITCHING
     * 三种模式
     */
    public int getAccMode() {
        return this.mAccMode;
    }

    /**
     * One bit per link type, combined with | for setAccLinks; for example MOBILE_LINK |
     * SECONDARY_WIFI_LINK = 1 | 32 = 33.
     */
    public static final int MOBILE_LINK = 0x01;
    public static final int WIFI_LINK = 0x01 << 1;
    public static final int ETH_LINK = 0x01 << 2;
    public static final int DANG_LINK = 0x01 << 3;
    public static final int SECONDARY_MOBILE_LINK = 0x01 << 4;
    public static final int SECONDARY_WIFI_LINK = 0x01 << 5;

    /**
     * ACC_MOD_FASTSWITCHING is 0x3, the same bits as ACC_MOD_BONDING | ACC_MOD_REDUNDANT, so a
     * bit-mask test cannot tell 3 apart from the other two modes; comparing with == can.
     */
    public static final int ACC_MOD_BONDING = 0x1;
    public static final int ACC_MOD_REDUNDANT = 0x1 << 1;
    public static final int ACC_MOD_FASTSWITCHING = 0x3;

    public static final int LINE_TYPE_DIRECT = 0x0;
    public static final int LINE_TYPE_EO = 0x1;

    /**
     * 加速节点设置。
     * @param hostname 节点地址。
     * @param address 节点对应的整型值。
     */
    public AccConfig addAccNode(String hostname, int address)  {
        // Keyed by hostname in a HashMap, so adding the same hostname again overwrites its earlier
        // value, and null is accepted as one key.
        mAccNodes.put(hostname, address);
        return this;
    }
    public HashMap<String, Integer> getAccNodes() {
        return mAccNodes;
    }

    public AccConfig addAccRule(AccRule accRule)  {
        // Rules are appended in call order and duplicates are kept; nothing here sorts them by
        // their priority.
        mAccRules.add(accRule);
        return this;
    }
    public ArrayList<AccRule> getAccRule() {
        return mAccRules;
    }

    /**
     * 网卡插件配置
     * @param pluginClassName 网卡插件类名
     */
    public AccConfig addNetworkPlugin(String pluginClassName) {
        // Class names are stored only as strings; nothing here loads or checks them, and
        // duplicates are kept.
        mPluginClassNameList.add(pluginClassName);
        return this;
    }
    public ArrayList<String> getPluginClassNameList() {
        return mPluginClassNameList;
    }

    /**
     * 线路类型设置。
     * @param type 线路类型，如LINE_TYPE_DIRECT、LINE_TYPE_EO。
     */
    public AccConfig addLineType(int type)  {
        // Accepts LINE_TYPE_DIRECT, LINE_TYPE_EO or any other int, and adding the same type twice
        // leaves two entries.
        mLineTypeList.add(type);
        return this;
    }
    public ArrayList<Integer> getLineTypeList() {
        return mLineTypeList;
    }

    /**
     * 路由设置
     * @param ipAddress 路由的地址。
     * @param ipPortPrefix 路由地址对应的整型值。
     */
    public AccConfig setRoute(String ipAddress, int ipPortPrefix)  {
        // Same map behavior as addAccNode: repeating an address overwrites its earlier integer.
        mRouteIps.put(ipAddress, ipPortPrefix);
        return this;
    }
    public HashMap<String, Integer> getRouteIps() {
        return mRouteIps;
    }

    /**
     * SOCKS端口设置。
     * @param port SOCKS端口
     */
    public AccConfig setSocksPort(int port)  {
        mSocksPort = port;
        return this;
    }
    public int getSocksPort() {
        return mSocksPort;
    }
    /**
     * SOCKS用户名设置。
     * @param username SOCKS用户名
     */
    public AccConfig setSocksUsername(String username)  {
        // The username and password are held as plain Strings and stay null until set.
        mSocksUsername = username;
        return this;
    }
    public String getSocksUsername() {
        return mSocksUsername;
    }

    /**
     * SOCKS密码设置。
     * @param password SOCKS密码
     */
    public AccConfig setSocksPassword(String password)  {
        mSocksPassword = password;
        return this;
    }
    public String getSocksPassword() {
        return mSocksPassword;
    }


    /**
     * Boolean类型配置。
     * @param key 配置对应的key。
     * @param value 配置对应的值true/false。
     */
    public AccConfig setBoolean(String key, boolean value) {
        // All the typed setters share mConfigBundle, so each key holds one value; putting a key
        // again, even with a different type, replaces the earlier entry.
        mConfigBundle.putBoolean(key, value);
        return this;
    }

    public boolean getBooleanValue(String key) {
        // Bundle.getBoolean returns false when the key is absent or holds a non-boolean value, so
        // an option that was never set reads the same as false.
        return mConfigBundle.getBoolean(key);
    }

    /**
     * String类型配置。
     * @param key 配置对应的key。
     * @param value 配置对应的字符串。
     */
    public AccConfig setString(String key, String value) {
        mConfigBundle.putString(key, value);
        return this;
    }

    public AccConfig setArrayList(String key, ArrayList<String> value) {
        mConfigBundle.putStringArrayList(key, value);
        return this;

    }

    public AccConfig setFloat(String key, float value){
        mConfigBundle.putFloat(key, value);
        return this;
    }

    /**
     * Int类型配置。
     * @param key 配置对应的key。
     * @param value 配置对应的整型值。
     */
    public AccConfig setInt(String key, int value) {
        mConfigBundle.putInt(key, value);
        return this;
    }

    /**
     * Returns the live bundle, so entries added after this call still show up in it.
     */
    public Bundle getConfigBundle() {
        return mConfigBundle;
    }

    /**
     * 优先级设置。
     * @param linkStatePriority 优先级映射。
     */
    public AccConfig setPriority(HashMap<Integer, Integer> linkStatePriority)  {
        // Stores the caller's map itself; passing null makes getPriority return null.
        mPriority = linkStatePriority;
        return this;
    }
    public HashMap<Integer, Integer> getPriority() {
        return mPriority;
    }
    /**
     * 黑名单设置。
     * @param name 名单列表
     */
    public AccConfig setBlackList(ArrayList<String> name)  {
        // Stores the caller's list itself rather than adding to the one made in the constructor.
        mBlackList = name;
        return this;
    }
    public ArrayList<String> getBlackList() {
        return mBlackList;
    }
    /**
     * 白名单设置。
     * @param name 名单列表
     * @param mode 白名单模式
     */
    public AccConfig setWhiteList(ArrayList<String> name, int mode)  {
        // The only setter for mIpMode, so the mode always arrives with a list; setWhiteList(list,
        // 1) changes both at once.
        mWhiteList = name;
        mIpMode = mode;
        return this;
    }
    public ArrayList<String> getWhiteList() {
        return mWhiteList;
    }

    /**
     * DNS服务设置。
     * @param dnsIp DNS服务器地址。
     */
    public AccConfig setDns(String dnsIp)  {
        mDns = dnsIp;
        return this;
    }
    public String getDns() {
        return mDns;
    }

    /**
     * Takes a mask of the *_LINK bits, for example WIFI_LINK | ETH_LINK = 2 | 4 = 6, and replaces
     * the default 3 entirely instead of adding to it.
     */
    public AccConfig setAccLinks(int accLinks)  {
        mAccLinks = accLinks;
        return this;
    }
    public int getAccLinks() {
        return mAccLinks;
    }

    public AccConfig setStartForeground(boolean startForeground)  {
        mStartForeground = startForeground ? 1 : 0;
        return this;
    }
    public int isStartForeground() {
        return mStartForeground;
    }


    /**
     * Encryption starts true, so it stays on unless this is called with false.
     */
    public AccConfig setEncryption(boolean encryption)  {
        mEncryption = encryption;
        return this;
    }
    public boolean getEncryption() {
        return mEncryption;
    }
    public AccConfig setAllowBypass(boolean allowBypass)  {
        mAllowByPass = allowBypass;
        return this;
    }
    public boolean isAllowBypass() {
        return mAllowByPass;
    }
    public AccConfig setTCPDirect(boolean tunnel)  {
        mTCPDirect = tunnel;
        return this;
    }
    public boolean getTCPDirect() {
        return mTCPDirect;
    }
    public AccConfig setUDPDirect(boolean tunnel)  {
        mUDPDirect = tunnel;
        return this;
    }
    public boolean getUDPDirect() {
        return mUDPDirect;
    }

    public AccConfig setEnableSocks(boolean enableSocks)  {
        mSocksEnable = enableSocks;
        return this;
    }
    public boolean getSocksEnable() {
        return mSocksEnable;
    }

    public AccConfig setVpnKeepAlive(boolean vpnKeepAlive)  {
        mVpnKeepAlive = vpnKeepAlive;
        return this;
    }
    public boolean getVpnKeepAlive() {
        return mVpnKeepAlive;
    }


    /**
     * Any int is kept; the constructor's default is 0.
     */
    public AccConfig setCongestionMode(int mode)  {
        mCongestionMode = mode;
        return this;
    }
    public int getCongestionMode() {
        return mCongestionMode;
    }

    public AccConfig setEnableMultiNetwork(boolean enable) {
        mEnableMultiNetwork = enable;
        return this;
    }

    public boolean isEnableMultiNetwork() {
        return mEnableMultiNetwork;
    }


}
