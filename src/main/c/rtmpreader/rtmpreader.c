/* JNI glue of the RTMP extension's stand-in RtmpDataSource (stubs/java/.../ext/rtmp) over Debian's
 * librtmp: plays an rtmp:// live stream and hands on what RTMP_Read gives, an FLV file (header and
 * tags). */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <librtmp/rtmp.h>
#include <librtmp/log.h>

struct reader {
    RTMP *rtmp;
    char *url; /* librtmp keeps pointers into the URL it was set up with */
};

static void reader_free(struct reader *rd)
{
    RTMP_Close(rd->rtmp);
    RTMP_Free(rd->rtmp);
    free(rd->url);
    free(rd);
}

JNIEXPORT jlong JNICALL
Java_com_google_android_exoplayer2_ext_rtmp_RtmpDataSource_nativeOpen(JNIEnv *env, jclass cls, jstring jurl)
{
    const char *url = (*env)->GetStringUTFChars(env, jurl, NULL);
    struct reader *rd = calloc(1, sizeof *rd);
    size_t size = strlen(url) + sizeof " live=1";
    rd->url = malloc(size);
    snprintf(rd->url, size, "%s live=1", url);
    (*env)->ReleaseStringUTFChars(env, jurl, url);
    RTMP_LogSetLevel(RTMP_LOGCRIT);
    rd->rtmp = RTMP_Alloc();
    RTMP_Init(rd->rtmp);
    if (!RTMP_SetupURL(rd->rtmp, rd->url)) {
        reader_free(rd);
        return 0;
    }
    rd->rtmp->Link.timeout = 10;
    if (!RTMP_Connect(rd->rtmp, NULL) || !RTMP_ConnectStream(rd->rtmp, 0)) {
        reader_free(rd);
        return 0;
    }
    return (jlong)(intptr_t)rd;
}

/* Returns the bytes read into buffer[offset..], or -1 once the stream has ended or failed. */
JNIEXPORT jint JNICALL
Java_com_google_android_exoplayer2_ext_rtmp_RtmpDataSource_nativeRead(JNIEnv *env, jclass cls, jlong handle,
                                                                      jbyteArray buffer, jint offset, jint length)
{
    struct reader *rd = (struct reader *)(intptr_t)handle;
    char data[65536];
    int n;
    if (length > (jint)sizeof data) length = sizeof data;
    do {
        n = RTMP_Read(rd->rtmp, data, length);
    } while (n == 0 && rd->rtmp->m_read.status == 0 && RTMP_IsConnected(rd->rtmp) && !RTMP_IsTimedout(rd->rtmp));
    if (n <= 0) return -1;
    (*env)->SetByteArrayRegion(env, buffer, offset, n, (const jbyte *)data);
    return n;
}

JNIEXPORT void JNICALL
Java_com_google_android_exoplayer2_ext_rtmp_RtmpDataSource_nativeClose(JNIEnv *env, jclass cls, jlong handle)
{
    reader_free((struct reader *)(intptr_t)handle);
}
