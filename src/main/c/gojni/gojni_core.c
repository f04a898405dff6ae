/* Stand-in "gojni" core: the package functions of the VPN engine's gomobile binding (BrileRa).
   The multipath engine itself is not rebuilt here: this core keeps the services and settings the
   Java side hands it, reports through them, and carries no traffic. Device registration and
   activation are a licence check of the real core's service: this stand-in always refuses them. */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include "gojni.h"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject multipathService, networkService, logService, statService, notifyService, registerNetwork;
static int coreRunning, tunRunning, socksRunning, tcpDirect, udpDirect, rules;
static char *tunIp, *buildtime, *gitVersion, *sdkVersion;

static void keep(JNIEnv *env, jobject *slot, jobject v) {
    pthread_mutex_lock(&lock);
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = v ? (*env)->NewGlobalRef(env, v) : NULL;
    pthread_mutex_unlock(&lock);
}

static void keep_str(JNIEnv *env, char **slot, jstring v) {
    const char *c = v ? (*env)->GetStringUTFChars(env, v, NULL) : NULL;
    pthread_mutex_lock(&lock);
    free(*slot);
    *slot = c ? strdup(c) : NULL;
    pthread_mutex_unlock(&lock);
    if (c) (*env)->ReleaseStringUTFChars(env, v, c);
}

static jstring str(JNIEnv *env, const char *s) {
    return (*env)->NewStringUTF(env, s ? s : "");
}

static void throw_error(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "java/lang/Exception");
    (*env)->ThrowNew(env, c, msg);
}

