/*
 * JNI glue of com.dorsara.libsrtsender.SrtSender over Debian's libsrt: one SRT caller socket per
 * connection id, MPEG-TS muxing (PAT/PMT, PES with PTS/DTS and PCR, ADTS AAC) into 7x188-byte
 * SRT messages, and the sender statistics.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <netdb.h>
#include <sys/socket.h>
#include <srt/srt.h>

#define SLOTS 64
#define TS 188
#define MSG (7 * TS)
#define PID_PMT 0x1000
#define PID_VIDEO 0x100
#define PID_AUDIO 0x101

/* error codes handed back through statOut[0]; they match SrtSender's constants */
#define ERR_UNKNOWN 0
#define ERR_AUTH 1
#define ERR_HANDSHAKE 2
#define ERR_CONNECTION 3

typedef struct {
    int used;
    int id;
    SRTSOCKET sock;
    int encrypted, pbkeylen, latency, maxbw, retransmitalgo;
    char passphrase[80];
    char streamid[513];
    int has_streamid;
    int video_type, audio_type;
    uint8_t cc_pat, cc_pmt, cc_video, cc_audio;
    uint8_t msg[MSG];
    int msg_len;
} conn_t;

static conn_t conns[SLOTS];

static conn_t *find(int id, int create) {
    for (int i = 0; i < SLOTS; i++)
        if (conns[i].used && conns[i].id == id) return &conns[i];
    if (!create) return NULL;
    for (int i = 0; i < SLOTS; i++)
        if (!conns[i].used) {
            memset(&conns[i], 0, sizeof(conn_t));
            conns[i].used = 1;
            conns[i].id = id;
            conns[i].sock = SRT_INVALID_SOCK;
            return &conns[i];
        }
    return NULL;
}

static void set_err(JNIEnv *env, jintArray out, int code) {
    if (out != NULL && (*env)->GetArrayLength(env, out) > 0) {
        jint v = code;
        (*env)->SetIntArrayRegion(env, out, 0, 1, &v);
    }
}

/* ---- TS packets */

static uint32_t crc32_mpeg(const uint8_t *p, int n) {
    uint32_t crc = 0xFFFFFFFF;
    for (int i = 0; i < n; i++) {
        crc ^= (uint32_t) p[i] << 24;
        for (int k = 0; k < 8; k++) crc = (crc & 0x80000000) ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
    }
    return crc;
}

static int flush(conn_t *c) {
    if (c->msg_len == 0) return 0;
    int r = srt_sendmsg2(c->sock, (const char *) c->msg, c->msg_len, NULL);
    c->msg_len = 0;
    return r == SRT_ERROR ? -1 : 0;
}

static int put_packet(conn_t *c, const uint8_t *pkt) {
    memcpy(c->msg + c->msg_len, pkt, TS);
    c->msg_len += TS;
    if (c->msg_len == MSG) return flush(c);
    return 0;
}

static int put_section(conn_t *c, int pid, uint8_t *cc, const uint8_t *section, int len) {
    uint8_t pkt[TS];
    memset(pkt, 0xFF, TS);
    pkt[0] = 0x47;
    pkt[1] = 0x40 | ((pid >> 8) & 0x1F);
    pkt[2] = pid & 0xFF;
    pkt[3] = 0x10 | (*cc & 0x0F);
    *cc = (*cc + 1) & 0x0F;
    pkt[4] = 0; /* pointer field */
    memcpy(pkt + 5, section, len);
    return put_packet(c, pkt);
}

