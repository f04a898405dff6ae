/*
 * Enumerates the integer codes the library uses to report failures and multi-path status, each
 * constant holding a fixed int that getValue returns. Negative codes cover VPN setup, native
 * library, registration, authentication, speed-test and parameter failures. Codes 100 to 110 cover
 * multi-path core results, where 100 marks a successful start rather than an error.
 */
package com.android.linkboost.multi;

/**
 * 异常码
 */
public enum MpAccErrorCode {
    /**
     * vpn建立成功后，获取fd句柄为空
     */
    VPN_INTERFACE_NULL_POINT(-1),
    /**
     * 调用mpquic so的dlopen等接口抛出异常
     */
    MP_QUIC_LIBRARY_EXCEPTION(-2),
    /**
     * 注册服务失败,申请vpn失败主动触发该异常抛出
     */
    ESTABLISH_VPN_EXCEPTION(-3),
    /**
     * packageName无效
     */
    INVALID_PACKAGE_NAME(-4),
    /**
     * vpn服务连接断开返回异常码给回调接口
     */
    VPN_SERVICE_DISCONNECTED(-5),
    /**
     * Constants from here through SLA_NORMAL_ACC_EXCEPTION have no doc comment, and -14 and -15
     * are skipped, so the codes are not contiguous.
     */
    ACC_CONTINUE_PACKAGE_LOSS_EXCEPTION(-6),
    ACC_MAX_RTT_COUNT_EXCEPTION(-7),
    ACC_RTT_CONTRAST_EXCEPTION(-8),
    ACC_AVG_RTT_EXCEPTION(-9),
    ACC_AVG_PACKAGE_LOSS_EXCEPTION(-10),
    ACC_AUTHENTICATION_FAILED(-11),
    ACC_AUTHENTICATION_TIMEOUT(-12),
    ACC_AUTHENTICATION_EXCEPTION(-13),
    SLA_NORMAL_ACC_EXCEPTION(-16),
    /**
     * 加速时非法参数
     */
    ACC_ILLEGAL_PARAMETER(-17),
    /**
     * 建立vpn隧道失败
     */
    SET_UP_VPN_SERVICE_FAILED(-18),
    /**
     * 建立测速服务失败
     */
    SET_UP_MEASURE_SERVICE_FAILED(-19),
    /**
     * 账号验证失败
     */
    ACCOUNT_AUTHENTICATION_ERROR(-21),
    /**
     * This constant has no doc comment. The list also skips -20, -27 and -33, so a code cannot be
     * derived from a constant's position.
     */
    NOT_MEET_ACC_CONDITIONS(-22),
    /**
     * 测速地址无效
     */
    INVALID_SPEED_TEST_ADDRESS(-23),
    /**
     * 找不到反射调用的类
     */
    INVALID_REFLECT_OBJECT(-24),
    /**
     * 无效的加速代理插件
     */
    INVALID_ACC_PROXY_PLUGIN(-25),
    /***
     * 系统无可用网卡
     */
    NO_CONNECTED_NETWORK_CARD(-26),
    /**
     * 访问测速地址ping失败
     */
    ACCESS_POINT_UDPING_FAILED(-28),
    /**
     * 不支持加速的设备
     */
    UNSUPPORT_ACC_DEVICE(-29),
    /**
     * 加速启动时非法参数
     */
    MEASURE_ILLEGAL_PARAMETER(-30),
    /**
     * 加速任务已取消
     */
    ACC_HAS_CANCELLED(-31),
    /**
     * 鸿蒙设备请求次数太频繁
     */
    HARMONY_TOO_MANY_REQUESTS_EXCEPTION(-32),
    /**
     * 注册线路类型非法
     */
    INVALID_LINE_TYPE(-34),
    /**
     * 多路径启动成功error code
     */
    MULTI_PATH_STARTED(100),
    /**
     * 多路径Core启动失败
     */
    MULTI_PATH_CORE_FAILED(101),
    /**
     * 多路径的tunDev失败
     */
    MULTI_PATH_TUN_DEV_FAILED(102),
    /**
     * 多路径的accIp无效
     */
    MULTI_PATH_CORE_ACC_IP_INVALID(103),
    /**
     * 多路径的accMode无效
     */
    MULTI_PATH_CORE_ACC_MODE_INVALID(104),
    /**
     * 多路径的AccAuthFailed
     */
    MULTI_PATH_CORE_ACC_AUTH_FAILED(105),
    /**
     * 多路径的ControllerClose
     */
    MULTI_PATH_CORE_ACC_CONTROLLER_CLOSE(106),
    /**
     * 多路径的handshakeTimeout
     */
    MULTI_PATH_CORE_ACC_HANDSHAKE_TIMEOUT(107),
    /**
     * 多路径的reconnectTimeout
     */
    MULTI_PATH_CORE_ACC_RECONNECT_TIMEOUT(108),
    /**
     * 多路径的SOCKS5_FAILED
     */
    MULTI_PATH_CORE_SOCKS5_FAILED(109),

    /**
     * 线路切换达到最大网关代理次数
     */
    REACHED_MAXIMUM_NUMBER_GATEWAY_ACCESSES(110),
    /**
     * The semicolon ends the constant list; new codes go above it. Pick an int not already taken,
     * since nothing here checks for duplicates.
     */
    ;

    /**
     * This is the fixed code for the constant. Use it instead of ordinal(): for
     * VPN_SERVICE_DISCONNECTED, ordinal() gives 4 while this holds -5.
     */
    private final int value;

    MpAccErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