static void write_log(JNIEnv *env, const char *msg) {
    jobject s = logService;
    if (!s) return;
    jclass c = (*env)->GetObjectClass(env, s);
    jmethodID m = (*env)->GetMethodID(env, c, "writeLog", "(Ljava/lang/String;)V");
    if (m) (*env)->CallVoidMethod(env, s, m, str(env, msg));
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

/* reports the core's state through the MultipathService the Java side registered */
static void report_status(JNIEnv *env, jlong code, const char *msg) {
    jobject s = multipathService;
    if (!s) return;
    jclass c = (*env)->GetObjectClass(env, s);
    jmethodID m = (*env)->GetMethodID(env, c, "status", "(JLjava/lang/String;)Z");
    if (m) (*env)->CallBooleanMethod(env, s, m, code, str(env, msg));
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

void core__init(JNIEnv *env) {
}

/* licence check: registration and activation are always refused */
jstring core_register(JNIEnv *env, jstring info, jlong envId, jobject cacheService, jlong timeout, jboolean regional) {
    write_log(env, "register: refused, the stand-in core registers no device");
    throw_error(env, "sdk register failed: device registration is refused (stand-in core, no licence)");
    return NULL;
}

jstring core_drawinMultiRegister(JNIEnv *env, jstring info, jlong envId, jobject cacheService, jlong timeout, jboolean regional) {
    return core_register(env, info, envId, cacheService, timeout, regional);
}

jstring core_activateDevice(JNIEnv *env, jstring info, jlong envId, jlong timeout) {
    write_log(env, "activateDevice: refused, the stand-in core activates no device");
    throw_error(env, "activate device failed: device activation is refused (stand-in core, no licence)");
    return NULL;
}

/* no configuration service is reachable: an empty configuration */
jstring core_getSlaConfig(JNIEnv *env, jstring req, jlong envId, jlong timeout) {
    return str(env, "");
}

jstring core_getConfig(JNIEnv *env, jstring path, jstring req, jlong envId, jlong timeout) {
    return str(env, "");
}

void core_initLogService(JNIEnv *env, jobject s, jlong level) { keep(env, &logService, s); }
void core_initMultipathService(JNIEnv *env, jobject s) { keep(env, &multipathService, s); }
void core_initNetworkService(JNIEnv *env, jobject s) { keep(env, &networkService, s); }
void core_initOldStatService(JNIEnv *env, jobject s, jlong interval) { keep(env, &statService, s); }
void core_initStatService(JNIEnv *env, jobject s, jlong interval) { keep(env, &statService, s); }
jobject core_getAndroidNetworkService(JNIEnv *env) { return networkService; }
void core_setAndroidNetwork(JNIEnv *env, jlong networkID, jobject s) { keep(env, &registerNetwork, s); }
void core_clearAndroidNetwork(JNIEnv *env) { keep(env, &registerNetwork, NULL); }

/* the engine needs the access token a registration hands out; the stand-in carries no traffic */
void core_startMultipathCore(JNIEnv *env, jobject profile, jobject debugProfile) {
    const char *token = gs_peek_str(env, profile, "Token");
    long mode = (long) gs_get_long(env, profile, "ServiceMode");
    int noToken = mode == 0 && (!token || !*token);
    free((void *) token);
    const char *msg = noToken ? "multipath core: no access token, the device is not registered"
                              : "multipath core: the stand-in core carries no traffic";
    write_log(env, msg);
    report_status(env, noToken ? 105 : 101, msg);
    throw_error(env, msg);
}

void core_stopMultipathCore(JNIEnv *env) {
    pthread_mutex_lock(&lock);
    coreRunning = 0;
    pthread_mutex_unlock(&lock);
}

jboolean core_getMultipathCoreInstanceStatus(JNIEnv *env) { return coreRunning ? JNI_TRUE : JNI_FALSE; }
jstring core_getConnectionID(JNIEnv *env) { return str(env, ""); }

void core_startTunDev(JNIEnv *env, jlong fd, jlong mtu, jstring addr) {
    if (!coreRunning) {
        throw_error(env, "tun device: the multipath core is not running");
        return;
    }
    tunRunning = 1;
}

void core_stopTunDev(JNIEnv *env) { tunRunning = 0; }

void core_startSocks5Proxy(JNIEnv *env, jstring addr, jstring user, jstring pass) {
    if (!coreRunning) {
        throw_error(env, "socks5 proxy: the multipath core is not running");
        return;
    }
    socksRunning = 1;
}

void core_stopSocks5Proxy(JNIEnv *env) { socksRunning = 0; }

/* the Java side hosts the core in its own process: exiting stops the core and drops its services */
void core_exitProcess(JNIEnv *env) {
    core_stopMultipathCore(env);
    tunRunning = socksRunning = 0;
    keep(env, &multipathService, NULL);
    keep(env, &networkService, NULL);
    keep(env, &statService, NULL);
    keep(env, &notifyService, NULL);
    keep(env, &registerNetwork, NULL);
}

jboolean core_setNetworkStatus(JNIEnv *env, jlong networkID, jboolean available, jstring ip, jstring name) { return JNI_TRUE; }
void core_updateTCPDirect(JNIEnv *env, jboolean direct) { tcpDirect = direct; }
void core_updateUDPDirect(JNIEnv *env, jboolean direct) { udpDirect = direct; }

jboolean core_addRule(JNIEnv *env, jobject rule) {
    rules++;
    return JNI_TRUE;
}

jboolean core_deleteRule(JNIEnv *env, jobject rule) {
    if (rules == 0) return JNI_FALSE;
    rules--;
    return JNI_TRUE;
}

jbyteArray core_getRules(JNIEnv *env) { return (*env)->NewByteArray(env, 0); }
jbyteArray core_getMpMetricSummary(JNIEnv *env, jlong since) { return (*env)->NewByteArray(env, 0); }

void core_startMpMetricService(JNIEnv *env, jobject s, jlong interval, jstring config) { keep(env, &notifyService, s); }
void core_stopMpMetricService(JNIEnv *env) { keep(env, &notifyService, NULL); }
void core_setMetricConfig(JNIEnv *env, jlong interval, jstring config, jboolean mptcp) {}
void core_sendMpMetricAccEvent(JNIEnv *env, jobject event) {}
void core_sendMpMetricPhyEvent(JNIEnv *env, jobject event) {}
void core_setT2AccProbeAddr(JNIEnv *env, jstring addr) {}
void core_addProbeAddrs(JNIEnv *env, jstring addrs) {}
void core_bindToInterface(JNIEnv *env, jlong networkID, jlong fd) {}

void core_sendMessage(JNIEnv *env, jstring host, jstring path, jstring msg) {
    throw_error(env, "send message: no message service is reachable from the stand-in core");
}

void core_gc(JNIEnv *env) {}
void core_gomaxprocs(JNIEnv *env, jlong n) {}
void core_killN(JNIEnv *env, jlong n) {}
void core_setTunIp(JNIEnv *env, jstring ip) { keep_str(env, &tunIp, ip); }
jstring core_getTunIp(JNIEnv *env) { return str(env, tunIp); }
void core_setBuildtime(JNIEnv *env, jstring v) { keep_str(env, &buildtime, v); }
jstring core_getBuildtime(JNIEnv *env) { return str(env, buildtime); }
void core_setGitVersion(JNIEnv *env, jstring v) { keep_str(env, &gitVersion, v); }
jstring core_getGitVersion(JNIEnv *env) { return str(env, gitVersion); }
void core_setSdkVersion(JNIEnv *env, jstring v) { keep_str(env, &sdkVersion, v); }
jstring core_getSdkVersion(JNIEnv *env) { return str(env, sdkVersion); }
