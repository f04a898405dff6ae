/*
 * Holds shared string identifiers and integer codes. Every field is a static final literal, so the
 * compiler inlines the values into callers, and changing one means recompiling everything that
 * uses it. String matching in Java is case-sensitive, so the mixed case and spelling of the values
 * must be kept exactly as written. The four nested classes have no members.
 */
package com.android.linkboost.multi.util;

public class Constants {
    /**
     * Closed and open codes 0 and 1, the same pair that ACC_CLOSE and ACC_OPEN use.
     */
    public static final int IP_LIB_CLOSE = 0;
    public static final int IP_LIB_OPEN = 1;
    public static final String IP_MODE = "ip_mode";

    /**
     * Two separate version strings that hold the same value; editing one does not change the
     * other.
     */
    public static final String SDK_VERSION = "2.9.1";
    public static final String SO_VERSION = "2.9.1";
    public static final String ENABLE_T2_ACC = "enableT2ACC";
    public static final String T2_ACC_DOMAIN_WHITELIST = "t2AccDomainWhitelist";
    public static final String T2_ACC_DOMAIN_SUFFIX_WHITELIST = "t2AccDomainSuffixWhitelist";
    public static final String T2_ACC_IP_PREFIX_WHITELIST = "t2AccIPPrefixWhitelist";
    public static final String ENABLE_EO_SCH = "enableEoSch";
    public static final String KEY_ID = "key_id";
    public static final String SERVER_DOMAIN = "server_domain";
    public static final String APP_ID = "app_id";
    public static final String SUMMARY_INFO = "summary_info";
    public static final String CONFIG_BUNDLE = "config_bundle";
    public static final String ENABLE_EDGE_ONE = "enableEdgeOne";
    public static final String EDGE_ONE_GW = "edgeOneGW";
    public static final String EDGE_ONE_TOKEN = "edgeOneToken";
    public static final String MODE = "mode";
    /**
     * SIGN and TOKEN have upper-case values, unlike the lower-case SIGNATURE and UUID next to
     * them.
     */
    public static final String SIGN = "SIGN";
    public static final String SIGNATURE = "signature";
    public static final String UUID = "uuid";
    public static final String TOKEN = "TOKEN";
    public static final String ROUTE_IP_LIST = "route_ip_list";
    public static final String DISABLE_MULTI_PATH_HANDSHAKE = "disable_multi_path_handshake";


    /* SocksProxy参数*/
    public static final String SOCKS_ENABLE = "socks_enable";
    /**
     * Credential and port names share the socks_ prefix with SOCKS_ENABLE, while TCP_DIRECT and
     * UDP_DIRECT follow without it.
     */
    public static final String SOCKS_USERNAME = "socks_username";
    public static final String SOCKS_PASSWORD = "socks_password";
    public static final String SOCKS_PORT = "socks_port";
    public static final String TCP_DIRECT="tcp_direct";
    public static final String UDP_DIRECT="udp_direct";
    /* SocksProxy参数结束*/

    /*加速分流参数*/
    /*分流模式*/
    public static final String ACC_WHITE_LIST="acc_white_list";
    public static final String ACC_BLACK_LIST="acc_black_list";
    public static final  String ACC_RULE="acc_rule";
    public static final  String ACC_MODE="acc_mode";
    /*分流模式结束*/
    /*分流节点*/
    public static final String ACC_NODE_IP="acc_node_ip";
    public static final String ACC_NODE_PORT="acc_node_port";
    public static final String ACC_LINKS="acc_links";
    /*分流节点结束*/
    public static final int ACC_CLOSE = 0;
    /**
     * Open code 1; ACC_CLOSE above is 0.
     */
    public static final int ACC_OPEN = 1;
    public static final String ACC_TAG = "aggr";
    /*加速分流参数结束*/

    public static final String DNS= "dns";
    public static final String START_FOREGROUND = "start_foreground";
    public static final String LOG_ENABLE="log_enable";
    public static final String LOG_LEVEL="log_level";
    public static final String IS_PRE_REGISTER = "is_pre_register";
    public static final String IS_REGIONAL_ACCESS = "is_regional_access";
    public static final String REG_ENV = "reg_env";
    /**
     * Mixed-case value flowSecret_type; it must be matched exactly.
     */
    public static final String FLOW_SECRET_TYPE = "flowSecret_type";

    /**
     * Upper-case value VPN_STATE, unlike most keys here.
     */
    public static final String VPN_STATE = "VPN_STATE";
    public static final String ALLOW_BYPASS = "allow_bypass";
    /* app白名单 */
    public static final String KEY_APP_ID_LIST = "t2App";
    /**
     * The value has a capital P, allow_Private, and string keys are case-sensitive.
     */
    public static final String ALLOW_PRIVATE = "allow_Private";

