/* Generated from the BrileRa Java binding: the JNI entry points of the stand-in "gojni" core.
   Field accessors of the Go structs keep their values in the object store (gojni_store.c);
   the package functions are in gojni_core.c. */
#include "gojni.h"

JNIEXPORT jint JNICALL Java_BrileRa_BestProbeAddrEvent__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jstring JNICALL Java_BrileRa_BestProbeAddrEvent_getMetricObject(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "MetricObject");
}

JNIEXPORT void JNICALL Java_BrileRa_BestProbeAddrEvent_setMetricObject(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "MetricObject", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BestProbeAddrEvent_getProbeAddr(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "ProbeAddr");
}

JNIEXPORT void JNICALL Java_BrileRa_BestProbeAddrEvent_setProbeAddr(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "ProbeAddr", v);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa__1init(JNIEnv *env, jclass clazz) {
    core__init(env);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_activateDevice(JNIEnv *env, jclass clazz, jstring info, jlong arg1, jlong arg2) {
    return core_activateDevice(env, info, arg1, arg2);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_addProbeAddrs(JNIEnv *env, jclass clazz, jstring addrs) {
    core_addProbeAddrs(env, addrs);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_BrileRa_addRule(JNIEnv *env, jclass clazz, jobject rule) {
    return core_addRule(env, rule);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_bindToInterface(JNIEnv *env, jclass clazz, jlong networkID, jlong fd) {
    core_bindToInterface(env, networkID, fd);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_clearAndroidNetwork(JNIEnv *env, jclass clazz) {
    core_clearAndroidNetwork(env);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_BrileRa_deleteRule(JNIEnv *env, jclass clazz, jobject rule) {
    return core_deleteRule(env, rule);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_drawinMultiRegister(JNIEnv *env, jclass clazz, jstring info, jlong arg1, jobject cacheService, jlong arg2, jboolean flag) {
    return core_drawinMultiRegister(env, info, arg1, cacheService, arg2, flag);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_exitProcess(JNIEnv *env, jclass clazz) {
    core_exitProcess(env);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_gc(JNIEnv *env, jclass clazz) {
    core_gc(env);
}

JNIEXPORT jobject JNICALL Java_BrileRa_BrileRa_getAndroidNetworkService(JNIEnv *env, jclass clazz) {
    return core_getAndroidNetworkService(env);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_getBuildtime(JNIEnv *env, jclass clazz) {
    return core_getBuildtime(env);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_getConfig(JNIEnv *env, jclass clazz, jstring arg1, jstring arg2, jlong arg3, jlong arg4) {
    return core_getConfig(env, arg1, arg2, arg3, arg4);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_getConnectionID(JNIEnv *env, jclass clazz) {
    return core_getConnectionID(env);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_getGitVersion(JNIEnv *env, jclass clazz) {
    return core_getGitVersion(env);
}

JNIEXPORT jbyteArray JNICALL Java_BrileRa_BrileRa_getMpMetricSummary(JNIEnv *env, jclass clazz, jlong arg) {
    return core_getMpMetricSummary(env, arg);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_BrileRa_getMultipathCoreInstanceStatus(JNIEnv *env, jclass clazz) {
    return core_getMultipathCoreInstanceStatus(env);
}

JNIEXPORT jbyteArray JNICALL Java_BrileRa_BrileRa_getRules(JNIEnv *env, jclass clazz) {
    return core_getRules(env);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_getSdkVersion(JNIEnv *env, jclass clazz) {
    return core_getSdkVersion(env);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_getSlaConfig(JNIEnv *env, jclass clazz, jstring arg1, jlong arg2, jlong arg3) {
    return core_getSlaConfig(env, arg1, arg2, arg3);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_getTunIp(JNIEnv *env, jclass clazz) {
    return core_getTunIp(env);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_gomaxprocs(JNIEnv *env, jclass clazz, jlong n) {
    core_gomaxprocs(env, n);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_initLogService(JNIEnv *env, jclass clazz, jobject logService, jlong level) {
    core_initLogService(env, logService, level);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_initMultipathService(JNIEnv *env, jclass clazz, jobject multipathService) {
    core_initMultipathService(env, multipathService);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_initNetworkService(JNIEnv *env, jclass clazz, jobject networkService) {
    core_initNetworkService(env, networkService);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_initOldStatService(JNIEnv *env, jclass clazz, jobject statService, jlong arg) {
    core_initOldStatService(env, statService, arg);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_initStatService(JNIEnv *env, jclass clazz, jobject statService, jlong arg) {
    core_initStatService(env, statService, arg);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_killN(JNIEnv *env, jclass clazz, jlong n) {
    core_killN(env, n);
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_register(JNIEnv *env, jclass clazz, jstring info, jlong arg1, jobject cacheService, jlong arg2, jboolean flag) {
    return core_register(env, info, arg1, cacheService, arg2, flag);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_sendMessage(JNIEnv *env, jclass clazz, jstring arg1, jstring arg2, jstring arg3) {
    core_sendMessage(env, arg1, arg2, arg3);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_sendMpMetricAccEvent(JNIEnv *env, jclass clazz, jobject event) {
    core_sendMpMetricAccEvent(env, event);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_sendMpMetricPhyEvent(JNIEnv *env, jclass clazz, jobject event) {
    core_sendMpMetricPhyEvent(env, event);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_setAndroidNetwork(JNIEnv *env, jclass clazz, jlong networkID, jobject networkService) {
    core_setAndroidNetwork(env, networkID, networkService);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_setBuildtime(JNIEnv *env, jclass clazz, jstring buildtime) {
    core_setBuildtime(env, buildtime);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_setGitVersion(JNIEnv *env, jclass clazz, jstring version) {
    core_setGitVersion(env, version);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_setMetricConfig(JNIEnv *env, jclass clazz, jlong arg, jstring config, jboolean flag) {
    core_setMetricConfig(env, arg, config, flag);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_BrileRa_setNetworkStatus(JNIEnv *env, jclass clazz, jlong networkID, jboolean available, jstring arg1, jstring arg2) {
    return core_setNetworkStatus(env, networkID, available, arg1, arg2);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_setSdkVersion(JNIEnv *env, jclass clazz, jstring version) {
    core_setSdkVersion(env, version);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_setT2AccProbeAddr(JNIEnv *env, jclass clazz, jstring addr) {
    core_setT2AccProbeAddr(env, addr);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_setTunIp(JNIEnv *env, jclass clazz, jstring ip) {
    core_setTunIp(env, ip);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_startMpMetricService(JNIEnv *env, jclass clazz, jobject notifyService, jlong arg, jstring config) {
    core_startMpMetricService(env, notifyService, arg, config);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_startMultipathCore(JNIEnv *env, jclass clazz, jobject profile, jobject debugProfile) {
    core_startMultipathCore(env, profile, debugProfile);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_startSocks5Proxy(JNIEnv *env, jclass clazz, jstring arg1, jstring arg2, jstring arg3) {
    core_startSocks5Proxy(env, arg1, arg2, arg3);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_startTunDev(JNIEnv *env, jclass clazz, jlong fd, jlong arg, jstring addr) {
    core_startTunDev(env, fd, arg, addr);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_stopMpMetricService(JNIEnv *env, jclass clazz) {
    core_stopMpMetricService(env);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_stopMultipathCore(JNIEnv *env, jclass clazz) {
    core_stopMultipathCore(env);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_stopSocks5Proxy(JNIEnv *env, jclass clazz) {
    core_stopSocks5Proxy(env);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_stopTunDev(JNIEnv *env, jclass clazz) {
    core_stopTunDev(env);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_updateTCPDirect(JNIEnv *env, jclass clazz, jboolean direct) {
    core_updateTCPDirect(env, direct);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_updateUDPDirect(JNIEnv *env, jclass clazz, jboolean direct) {
    core_updateUDPDirect(env, direct);
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_00024proxyStatService_report(JNIEnv *env, jobject self, jbyteArray data) {
    
}

JNIEXPORT jboolean JNICALL Java_BrileRa_BrileRa_00024proxyMultipathService_status(JNIEnv *env, jobject self, jlong code, jstring msg) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_00024proxyLogService_writeLog(JNIEnv *env, jobject self, jstring msg) {
    
}

JNIEXPORT jboolean JNICALL Java_BrileRa_BrileRa_00024proxyAndroidNetworkService_bindNetwork(JNIEnv *env, jobject self, jlong networkID, jlong fd) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_BrileRa_BrileRa_00024proxyAndroidNetworkService_protect(JNIEnv *env, jobject self, jlong fd) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_BrileRa_BrileRa_00024proxyAndroidCacheService_getCache(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_BrileRa_BrileRa_00024proxyAndroidCacheService_setCache(JNIEnv *env, jobject self, jstring cache) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_00024proxyAccNotifyService_notifyBestProbeAddr(JNIEnv *env, jobject self, jobject ev) {
    
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_00024proxyAccNotifyService_notifyDisableAcc(JNIEnv *env, jobject self, jobject ev) {
    
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_00024proxyAccNotifyService_notifyEnableAcc(JNIEnv *env, jobject self, jobject ev) {
    
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_00024proxyAccNotifyService_notifyMetricOutput(JNIEnv *env, jobject self, jobject mo) {
    
}

JNIEXPORT void JNICALL Java_BrileRa_BrileRa_00024proxyAccNotifyService_notifyStatus(JNIEnv *env, jobject self, jlong s, jstring msg) {
    
}

JNIEXPORT jint JNICALL Java_BrileRa_DebugProfile__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_DebugProfile_getLatestRttSampleInterval(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "LatestRttSampleInterval");
}

JNIEXPORT void JNICALL Java_BrileRa_DebugProfile_setLatestRttSampleInterval(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "LatestRttSampleInterval", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_DebugProfile_getExtendConfig(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "ExtendConfig");
}

JNIEXPORT void JNICALL Java_BrileRa_DebugProfile_setExtendConfig(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "ExtendConfig", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_DisableAccConfig__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_DisableAccConfig_getLossCount(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "LossCount");
}

JNIEXPORT void JNICALL Java_BrileRa_DisableAccConfig_setLossCount(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "LossCount", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_DisableAccConfig_getMaxRTTCount(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MaxRTTCount");
}

JNIEXPORT void JNICALL Java_BrileRa_DisableAccConfig_setMaxRTTCount(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MaxRTTCount", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_DisableAccConfig_getAvgRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "AvgRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_DisableAccConfig_setAvgRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "AvgRTT", v);
}

JNIEXPORT jdouble JNICALL Java_BrileRa_DisableAccConfig_getToleranceRate(JNIEnv *env, jobject self) {
    return gs_get_double(env, self, "ToleranceRate");
}

JNIEXPORT void JNICALL Java_BrileRa_DisableAccConfig_setToleranceRate(JNIEnv *env, jobject self, jdouble v) {
    gs_set_double(env, self, "ToleranceRate", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_DisableAccConfig_getMinAvgRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MinAvgRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_DisableAccConfig_setMinAvgRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MinAvgRTT", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_DisableAccEvent__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_DisableAccEvent_getAccMode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "AccMode");
}

JNIEXPORT void JNICALL Java_BrileRa_DisableAccEvent_setAccMode(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "AccMode", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_DisableAccEvent_getMandatory(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "Mandatory");
}

JNIEXPORT void JNICALL Java_BrileRa_DisableAccEvent_setMandatory(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "Mandatory", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_DisableAccEvent_getCode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Code");
}

JNIEXPORT void JNICALL Java_BrileRa_DisableAccEvent_setCode(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Code", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_DisableAccEvent_getReason(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "Reason");
}

JNIEXPORT void JNICALL Java_BrileRa_DisableAccEvent_setReason(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "Reason", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_EnableAccConfig__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jdouble JNICALL Java_BrileRa_EnableAccConfig_getLossRate(JNIEnv *env, jobject self) {
    return gs_get_double(env, self, "LossRate");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccConfig_setLossRate(JNIEnv *env, jobject self, jdouble v) {
    gs_set_double(env, self, "LossRate", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_EnableAccConfig_getQuicRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "QuicRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccConfig_setQuicRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "QuicRTT", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_EnableAccConfig_getAvgRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "AvgRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccConfig_setAvgRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "AvgRTT", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_EnableAccConfig_getJitterRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "JitterRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccConfig_setJitterRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "JitterRTT", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_EnableAccConfig_getMdevRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MdevRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccConfig_setMdevRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MdevRTT", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_EnableAccConfig_getMaxRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MaxRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccConfig_setMaxRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MaxRTT", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_EnableAccEvent__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_EnableAccEvent_getAccMode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "AccMode");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccEvent_setAccMode(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "AccMode", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_EnableAccEvent_getMandatory(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "Mandatory");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccEvent_setMandatory(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "Mandatory", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_EnableAccEvent_getCode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Code");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccEvent_setCode(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Code", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_EnableAccEvent_getReason(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "Reason");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccEvent_setReason(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "Reason", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_EnableAccEvent_getMetricEvents(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "MetricEvents");
}

JNIEXPORT void JNICALL Java_BrileRa_EnableAccEvent_setMetricEvents(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "MetricEvents", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_ExtendConfig__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getHandshakeTimeout(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "HandshakeTimeout");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setHandshakeTimeout(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "HandshakeTimeout", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getIdleTimeout(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "IdleTimeout");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setIdleTimeout(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "IdleTimeout", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getMaxRttThreshold(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MaxRttThreshold");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setMaxRttThreshold(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MaxRttThreshold", v);
}

JNIEXPORT jdouble JNICALL Java_BrileRa_ExtendConfig_getMinRttFactor(JNIEnv *env, jobject self) {
    return gs_get_double(env, self, "MinRttFactor");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setMinRttFactor(JNIEnv *env, jobject self, jdouble v) {
    gs_set_double(env, self, "MinRttFactor", v);
}

JNIEXPORT jdouble JNICALL Java_BrileRa_ExtendConfig_getLatestRttFactor(JNIEnv *env, jobject self) {
    return gs_get_double(env, self, "LatestRttFactor");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setLatestRttFactor(JNIEnv *env, jobject self, jdouble v) {
    gs_set_double(env, self, "LatestRttFactor", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getMinWaitingWhenPathFailed(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MinWaitingWhenPathFailed");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setMinWaitingWhenPathFailed(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MinWaitingWhenPathFailed", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getMinSwitchRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MinSwitchRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setMinSwitchRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MinSwitchRTT", v);
}

JNIEXPORT jdouble JNICALL Java_BrileRa_ExtendConfig_getSwitchTolerance(JNIEnv *env, jobject self) {
    return gs_get_double(env, self, "SwitchTolerance");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setSwitchTolerance(JNIEnv *env, jobject self, jdouble v) {
    gs_set_double(env, self, "SwitchTolerance", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_ExtendConfig_getDisableAutoSwitch(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "DisableAutoSwitch");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setDisableAutoSwitch(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "DisableAutoSwitch", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getMinDelayUntilLost(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MinDelayUntilLost");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setMinDelayUntilLost(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MinDelayUntilLost", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getMaxDelayUntilFailed(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MaxDelayUntilFailed");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setMaxDelayUntilFailed(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MaxDelayUntilFailed", v);
}

JNIEXPORT jdouble JNICALL Java_BrileRa_ExtendConfig_getTimeReorderingFraction(JNIEnv *env, jobject self) {
    return gs_get_double(env, self, "TimeReorderingFraction");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setTimeReorderingFraction(JNIEnv *env, jobject self, jdouble v) {
    gs_set_double(env, self, "TimeReorderingFraction", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getMaxRttDisableAggregation(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MaxRttDisableAggregation");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setMaxRttDisableAggregation(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MaxRttDisableAggregation", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getJitterDelay(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "JitterDelay");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setJitterDelay(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "JitterDelay", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getPathIdleTimeout(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "PathIdleTimeout");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setPathIdleTimeout(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "PathIdleTimeout", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_ExtendConfig_getEnableSinglePathSmoothing(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "EnableSinglePathSmoothing");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setEnableSinglePathSmoothing(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "EnableSinglePathSmoothing", v);
}

JNIEXPORT jdouble JNICALL Java_BrileRa_ExtendConfig_getDelayFactor(JNIEnv *env, jobject self) {
    return gs_get_double(env, self, "DelayFactor");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setDelayFactor(JNIEnv *env, jobject self, jdouble v) {
    gs_set_double(env, self, "DelayFactor", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ExtendConfig_getMaxRetryTimes(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MaxRetryTimes");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setMaxRetryTimes(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MaxRetryTimes", v);
}

JNIEXPORT jdouble JNICALL Java_BrileRa_ExtendConfig_getOuterCwndGain(JNIEnv *env, jobject self) {
    return gs_get_double(env, self, "OuterCwndGain");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setOuterCwndGain(JNIEnv *env, jobject self, jdouble v) {
    gs_set_double(env, self, "OuterCwndGain", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_ExtendConfig_getIgnorePotentiallyFailed(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "IgnorePotentiallyFailed");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setIgnorePotentiallyFailed(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "IgnorePotentiallyFailed", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_ExtendConfig_getEnableT2ACC(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "EnableT2ACC");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setEnableT2ACC(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "EnableT2ACC", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_ExtendConfig_getT2Out(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "T2Out");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setT2Out(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "T2Out", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_ExtendConfig_getT2AccIPPrefixBlacklist(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "T2AccIPPrefixBlacklist");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setT2AccIPPrefixBlacklist(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "T2AccIPPrefixBlacklist", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_ExtendConfig_getT2AccIPPrefixWhitelist(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "T2AccIPPrefixWhitelist");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setT2AccIPPrefixWhitelist(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "T2AccIPPrefixWhitelist", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_ExtendConfig_getT2AccDomainBlacklist(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "T2AccDomainBlacklist");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setT2AccDomainBlacklist(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "T2AccDomainBlacklist", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_ExtendConfig_getT2AccDomainWhitelist(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "T2AccDomainWhitelist");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setT2AccDomainWhitelist(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "T2AccDomainWhitelist", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_ExtendConfig_getT2AccDomainSuffixBlacklist(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "T2AccDomainSuffixBlacklist");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setT2AccDomainSuffixBlacklist(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "T2AccDomainSuffixBlacklist", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_ExtendConfig_getT2AccDomainSuffixWhitelist(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "T2AccDomainSuffixWhitelist");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setT2AccDomainSuffixWhitelist(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "T2AccDomainSuffixWhitelist", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_ExtendConfig_getEnableEdgeOne(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "EnableEdgeOne");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setEnableEdgeOne(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "EnableEdgeOne", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_ExtendConfig_getEdgeOneGW(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "EdgeOneGW");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setEdgeOneGW(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "EdgeOneGW", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_ExtendConfig_getEdgeOneToken(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "EdgeOneToken");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setEdgeOneToken(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "EdgeOneToken", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_ExtendConfig_getEnableEoSch(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "EnableEoSch");
}

JNIEXPORT void JNICALL Java_BrileRa_ExtendConfig_setEnableEoSch(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "EnableEoSch", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_MetricAccEvent__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_MetricAccEvent_getMode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Mode");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricAccEvent_setMode(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Mode", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_MetricAccEvent_getStatus(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "Status");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricAccEvent_setStatus(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "Status", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MetricAccEvent_getNetworkType(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "NetworkType");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricAccEvent_setNetworkType(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "NetworkType", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_MetricAccEvent_getEnableSocksProxy(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "EnableSocksProxy");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricAccEvent_setEnableSocksProxy(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "EnableSocksProxy", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_MetricAccEvent_getSocksProxyServer(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "SocksProxyServer");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricAccEvent_setSocksProxyServer(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "SocksProxyServer", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_MetricAccEvent_getSocksUser(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "SocksUser");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricAccEvent_setSocksUser(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "SocksUser", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_MetricAccEvent_getSocksPass(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "SocksPass");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricAccEvent_setSocksPass(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "SocksPass", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_MetricOutput__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_MetricOutput_getAccMode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "AccMode");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricOutput_setAccMode(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "AccMode", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_MetricOutput_getConnName(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "ConnName");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricOutput_setConnName(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "ConnName", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MetricOutput_getIfType(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "IfType");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricOutput_setIfType(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "IfType", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MetricOutput_getTimestamp(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Timestamp");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricOutput_setTimestamp(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Timestamp", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_MetricOutput_getLocalAddr(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "LocalAddr");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricOutput_setLocalAddr(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "LocalAddr", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_MetricOutput_getPublicAddr(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "PublicAddr");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricOutput_setPublicAddr(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "PublicAddr", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_MetricOutput_getRemoteAddr(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "RemoteAddr");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricOutput_setRemoteAddr(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "RemoteAddr", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MetricOutput_getRtt(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Rtt");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricOutput_setRtt(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Rtt", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_MetricPhyEvent__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jboolean JNICALL Java_BrileRa_MetricPhyEvent_getIsMaster(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "IsMaster");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricPhyEvent_setIsMaster(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "IsMaster", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_MetricPhyEvent_getIfName(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "IfName");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricPhyEvent_setIfName(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "IfName", v);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_MetricPhyEvent_getStatus(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "Status");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricPhyEvent_setStatus(JNIEnv *env, jobject self, jboolean v) {
    gs_set_long(env, self, "Status", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_MetricPhyEvent_getIp(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "Ip");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricPhyEvent_setIp(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "Ip", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MetricPhyEvent_getNetworkType(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "NetworkType");
}

JNIEXPORT void JNICALL Java_BrileRa_MetricPhyEvent_setNetworkType(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "NetworkType", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_MetricUserConfig__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_MsgCheckConfig_getQuicDetectTime(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "QuicDetectTime");
}

JNIEXPORT void JNICALL Java_BrileRa_MsgCheckConfig_setQuicDetectTime(JNIEnv *env, jobject self, jlong QuicDetectTime) {
    gs_set_long(env, self, "QuicDetectTime", QuicDetectTime);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MsgCheckConfig_getPrimaryDetectTime(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "PrimaryDetectTime");
}

JNIEXPORT void JNICALL Java_BrileRa_MsgCheckConfig_setPrimaryDetectTime(JNIEnv *env, jobject self, jlong PrimaryDetectTime) {
    gs_set_long(env, self, "PrimaryDetectTime", PrimaryDetectTime);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MsgCheckConfig_getSecondaryDetectTime(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "SecondaryDetectTime");
}

JNIEXPORT void JNICALL Java_BrileRa_MsgCheckConfig_setSecondaryDetectTime(JNIEnv *env, jobject self, jlong SecondaryDetectTime) {
    gs_set_long(env, self, "SecondaryDetectTime", SecondaryDetectTime);
}

JNIEXPORT jdouble JNICALL Java_BrileRa_MsgCheckConfig_getIQRAlpha(JNIEnv *env, jobject self) {
    return gs_get_double(env, self, "IQRAlpha");
}

JNIEXPORT void JNICALL Java_BrileRa_MsgCheckConfig_setIQRAlpha(JNIEnv *env, jobject self, jdouble IQRAlpha) {
    gs_set_double(env, self, "IQRAlpha", IQRAlpha);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MsgCheckConfig_getMinDetectCount(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MinDetectCount");
}

JNIEXPORT void JNICALL Java_BrileRa_MsgCheckConfig_setMinDetectCount(JNIEnv *env, jobject self, jlong MinDetectCount) {
    gs_set_long(env, self, "MinDetectCount", MinDetectCount);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MsgCheckConfig_getMaxDetectRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MaxDetectRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_MsgCheckConfig_setMaxDetectRTT(JNIEnv *env, jobject self, jlong MaxDetectRTT) {
    gs_set_long(env, self, "MaxDetectRTT", MaxDetectRTT);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MsgCheckConfig_getDetectTimeout(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "DetectTimeout");
}

JNIEXPORT void JNICALL Java_BrileRa_MsgCheckConfig_setDetectTimeout(JNIEnv *env, jobject self, jlong DetectTimeout) {
    gs_set_long(env, self, "DetectTimeout", DetectTimeout);
}

JNIEXPORT jint JNICALL Java_BrileRa_MsgCheckConfig__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_MsgProbeConfig_getFastProbeInterval(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "FastProbeInterval");
}

JNIEXPORT void JNICALL Java_BrileRa_MsgProbeConfig_setFastProbeInterval(JNIEnv *env, jobject self, jlong FastProbeInterval) {
    gs_set_long(env, self, "FastProbeInterval", FastProbeInterval);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MsgProbeConfig_getNormalProbeInterval(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "NormalProbeInterval");
}

JNIEXPORT void JNICALL Java_BrileRa_MsgProbeConfig_setNormalProbeInterval(JNIEnv *env, jobject self, jlong NormalProbeInterval) {
    gs_set_long(env, self, "NormalProbeInterval", NormalProbeInterval);
}

JNIEXPORT jlong JNICALL Java_BrileRa_MsgProbeConfig_getMinTimeForSelectProbePoint(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MinTimeForSelectProbePoint");
}

JNIEXPORT void JNICALL Java_BrileRa_MsgProbeConfig_setMinTimeForSelectProbePoint(JNIEnv *env, jobject self, jlong MinTimeForSelectProbePoint) {
    gs_set_long(env, self, "MinTimeForSelectProbePoint", MinTimeForSelectProbePoint);
}

JNIEXPORT jint JNICALL Java_BrileRa_MsgProbeConfig__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_PathAttrs_getPriority(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Priority");
}

JNIEXPORT void JNICALL Java_BrileRa_PathAttrs_setPriority(JNIEnv *env, jobject self, jlong Priority) {
    gs_set_long(env, self, "Priority", Priority);
}

JNIEXPORT jint JNICALL Java_BrileRa_PathAttrs__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jstring JNICALL Java_BrileRa_Plost_getAddr(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "Addr");
}

JNIEXPORT void JNICALL Java_BrileRa_Plost_setAddr(JNIEnv *env, jobject self, jstring Addr) {
    gs_set_str(env, self, "Addr", Addr);
}

JNIEXPORT jfloat JNICALL Java_BrileRa_Plost_getLost(JNIEnv *env, jobject self) {
    return (jfloat) gs_get_double(env, self, "Lost");
}

JNIEXPORT void JNICALL Java_BrileRa_Plost_setLost(JNIEnv *env, jobject self, jfloat Lost) {
    gs_set_double(env, self, "Lost", Lost);
}

JNIEXPORT jint JNICALL Java_BrileRa_Plost__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_Profile_getServiceMode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "ServiceMode");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setServiceMode(JNIEnv *env, jobject self, jlong ServiceMode) {
    gs_set_long(env, self, "ServiceMode", ServiceMode);
}

JNIEXPORT jstring JNICALL Java_BrileRa_Profile_getRemoteAddr(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "RemoteAddr");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setRemoteAddr(JNIEnv *env, jobject self, jstring RemoteAddr) {
    gs_set_str(env, self, "RemoteAddr", RemoteAddr);
}

JNIEXPORT jlong JNICALL Java_BrileRa_Profile_getPort(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Port");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setPort(JNIEnv *env, jobject self, jlong Port) {
    gs_set_long(env, self, "Port", Port);
}

JNIEXPORT jlong JNICALL Java_BrileRa_Profile_getMode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Mode");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setMode(JNIEnv *env, jobject self, jlong Mode) {
    gs_set_long(env, self, "Mode", Mode);
}

JNIEXPORT jstring JNICALL Java_BrileRa_Profile_getAggregatedIfaces(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "AggregatedIfaces");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setAggregatedIfaces(JNIEnv *env, jobject self, jstring AggregatedIfaces) {
    gs_set_str(env, self, "AggregatedIfaces", AggregatedIfaces);
}

JNIEXPORT jlong JNICALL Java_BrileRa_Profile_getCongestionMode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "CongestionMode");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setCongestionMode(JNIEnv *env, jobject self, jlong CongestionMode) {
    gs_set_long(env, self, "CongestionMode", CongestionMode);
}

JNIEXPORT jlong JNICALL Java_BrileRa_Profile_getEncryptionMode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "EncryptionMode");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setEncryptionMode(JNIEnv *env, jobject self, jlong EncryptionMode) {
    gs_set_long(env, self, "EncryptionMode", EncryptionMode);
}

JNIEXPORT jlong JNICALL Java_BrileRa_Profile_getSessionNum(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "SessionNum");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setSessionNum(JNIEnv *env, jobject self, jlong SessionNum) {
    gs_set_long(env, self, "SessionNum", SessionNum);
}

JNIEXPORT jstring JNICALL Java_BrileRa_Profile_getToken(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "Token");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setToken(JNIEnv *env, jobject self, jstring Token) {
    gs_set_str(env, self, "Token", Token);
}

JNIEXPORT jstring JNICALL Java_BrileRa_Profile_getKeyID(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "KeyID");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setKeyID(JNIEnv *env, jobject self, jstring KeyID) {
    gs_set_str(env, self, "KeyID", KeyID);
}

JNIEXPORT jstring JNICALL Java_BrileRa_Profile_getCipherText(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "CipherText");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setCipherText(JNIEnv *env, jobject self, jstring CipherText) {
    gs_set_str(env, self, "CipherText", CipherText);
}

JNIEXPORT jstring JNICALL Java_BrileRa_Profile_getSignature(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "Signature");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setSignature(JNIEnv *env, jobject self, jstring Signature) {
    gs_set_str(env, self, "Signature", Signature);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_Profile_getTcpDirect(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "TcpDirect");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setTcpDirect(JNIEnv *env, jobject self, jboolean TcpDirect) {
    gs_set_long(env, self, "TcpDirect", TcpDirect);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_Profile_getUdpDirect(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "UdpDirect");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setUdpDirect(JNIEnv *env, jobject self, jboolean UdpDirect) {
    gs_set_long(env, self, "UdpDirect", UdpDirect);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_Profile_getDnsDirect(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "DnsDirect");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setDnsDirect(JNIEnv *env, jobject self, jboolean DnsDirect) {
    gs_set_long(env, self, "DnsDirect", DnsDirect);
}

JNIEXPORT jlong JNICALL Java_BrileRa_Profile_getMaxReconnectTimeout(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MaxReconnectTimeout");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setMaxReconnectTimeout(JNIEnv *env, jobject self, jlong MaxReconnectTimeout) {
    gs_set_long(env, self, "MaxReconnectTimeout", MaxReconnectTimeout);
}

JNIEXPORT jlong JNICALL Java_BrileRa_Profile_getUdpTimeout(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "UdpTimeout");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setUdpTimeout(JNIEnv *env, jobject self, jlong UdpTimeout) {
    gs_set_long(env, self, "UdpTimeout", UdpTimeout);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_Profile_getMpm(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "Mpm");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setMpm(JNIEnv *env, jobject self, jboolean Mpm) {
    gs_set_long(env, self, "Mpm", Mpm);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_Profile_getAllowPrivate(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "AllowPrivate");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setAllowPrivate(JNIEnv *env, jobject self, jboolean AllowPrivate) {
    gs_set_long(env, self, "AllowPrivate", AllowPrivate);
}

JNIEXPORT jstring JNICALL Java_BrileRa_Profile_getServerName(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "ServerName");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setServerName(JNIEnv *env, jobject self, jstring ServerName) {
    gs_set_str(env, self, "ServerName", ServerName);
}

JNIEXPORT jboolean JNICALL Java_BrileRa_Profile_getEnableMultipathHandshake(JNIEnv *env, jobject self) {
    return (jboolean) gs_get_long(env, self, "EnableMultipathHandshake");
}

JNIEXPORT void JNICALL Java_BrileRa_Profile_setEnableMultipathHandshake(JNIEnv *env, jobject self, jboolean EnableMultipathHandshake) {
    gs_set_long(env, self, "EnableMultipathHandshake", EnableMultipathHandshake);
}

JNIEXPORT jint JNICALL Java_BrileRa_Profile__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jstring JNICALL Java_BrileRa_Prtt_getAddr(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "Addr");
}

JNIEXPORT void JNICALL Java_BrileRa_Prtt_setAddr(JNIEnv *env, jobject self, jstring Addr) {
    gs_set_str(env, self, "Addr", Addr);
}

JNIEXPORT jint JNICALL Java_BrileRa_Prtt__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jint JNICALL Java_BrileRa_ReportSummaryStats__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_ReportSummaryStats_getTx(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Tx");
}

JNIEXPORT void JNICALL Java_BrileRa_ReportSummaryStats_setTx(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Tx", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ReportSummaryStats_getRx(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Rx");
}

JNIEXPORT void JNICALL Java_BrileRa_ReportSummaryStats_setRx(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Rx", v);
}

JNIEXPORT jdouble JNICALL Java_BrileRa_ReportSummaryStats_getLossRate(JNIEnv *env, jobject self) {
    return gs_get_double(env, self, "LossRate");
}

JNIEXPORT void JNICALL Java_BrileRa_ReportSummaryStats_setLossRate(JNIEnv *env, jobject self, jdouble v) {
    gs_set_double(env, self, "LossRate", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ReportSummaryStats_getMinRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MinRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_ReportSummaryStats_setMinRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MinRTT", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ReportSummaryStats_getMaxRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MaxRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_ReportSummaryStats_setMaxRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MaxRTT", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ReportSummaryStats_getAvgRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "AvgRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_ReportSummaryStats_setAvgRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "AvgRTT", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ReportSummaryStats_getSrtt(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Srtt");
}

JNIEXPORT void JNICALL Java_BrileRa_ReportSummaryStats_setSrtt(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Srtt", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ReportSummaryStats_getMdevRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MdevRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_ReportSummaryStats_setMdevRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MdevRTT", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_ReportSummaryStats_getMedianRTT(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "MedianRTT");
}

JNIEXPORT void JNICALL Java_BrileRa_ReportSummaryStats_setMedianRTT(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "MedianRTT", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_SpeedModeRule__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jlong JNICALL Java_BrileRa_SpeedModeRule_getPriority(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Priority");
}

JNIEXPORT void JNICALL Java_BrileRa_SpeedModeRule_setPriority(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Priority", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_SpeedModeRule_getSrcIPCIDR(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "SrcIPCIDR");
}

JNIEXPORT void JNICALL Java_BrileRa_SpeedModeRule_setSrcIPCIDR(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "SrcIPCIDR", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_SpeedModeRule_getDstIPCIDR(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "DstIPCIDR");
}

JNIEXPORT void JNICALL Java_BrileRa_SpeedModeRule_setDstIPCIDR(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "DstIPCIDR", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_SpeedModeRule_getSrcPortRange(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "SrcPortRange");
}

JNIEXPORT void JNICALL Java_BrileRa_SpeedModeRule_setSrcPortRange(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "SrcPortRange", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_SpeedModeRule_getDstPortRange(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "DstPortRange");
}

JNIEXPORT void JNICALL Java_BrileRa_SpeedModeRule_setDstPortRange(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "DstPortRange", v);
}

JNIEXPORT jstring JNICALL Java_BrileRa_SpeedModeRule_getProto(JNIEnv *env, jobject self) {
    return gs_get_str(env, self, "Proto");
}

JNIEXPORT void JNICALL Java_BrileRa_SpeedModeRule_setProto(JNIEnv *env, jobject self, jstring v) {
    gs_set_str(env, self, "Proto", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_SpeedModeRule_getType(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Type");
}

JNIEXPORT void JNICALL Java_BrileRa_SpeedModeRule_setType(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Type", v);
}

JNIEXPORT jlong JNICALL Java_BrileRa_SpeedModeRule_getMode(JNIEnv *env, jobject self) {
    return gs_get_long(env, self, "Mode");
}

JNIEXPORT void JNICALL Java_BrileRa_SpeedModeRule_setMode(JNIEnv *env, jobject self, jlong v) {
    gs_set_long(env, self, "Mode", v);
}

JNIEXPORT jint JNICALL Java_BrileRa_Stat__1_1New(JNIEnv *env, jclass clazz) {
    return gs_new();
}

JNIEXPORT jfloat JNICALL Java_BrileRa_Stat_getOpt(JNIEnv *env, jobject self) {
    return (jfloat) gs_get_double(env, self, "Opt");
}

JNIEXPORT void JNICALL Java_BrileRa_Stat_setOpt(JNIEnv *env, jobject self, jfloat v) {
    gs_set_double(env, self, "Opt", v);
}