static int write_pat_pmt(conn_t *c) {
    uint8_t s[64];
    int n = 0;
    /* PAT */
    s[n++] = 0x00; s[n++] = 0xB0; s[n++] = 13;
    s[n++] = 0x00; s[n++] = 0x01; s[n++] = 0xC1; s[n++] = 0x00; s[n++] = 0x00;
    s[n++] = 0x00; s[n++] = 0x01; s[n++] = 0xE0 | (PID_PMT >> 8); s[n++] = PID_PMT & 0xFF;
    uint32_t crc = crc32_mpeg(s, n);
    s[n++] = crc >> 24; s[n++] = crc >> 16; s[n++] = crc >> 8; s[n++] = crc;
    if (put_section(c, 0, &c->cc_pat, s, n) < 0) return -1;
    /* PMT */
    int pcr_pid = c->video_type ? PID_VIDEO : PID_AUDIO;
    int streams = (c->video_type ? 1 : 0) + (c->audio_type ? 1 : 0);
    int section_len = 9 + 5 * streams + 4;
    n = 0;
    s[n++] = 0x02; s[n++] = 0xB0 | (section_len >> 8); s[n++] = section_len & 0xFF;
    s[n++] = 0x00; s[n++] = 0x01; s[n++] = 0xC1; s[n++] = 0x00; s[n++] = 0x00;
    s[n++] = 0xE0 | (pcr_pid >> 8); s[n++] = pcr_pid & 0xFF;
    s[n++] = 0xF0; s[n++] = 0x00;
    if (c->video_type) {
        s[n++] = c->video_type; s[n++] = 0xE0 | (PID_VIDEO >> 8); s[n++] = PID_VIDEO & 0xFF; s[n++] = 0xF0; s[n++] = 0x00;
    }
    if (c->audio_type) {
        s[n++] = c->audio_type; s[n++] = 0xE0 | (PID_AUDIO >> 8); s[n++] = PID_AUDIO & 0xFF; s[n++] = 0xF0; s[n++] = 0x00;
    }
    crc = crc32_mpeg(s, n);
    s[n++] = crc >> 24; s[n++] = crc >> 16; s[n++] = crc >> 8; s[n++] = crc;
    if (put_section(c, PID_PMT, &c->cc_pmt, s, n) < 0) return -1;
    return flush(c);
}

static void put_ts(uint8_t *p, int marker, uint64_t t) {
    p[0] = (marker << 4) | (((t >> 30) & 0x07) << 1) | 1;
    p[1] = (t >> 22) & 0xFF;
    p[2] = (((t >> 15) & 0x7F) << 1) | 1;
    p[3] = (t >> 7) & 0xFF;
    p[4] = ((t & 0x7F) << 1) | 1;
}

/* Writes one PES (header + payload pieces) as TS packets; PCR and random access on the first. */
static int write_pes(conn_t *c, int pid, uint8_t *cc, int stream_id, uint64_t pts90, int with_pcr,
                     int key, const uint8_t *a, int alen, const uint8_t *b, int blen) {
    uint8_t hdr[19];
    int hl = 0;
    int payload = alen + blen;
    int pes_len = stream_id == 0xE0 ? 0 : payload + 8;
    hdr[hl++] = 0; hdr[hl++] = 0; hdr[hl++] = 1; hdr[hl++] = stream_id;
    hdr[hl++] = (pes_len >> 8) & 0xFF; hdr[hl++] = pes_len & 0xFF;
    hdr[hl++] = 0x80; hdr[hl++] = 0x80; hdr[hl++] = 5;
    put_ts(hdr + hl, 2, pts90); hl += 5;
    int total = hl + payload, done = 0, first = 1;
    while (done < total) {
        uint8_t pkt[TS];
        int pos = 4;
        pkt[0] = 0x47;
        pkt[1] = (first ? 0x40 : 0) | ((pid >> 8) & 0x1F);
        pkt[2] = pid & 0xFF;
        int left = total - done;
        int af_len = -1; /* adaptation field length byte value; -1 none */
        uint8_t af[TS];
        int af_used = 0;
        if (first && (with_pcr || key)) {
            af[af_used++] = (key ? 0x40 : 0) | (with_pcr ? 0x10 : 0);
            if (with_pcr) {
                uint64_t pcr = pts90 > 9000 ? pts90 - 9000 : 0;
                af[af_used++] = pcr >> 25; af[af_used++] = pcr >> 17; af[af_used++] = pcr >> 9;
                af[af_used++] = pcr >> 1; af[af_used++] = ((pcr & 1) << 7) | 0x7E; af[af_used++] = 0;
            }
            af_len = af_used;
        }
        int room = TS - 4 - (af_len >= 0 ? af_len + 1 : 0);
        if (left < room) { /* stuff the adaptation field */
            int stuff = room - left;
            if (af_len < 0) {
                af_len = 0;
                stuff -= 1;
                if (stuff > 0) { af[af_used++] = 0x00; af_len = 1; stuff -= 1; }
            }
            while (stuff-- > 0) { af[af_used++] = 0xFF; af_len++; }
            room = TS - 4 - (af_len + 1);
        }
        pkt[3] = (af_len >= 0 ? 0x30 : 0x10) | (*cc & 0x0F);
        *cc = (*cc + 1) & 0x0F;
        if (af_len >= 0) {
            pkt[pos++] = af_len;
            memcpy(pkt + pos, af, af_used);
            pos += af_used;
        }
        int n = left < room ? left : room;
        for (int i = 0; i < n; i++) {
            int off = done + i;
            uint8_t v;
            if (off < hl) v = hdr[off];
            else if (off - hl < alen) v = a[off - hl];
            else v = b[off - hl - alen];
            pkt[pos++] = v;
        }
        done += n;
        first = 0;
        if (put_packet(c, pkt) < 0) return -1;
    }
    return flush(c);
}

