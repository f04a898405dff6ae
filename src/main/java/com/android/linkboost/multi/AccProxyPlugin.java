package com.android.linkboost.multi;

/**
 * 代理插件接口，提供服务器IP地址和SOCKS端口
 */
public interface AccProxyPlugin {
    // 获取服务器地址
    String getServerIp();
    // 获取SOCKS端口
    int getSocksPort();
    // 启用或停用代理
    void enableProxy(boolean needProxy);
}
