/* JNI glue of dplayerlibrary SrtDataSource over libsrt: connects as an SRT caller (live mode,
 * optional stream id and latency) and receives the stream's packets. */
#include <jni.h>
#include <string.h>
#include <stdio.h>
#include <stdlib.h>
#include <netdb.h>
#include <pthread.h>
#include <srt/srt.h>

static int started = 0, closing = 0;
/* opens and closes against the exit's teardown: a connect in progress ends before libsrt is torn down */
static pthread_mutex_t gate = PTHREAD_MUTEX_INITIALIZER;

/* at exit, before libsrt's own teardown: stops its threads once no open or close is under way */
static void cleanup(void)
{
    pthread_mutex_lock(&gate);
    closing = 1;
    srt_cleanup();
    pthread_mutex_unlock(&gate);
}

/* libsrt's part of an open; no JNI call here, as one would block for good once the VM exits */
static jint open_socket(const char *host, jint port, const char *sid, jint latency)
{
    if (closing) return -1;
    if (!started) {
        if (srt_startup() < 0) return -1;
        atexit(cleanup);
        started = 1;
    }
    char portstr[16];
    snprintf(portstr, sizeof portstr, "%d", (int)port);
    struct addrinfo hints, *res = NULL;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_DGRAM;
    int rc = getaddrinfo(host, portstr, &hints, &res);
    if (rc != 0 || res == NULL) return -1;

    SRTSOCKET s = srt_create_socket();
    if (s == SRT_INVALID_SOCK) { freeaddrinfo(res); return -1; }
    int transtype = SRTT_LIVE;
    srt_setsockflag(s, SRTO_TRANSTYPE, &transtype, sizeof transtype);
    if (latency > 0) {
        int lat = latency;
        srt_setsockflag(s, SRTO_LATENCY, &lat, sizeof lat);
    }
    if (sid[0] != '\0') srt_setsockflag(s, SRTO_STREAMID, sid, (int)strlen(sid));
    rc = srt_connect(s, res->ai_addr, (int)res->ai_addrlen);
    freeaddrinfo(res);
    if (rc == SRT_ERROR) {
        srt_close(s);
        return -1;
    }
    return (jint)s;
}

JNIEXPORT jint JNICALL
Java_com_renridex_dplayerlibrary_SrtDataSource_nativeOpen(JNIEnv *env, jclass cls, jstring jhost,
                                                          jint port, jstring jstreamid, jint latency)
{
    char host[256] = "", sid[513] = "";
    const char *h = (*env)->GetStringUTFChars(env, jhost, NULL);
    snprintf(host, sizeof host, "%s", h);
    (*env)->ReleaseStringUTFChars(env, jhost, h);
    if (jstreamid != NULL) {
        const char *id = (*env)->GetStringUTFChars(env, jstreamid, NULL);
        snprintf(sid, sizeof sid, "%s", id);
        (*env)->ReleaseStringUTFChars(env, jstreamid, id);
    }
    pthread_mutex_lock(&gate);
    jint s = open_socket(host, port, sid, latency);
    pthread_mutex_unlock(&gate);
    return s;
}

JNIEXPORT jint JNICALL
Java_com_renridex_dplayerlibrary_SrtDataSource_nativeRecv(JNIEnv *env, jclass cls, jint sock, jbyteArray out)
{
    char buf[1500];
    jsize cap = (*env)->GetArrayLength(env, out);
    int n = srt_recvmsg((SRTSOCKET)sock, buf, sizeof buf);
    if (n <= 0) return -1;
    if (n > cap) n = cap;
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *)buf);
    return n;
}

JNIEXPORT void JNICALL
Java_com_renridex_dplayerlibrary_SrtDataSource_nativeClose(JNIEnv *env, jclass cls, jint sock)
{
    pthread_mutex_lock(&gate);
    if (!closing) srt_close((SRTSOCKET)sock);
    pthread_mutex_unlock(&gate);
}