static uint64_t to90k(jlong pts, jint timescale) {
    if (timescale <= 0) timescale = 90000;
    return (uint64_t) pts * 90000 / (uint64_t) timescale + 90000; /* 1 s offset keeps PCR positive */
}

/* ---- JNI */

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_srtStartup(JNIEnv *env, jobject self) {
    return srt_startup() < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_srtCleanup(JNIEnv *env, jobject self) {
    return srt_cleanup();
}

JNIEXPORT void JNICALL Java_com_dorsara_libsrtsender_SrtSender_register(JNIEnv *env, jobject self, jint id,
        jint timescale, jboolean encrypted, jstring passphrase, jint pbkeylen, jint latency, jint maxbw,
        jstring streamid, jint option) {
    conn_t *c = find(id, 1);
    if (c == NULL) return;
    c->encrypted = encrypted;
    c->pbkeylen = pbkeylen;
    c->latency = latency;
    c->maxbw = maxbw;
    c->retransmitalgo = option;
    c->passphrase[0] = 0;
    if (passphrase != NULL) {
        const char *p = (*env)->GetStringUTFChars(env, passphrase, NULL);
        strncpy(c->passphrase, p, sizeof(c->passphrase) - 1);
        (*env)->ReleaseStringUTFChars(env, passphrase, p);
    }
    c->has_streamid = 0;
    if (streamid != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, streamid, NULL);
        strncpy(c->streamid, s, sizeof(c->streamid) - 1);
        (*env)->ReleaseStringUTFChars(env, streamid, s);
        c->has_streamid = 1;
    }
}

