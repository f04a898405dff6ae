/* Stand-in for the VPN engine's native core "gojni" (a gomobile library that is not rebuilt here):
   declarations shared by the object store, the core and the generated JNI entry points. */
#ifndef GOJNI_H
#define GOJNI_H
#include <jni.h>

/* object store: the Go structs behind the Java proxies (refnum -> named fields) */
jint gs_new(void);
jlong gs_get_long(JNIEnv *env, jobject self, const char *field);
void gs_set_long(JNIEnv *env, jobject self, const char *field, jlong v);
jdouble gs_get_double(JNIEnv *env, jobject self, const char *field);
void gs_set_double(JNIEnv *env, jobject self, const char *field, jdouble v);
jstring gs_get_str(JNIEnv *env, jobject self, const char *field);
void gs_set_str(JNIEnv *env, jobject self, const char *field, jstring v);
const char *gs_peek_str(JNIEnv *env, jobject self, const char *field);

/* package functions of the core */
void core__init(JNIEnv *env);
jstring core_activateDevice(JNIEnv *env, jstring info, jlong arg1, jlong arg2);
void core_addProbeAddrs(JNIEnv *env, jstring addrs);
jboolean core_addRule(JNIEnv *env, jobject rule);
void core_bindToInterface(JNIEnv *env, jlong networkID, jlong fd);
void core_clearAndroidNetwork(JNIEnv *env);
jboolean core_deleteRule(JNIEnv *env, jobject rule);
jstring core_drawinMultiRegister(JNIEnv *env, jstring info, jlong arg1, jobject cacheService, jlong arg2, jboolean flag);
void core_exitProcess(JNIEnv *env);
void core_gc(JNIEnv *env);
jobject core_getAndroidNetworkService(JNIEnv *env);
jstring core_getBuildtime(JNIEnv *env);
jstring core_getConfig(JNIEnv *env, jstring arg1, jstring arg2, jlong arg3, jlong arg4);
jstring core_getConnectionID(JNIEnv *env);
jstring core_getGitVersion(JNIEnv *env);
jbyteArray core_getMpMetricSummary(JNIEnv *env, jlong arg);
jboolean core_getMultipathCoreInstanceStatus(JNIEnv *env);
jbyteArray core_getRules(JNIEnv *env);
jstring core_getSdkVersion(JNIEnv *env);
jstring core_getSlaConfig(JNIEnv *env, jstring arg1, jlong arg2, jlong arg3);
jstring core_getTunIp(JNIEnv *env);
void core_gomaxprocs(JNIEnv *env, jlong n);
void core_initLogService(JNIEnv *env, jobject logService, jlong level);
void core_initMultipathService(JNIEnv *env, jobject multipathService);
void core_initNetworkService(JNIEnv *env, jobject networkService);
void core_initOldStatService(JNIEnv *env, jobject statService, jlong arg);
void core_initStatService(JNIEnv *env, jobject statService, jlong arg);
void core_killN(JNIEnv *env, jlong n);
jstring core_register(JNIEnv *env, jstring info, jlong arg1, jobject cacheService, jlong arg2, jboolean flag);
void core_sendMessage(JNIEnv *env, jstring arg1, jstring arg2, jstring arg3);
void core_sendMpMetricAccEvent(JNIEnv *env, jobject event);
void core_sendMpMetricPhyEvent(JNIEnv *env, jobject event);
void core_setAndroidNetwork(JNIEnv *env, jlong networkID, jobject networkService);
void core_setBuildtime(JNIEnv *env, jstring buildtime);
void core_setGitVersion(JNIEnv *env, jstring version);
void core_setMetricConfig(JNIEnv *env, jlong arg, jstring config, jboolean flag);
jboolean core_setNetworkStatus(JNIEnv *env, jlong networkID, jboolean available, jstring arg1, jstring arg2);
void core_setSdkVersion(JNIEnv *env, jstring version);
void core_setT2AccProbeAddr(JNIEnv *env, jstring addr);
void core_setTunIp(JNIEnv *env, jstring ip);
void core_startMpMetricService(JNIEnv *env, jobject notifyService, jlong arg, jstring config);
void core_startMultipathCore(JNIEnv *env, jobject profile, jobject debugProfile);
void core_startSocks5Proxy(JNIEnv *env, jstring arg1, jstring arg2, jstring arg3);
void core_startTunDev(JNIEnv *env, jlong fd, jlong arg, jstring addr);
void core_stopMpMetricService(JNIEnv *env);
void core_stopMultipathCore(JNIEnv *env);
void core_stopSocks5Proxy(JNIEnv *env);
void core_stopTunDev(JNIEnv *env);
void core_updateTCPDirect(JNIEnv *env, jboolean direct);
void core_updateUDPDirect(JNIEnv *env, jboolean direct);

#endif