    /* 网络加速和单网络模式 */
    public static final String T2_OUT = "t2Out";

    /**
     * 开启或关闭多网络加速
     */
    public static final String ENABLE_MULTI_NETWORK = "enable_multi_network";

    /**
     * 开启或关闭是否禁用预热多网络加速
     */
    public static final String KEY_DISABLE_PRE_ACTIVATION_PLUGIN_NETWORK = "key_disable_pre_activation_plugin_network";

    public static final String LINE_TYPE = "line_type";

    public static final String TRAFFIC_ATTRIBUTION_UID = "traffic_attribution_uid";

    public static final int DEFAULT_PING_INTERVAL = 1;
    /* 网络加速和单网络模式结束 */


    /* Congestion control strategy */
    public static final String CONGESTION_TYPE = "congestion_type";
    /**
     * These congestion-control names are CamelCase strings, unlike the snake_case keys elsewhere.
     */
    public static final String JITTER_DELAY = "JitterDelay";
    public static final String MIN_SWITCH_RTT = "MinSwitchRTT";
    /**
     * The value has a lower-case f in failed; any other spelling is a different key.
     */
    public static final String MAX_MAX_DELAY_UNTIL_FAILED = "MaxDelayUntilfailed";
    public static final String MAX_RTT_DISABLE_AGGREGATION = "MaxRttDisableAggregation";
    public static final String MAX_RTT_THRESHOLD = "MaxRttThreshold";
    public static final String PATH_IDLE_TIMEOUT = "PathIdleTimeout";
    public static final String LINK_LINE_INFO_LIST = "LinkLineInfoList";
    public static final String PRIORITY = "Priority";
    public static final String INTERVAL = "interval";
    public static final String TIMEOUT = "timeout";

    public static final String SERVER_MODE = "SERVER_MODE";

    /**
     * Define intent action
     */
    public static final String ACTION_SERVICE = "com.android.mpaccvpn";
    public static final String MEASURE_SERVICE = "com.android.network.measure";

    public static final String PATH_IP_DEFAULT = "0.0.0.0";
    public static final String PATH_IF_NAME_DEFAULT = "default";

    /**
     * TYPE_MOBILE 0, TYPE_WIFI 1 and TYPE_ETH 9 match the TYPE_MOBILE, TYPE_WIFI and TYPE_ETHERNET
     * values in ConnectivityManager. All eleven TYPE_ codes here are distinct.
     */
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ETH = 9;
    public static final int TYPE_SECOND_WIFI = 11;
    public static final int TYPE_SECOND_MOBILE = 12;
    public static final int TYPE_ACC = 2;
    public static final int TYPE_DANGLE = 4;
    /**
     * Negative sentinel, outside every other type code.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_DEFAULT = 99;
    public static final int TYPE_DIRECT = 100;
    public static final int TYPE_PLUGIN = 101;

    /**
     * -1 lies outside the valid port range 0 to 65535.
     */
    public static final int INVALID_PORT = -1;

    public static final int T2_DEFAULT_NETWORK_MODE = 1000;

    /**
     * Same value 101 as TYPE_PLUGIN, so an int alone cannot tell the two apart.
     */
    public static final int T2_METRIC_MODE = 101;

    public static class NoPolicyCode {
    }

    public static class ServerMode {
    }

    public static class ForegroundCode {
    }

    /**
     * These three use camelCase values, while MAX_DELAY_TIME below uses snake_case.
     */
    public static final String MAX_RETRY_TIMES = "maxRetryTimes";
    public static final String IDLE_TIMEOUT = "idleTimeout";
    public static final String HANDSHAKE_TIMEOUT = "handshakeTimeout";
    public static final String MAX_DELAY_TIME = "max_delay_time";

    public static final String OUTER_CWND_GAIN = "outerCwndGain";
    public static final String KEY_DELAY_FACTOR = "delayFactor";

    public static final String REMOTE_ADDR_LIST = "remoteAddrList";
    public static final String CU_PLATFORM = "cu";


    public static final String DYNAMIC_SO = "dynamic_so";
    public static final String PLUGIN_CLASS_NAME = "plugin_Class_Name";
    public static final String GATEWAY_ID = "gateway_id";


    /**
     * Binary class name with $ for the nested class, the form Class.getName() returns, so it can
     * be compared with an exception's getClass().getName().
     */
    public static final String HARMONY_TOO_MANY_REQUESTS_EXCEPTION = "android.net.ConnectivityManager$TooManyRequestsException";
    public static final String DATA_KEY = "data_key";
    public static final String CIPHER_TEXT = "cipher_text";

    public static class TrtcAccPlugin {

    }
}
