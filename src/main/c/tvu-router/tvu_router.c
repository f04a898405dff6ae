/* Stand-in for the TVU router's native engine "tvu-router" (routerlite TVUEngine), which is not
   rebuilt here: it keeps the settings TVUVpnService hands it and carries no traffic. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *remotePeer, *localAddress, *maxSpeed;
static int vpnFd = -1, running;

static void keep(JNIEnv *env, char **slot, jstring v) {
    const char *c = v ? (*env)->GetStringUTFChars(env, v, NULL) : NULL;
    pthread_mutex_lock(&lock);
    free(*slot);
    *slot = c ? strdup(c) : NULL;
    pthread_mutex_unlock(&lock);
    if (c) (*env)->ReleaseStringUTFChars(env, v, c);
}

JNIEXPORT void JNICALL Java_com_gardario_android_anywhere_routerlite_TVUEngine_setRemotePeer(JNIEnv *env, jobject self, jstring url) {
    keep(env, &remotePeer, url);
}

JNIEXPORT void JNICALL Java_com_gardario_android_anywhere_routerlite_TVUEngine_setLocalAddress(JNIEnv *env, jobject self, jstring address) {
    keep(env, &localAddress, address);
}

JNIEXPORT void JNICALL Java_com_gardario_android_anywhere_routerlite_TVUEngine_setMaxSpeed(JNIEnv *env, jobject self, jstring speed) {
    keep(env, &maxSpeed, speed);
}

JNIEXPORT void JNICALL Java_com_gardario_android_anywhere_routerlite_TVUEngine_setVPNFd(JNIEnv *env, jobject self, jint fd) {
    vpnFd = fd;
}

/* the stand-in engine runs only with a tunnel and a peer to send to */
JNIEXPORT void JNICALL Java_com_gardario_android_anywhere_routerlite_TVUEngine_startVpnFec(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    running = vpnFd >= 0 && remotePeer != NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_gardario_android_anywhere_routerlite_TVUEngine_stopVpnFec(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int was = running;
    running = 0;
    pthread_mutex_unlock(&lock);
    return was ? 0 : -1;
}

/* the stand-in engine opens no local port */
JNIEXPORT jint JNICALL Java_com_gardario_android_anywhere_routerlite_TVUEngine_nativeGetPort(JNIEnv *env, jobject self) {
    return 0;
}