JNIEXPORT void JNICALL Java_com_dorsara_libsrtsender_SrtSender_unregister(JNIEnv *env, jobject self, jint id) {
    conn_t *c = find(id, 0);
    if (c == NULL) return;
    if (c->sock != SRT_INVALID_SOCK) srt_close(c->sock);
    c->used = 0;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_srtConnect(JNIEnv *env, jobject self, jint id,
        jint mode, jstring host, jint port, jintArray statOut) {
    conn_t *c = find(id, 0);
    if (c == NULL || host == NULL) { set_err(env, statOut, ERR_UNKNOWN); return -1; }
    const char *h = (*env)->GetStringUTFChars(env, host, NULL);
    char hostbuf[256];
    strncpy(hostbuf, h, sizeof(hostbuf) - 1);
    hostbuf[sizeof(hostbuf) - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, host, h);

    struct sockaddr_storage addr;
    int addrlen = sizeof(addr);
    struct addrinfo hints, *res = NULL;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_DGRAM;
    char portbuf[16];
    snprintf(portbuf, sizeof(portbuf), "%d", port);
    if (getaddrinfo(hostbuf, portbuf, &hints, &res) != 0 || res == NULL) {
        set_err(env, statOut, ERR_CONNECTION);
        return -1;
    }
    memcpy(&addr, res->ai_addr, res->ai_addrlen);
    addrlen = res->ai_addrlen;
    int family = res->ai_family;
    freeaddrinfo(res);

    SRTSOCKET s = srt_create_socket();
    if (s == SRT_INVALID_SOCK) { set_err(env, statOut, ERR_UNKNOWN); return -1; }
    (void) family;
    int yes = 1;
    int tt = SRTT_LIVE;
    srt_setsockflag(s, SRTO_TRANSTYPE, &tt, sizeof(tt));
    srt_setsockflag(s, SRTO_SENDER, &yes, sizeof(yes));
    if (c->latency > 0) srt_setsockflag(s, SRTO_LATENCY, &c->latency, sizeof(c->latency));
    if (c->maxbw > 0) {
        int64_t bw = c->maxbw;
        srt_setsockflag(s, SRTO_MAXBW, &bw, sizeof(bw));
    }
    if (c->has_streamid) srt_setsockflag(s, SRTO_STREAMID, c->streamid, strlen(c->streamid));
    if (c->encrypted) {
        srt_setsockflag(s, SRTO_PBKEYLEN, &c->pbkeylen, sizeof(c->pbkeylen));
        srt_setsockflag(s, SRTO_PASSPHRASE, c->passphrase, strlen(c->passphrase));
    }
    srt_setsockflag(s, SRTO_RETRANSMITALGO, &c->retransmitalgo, sizeof(c->retransmitalgo));
    int timeout = 3000;
    srt_setsockflag(s, SRTO_CONNTIMEO, &timeout, sizeof(timeout));
    (void) mode; /* caller mode: the only one the app's SrtConfig uses */
    if (srt_connect(s, (struct sockaddr *) &addr, addrlen) == SRT_ERROR) {
        int reason = srt_getrejectreason(s);
        set_err(env, statOut, reason == SRT_REJ_BADSECRET || reason == SRT_REJ_UNSECURE ? ERR_AUTH
                : reason == SRT_REJ_TIMEOUT ? ERR_CONNECTION : ERR_HANDSHAKE);
        srt_close(s);
        return -1;
    }
    c->sock = s;
    c->msg_len = 0;
    return s;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_srtClose(JNIEnv *env, jobject self, jint id) {
    conn_t *c = find(id, 0);
    if (c == NULL || c->sock == SRT_INVALID_SOCK) return -1;
    srt_close(c->sock);
    c->sock = SRT_INVALID_SOCK;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_sendPatPmt(JNIEnv *env, jobject self, jint id,
        jint videoType, jint audioType, jintArray statOut) {
    conn_t *c = find(id, 0);
    if (c == NULL || c->sock == SRT_INVALID_SOCK) { set_err(env, statOut, ERR_CONNECTION); return -1; }
    c->video_type = videoType;
    c->audio_type = audioType;
    if (write_pat_pmt(c) < 0) { set_err(env, statOut, ERR_CONNECTION); return -1; }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_sendVideoFrame(JNIEnv *env, jobject self, jint id,
        jint codecType, jbyteArray config, jlong pts, jint timescale, jbyteArray data, jboolean keyframe,
        jintArray statOut) {
    conn_t *c = find(id, 0);
    if (c == NULL || c->sock == SRT_INVALID_SOCK || data == NULL) { set_err(env, statOut, ERR_CONNECTION); return -1; }
    static const uint8_t aud_avc[] = {0, 0, 0, 1, 0x09, 0xF0};
    static const uint8_t aud_hevc[] = {0, 0, 0, 1, 0x46, 0x01, 0x50};
    int clen = keyframe && config != NULL ? (*env)->GetArrayLength(env, config) : 0;
    const uint8_t *aud = codecType == 0x24 ? aud_hevc : aud_avc;
    int audlen = codecType == 0x24 ? sizeof(aud_hevc) : sizeof(aud_avc);
    uint8_t *prefix = malloc(audlen + clen);
    memcpy(prefix, aud, audlen);
    if (clen > 0) (*env)->GetByteArrayRegion(env, config, 0, clen, (jbyte *) prefix + audlen);
    jsize dlen = (*env)->GetArrayLength(env, data);
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    int r = write_pes(c, PID_VIDEO, &c->cc_video, 0xE0, to90k(pts, timescale), 1, keyframe,
                      prefix, audlen + clen, (const uint8_t *) d, dlen);
    (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
    free(prefix);
    if (r < 0) { set_err(env, statOut, ERR_CONNECTION); return -1; }
    return dlen;
}

static int sample_rate_index(int rate) {
    static const int rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    for (int i = 0; i < 13; i++) if (rates[i] == rate) return i;
    return 4;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_sendAacFrame(JNIEnv *env, jobject self, jint id,
        jint profile, jint sampleRate, jint channelCount, jlong pts, jint timescale, jbyteArray data,
        jboolean audioOnly, jintArray statOut) {
    conn_t *c = find(id, 0);
    if (c == NULL || c->sock == SRT_INVALID_SOCK || data == NULL) { set_err(env, statOut, ERR_CONNECTION); return -1; }
    jsize dlen = (*env)->GetArrayLength(env, data);
    int flen = dlen + 7;
    int sri = sample_rate_index(sampleRate);
    int obj = profile > 0 ? profile - 1 : 1;
    uint8_t adts[7] = {
        0xFF, 0xF1,
        (uint8_t) ((obj << 6) | (sri << 2) | ((channelCount >> 2) & 1)),
        (uint8_t) (((channelCount & 3) << 6) | ((flen >> 11) & 3)),
        (uint8_t) ((flen >> 3) & 0xFF),
        (uint8_t) (((flen & 7) << 5) | 0x1F),
        0xFC};
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    int r = write_pes(c, PID_AUDIO, &c->cc_audio, 0xC0, to90k(pts, timescale), audioOnly, audioOnly,
                      adts, 7, (const uint8_t *) d, dlen);
    (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
    if (r < 0) { set_err(env, statOut, ERR_CONNECTION); return -1; }
    return dlen;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_getSrtStats(JNIEnv *env, jobject self, jint id,
        jobject stats) {
    conn_t *c = find(id, 0);
    if (c == NULL || c->sock == SRT_INVALID_SOCK) return -1;
    if (srt_getsockstate(c->sock) != SRTS_CONNECTED) return -1;
    SRT_TRACEBSTATS perf;
    if (srt_bstats(c->sock, &perf, 0) == SRT_ERROR) return -1;
    jclass k = (*env)->GetObjectClass(env, stats);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "msTimeStamp", "J"), perf.msTimeStamp);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "pktSentTotal", "J"), perf.pktSentTotal);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "pktSndLossTotal", "J"), perf.pktSndLossTotal);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "pktRetransTotal", "J"), perf.pktRetransTotal);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "pktSndDropTotal", "J"), perf.pktSndDropTotal);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "byteSentTotal", "J"), (jlong) perf.byteSentTotal);
    (*env)->SetDoubleField(env, stats, (*env)->GetFieldID(env, k, "mbpsSendRate", "D"), perf.mbpsSendRate);
    (*env)->SetDoubleField(env, stats, (*env)->GetFieldID(env, k, "msRTT", "D"), perf.msRTT);
    (*env)->SetDoubleField(env, stats, (*env)->GetFieldID(env, k, "mbpsBandwidth", "D"), perf.mbpsBandwidth);
    return 0;
}
