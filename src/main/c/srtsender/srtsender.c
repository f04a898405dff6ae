/*
 * JNI glue of com.dorsara.libsrtsender.SrtSender over Debian's libsrt and librist: one SRT caller
 * socket (or, registered through ristRegister, one RIST sender context) per connection id, MPEG-TS
 * muxing (PAT/PMT, PES with PTS/DTS and PCR, ADTS AAC) into 7x188-byte SRT messages or RIST data
 * blocks, and the sender statistics. Registered as PLAYER it receives instead: the MPEG-TS
 * of the SRT messages is demuxed (PAT/PMT, PES) and each access unit handed to the Java side
 * (processVideoMessage / processAudioMessage), with the codec configuration kept for getConfigRecord.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <netdb.h>
#include <sys/socket.h>
#include <pthread.h>
#include <srt/srt.h>
#include <librist/librist.h>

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

/* register's second argument: SrtSender.STREAMER or SrtSender.PLAYER */
#define ROLE_PLAYER 2

/* getConfigRecord's types: SrtSender.AVC, VPS, SPS, PPS, AAC */
#define REC_AVC 0
#define REC_VPS 1
#define REC_SPS 2
#define REC_PPS 3
#define REC_AAC 4

#define AVC_TYPE 0x1B
#define HEVC_TYPE 0x24

typedef struct {
    uint8_t buf[1024 + TS];
    int len, active;
} psi_t;

typedef struct {
    uint8_t *buf;
    int len, cap, started, expected;
    int64_t pts, dts;
} pes_t;

typedef struct {
    psi_t pat, pmt;
    int pmt_pid, have_pmt;
    int video_pid, video_type, audio_pid, audio_type;
    pes_t video, audio;
    uint8_t *ps[4]; /* VPS, SPS, PPS by REC_ index */
    int ps_len[4];
    uint8_t asc[2];
    int has_asc;
    uint8_t carry[TS];
    int carry_len;
} demux_t;

typedef struct {
    int used;
    int id;
    int role;
    SRTSOCKET sock;
    int eid;
    demux_t *dmx;
    struct rist_ctx *rist;
    struct rist_stats_sender_peer rist_stats; /* last report; sent, received and retransmitted summed up */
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
static pthread_mutex_t rist_stats_lock = PTHREAD_MUTEX_INITIALIZER;
static struct rist_logging_settings rist_logging = {RIST_LOG_ERROR, NULL, NULL, -1, NULL};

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
            conns[i].eid = -1;
            return &conns[i];
        }
    return NULL;
}

static int is_open(conn_t *c) {
    return c->sock != SRT_INVALID_SOCK || c->rist != NULL;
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
    int r;
    if (c->rist != NULL) {
        struct rist_data_block block;
        memset(&block, 0, sizeof(block));
        block.payload = c->msg;
        block.payload_len = c->msg_len;
        r = rist_sender_data_write(c->rist, &block) < 0 ? SRT_ERROR : 0;
    } else {
        r = srt_sendmsg2(c->sock, (const char *) c->msg, c->msg_len, NULL);
    }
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
        jint role, jboolean encrypted, jstring passphrase, jint pbkeylen, jint latency, jint maxbw,
        jstring streamid, jint option) {
    conn_t *c = find(id, 1);
    if (c == NULL) return;
    c->role = role;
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

static void free_demux(conn_t *c) {
    demux_t *d = c->dmx;
    if (d == NULL) return;
    free(d->video.buf);
    free(d->audio.buf);
    for (int i = 0; i < 4; i++) free(d->ps[i]);
    free(d);
    c->dmx = NULL;
}

JNIEXPORT void JNICALL Java_com_dorsara_libsrtsender_SrtSender_unregister(JNIEnv *env, jobject self, jint id) {
    conn_t *c = find(id, 0);
    if (c == NULL) return;
    if (c->sock != SRT_INVALID_SOCK) srt_close(c->sock);
    if (c->eid >= 0) srt_epoll_release(c->eid);
    if (c->rist != NULL) rist_destroy(c->rist);
    free_demux(c);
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
    if (c->role != ROLE_PLAYER) srt_setsockflag(s, SRTO_SENDER, &yes, sizeof(yes));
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
    if (c->role == ROLE_PLAYER) { /* receive() waits on an epoll and reads what is there */
        int no = 0;
        int events = SRT_EPOLL_IN | SRT_EPOLL_ERR;
        srt_setsockflag(s, SRTO_RCVSYN, &no, sizeof(no));
        if (c->eid < 0) c->eid = srt_epoll_create();
        srt_epoll_add_usock(c->eid, s, &events);
        free_demux(c);
        c->dmx = calloc(1, sizeof(demux_t));
    }
    c->sock = s;
    c->msg_len = 0;
    return s;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_srtClose(JNIEnv *env, jobject self, jint id) {
    conn_t *c = find(id, 0);
    if (c == NULL || !is_open(c)) return -1;
    if (c->rist != NULL) {
        rist_destroy(c->rist);
        c->rist = NULL;
        return 0;
    }
    srt_close(c->sock);
    c->sock = SRT_INVALID_SOCK;
    return 0;
}

/* ---- RIST sending (the same muxer; flush hands each message to rist_sender_data_write) */

JNIEXPORT void JNICALL Java_com_dorsara_libsrtsender_SrtSender_ristRegister(JNIEnv *env, jobject self, jint id,
        jint timescale) {
    (void) timescale; /* the frames carry their own timescale */
    find(id, 1);
}

static int rist_stats_cb(void *arg, const struct rist_stats *stats) {
    conn_t *c = arg;
    if (stats->stats_type == RIST_STATS_SENDER_PEER) {
        const struct rist_stats_sender_peer *p = &stats->stats.sender_peer;
        pthread_mutex_lock(&rist_stats_lock);
        uint64_t sent = c->rist_stats.sent + p->sent, received = c->rist_stats.received + p->received,
                 retransmitted = c->rist_stats.retransmitted + p->retransmitted;
        c->rist_stats = *p; /* librist counts per report: keep the totals */
        c->rist_stats.sent = sent;
        c->rist_stats.received = received;
        c->rist_stats.retransmitted = retransmitted;
        pthread_mutex_unlock(&rist_stats_lock);
    }
    rist_stats_free(stats);
    return 0;
}

/* profile: RistConfig's profile ordinal, SIMPLE, MAIN, ADVANCED as librist's enum rist_profile. */
JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_ristConnect(JNIEnv *env, jobject self, jint id,
        jstring url, jint profile) {
    conn_t *c = find(id, 0);
    if (c == NULL || url == NULL || c->rist != NULL) return -1;
    struct rist_ctx *ctx = NULL;
    struct rist_peer_config *cfg = NULL;
    struct rist_peer *peer;
    rist_logging.log_stream = stderr;
    if (rist_sender_create(&ctx, (enum rist_profile) profile, rist_flow_id_create(), &rist_logging) != 0) return -1;
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    int r = rist_parse_address2(u, &cfg);
    (*env)->ReleaseStringUTFChars(env, url, u);
    if (r == 0) r = rist_peer_create(ctx, &peer, cfg);
    if (cfg != NULL) rist_peer_config_free2(&cfg);
    pthread_mutex_lock(&rist_stats_lock);
    memset(&c->rist_stats, 0, sizeof(c->rist_stats));
    pthread_mutex_unlock(&rist_stats_lock);
    if (r == 0) r = rist_stats_callback_set(ctx, 500, rist_stats_cb, c);
    if (r == 0) r = rist_start(ctx);
    if (r != 0) { rist_destroy(ctx); return -1; }
    c->rist = ctx;
    c->msg_len = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_getRistStatsSenderPeer(JNIEnv *env, jobject self,
        jint id, jobject stats) {
    conn_t *c = find(id, 0);
    if (c == NULL) return -1;
    pthread_mutex_lock(&rist_stats_lock);
    struct rist_stats_sender_peer p = c->rist_stats;
    pthread_mutex_unlock(&rist_stats_lock);
    jclass k = (*env)->GetObjectClass(env, stats);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "sent", "J"), (jlong) p.sent);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "received", "J"), (jlong) p.received);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "retransmitted", "J"), (jlong) p.retransmitted);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "bandwidth", "J"), (jlong) p.bandwidth);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "retryBandwidth", "J"), (jlong) p.retry_bandwidth);
    (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, "rtt", "J"), p.rtt);
    (*env)->SetDoubleField(env, stats, (*env)->GetFieldID(env, k, "quality", "D"), p.quality);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_sendPatPmt(JNIEnv *env, jobject self, jint id,
        jint videoType, jint audioType, jintArray statOut) {
    conn_t *c = find(id, 0);
    if (c == NULL || !is_open(c)) { set_err(env, statOut, ERR_CONNECTION); return -1; }
    c->video_type = videoType;
    c->audio_type = audioType;
    if (write_pat_pmt(c) < 0) { set_err(env, statOut, ERR_CONNECTION); return -1; }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_sendVideoFrame(JNIEnv *env, jobject self, jint id,
        jint codecType, jbyteArray config, jlong pts, jint timescale, jbyteArray data, jboolean keyframe,
        jintArray statOut) {
    conn_t *c = find(id, 0);
    if (c == NULL || !is_open(c) || data == NULL) { set_err(env, statOut, ERR_CONNECTION); return -1; }
    /* a key frame follows the caller's config (AUD, parameter sets, each ending in a start code);
     * any other frame follows a start code of its own */
    static const uint8_t start_code[] = {0, 0, 0, 1};
    int clen = keyframe && config != NULL ? (*env)->GetArrayLength(env, config) : 0;
    uint8_t *prefix = malloc(clen > 0 ? clen : sizeof(start_code));
    if (clen > 0) (*env)->GetByteArrayRegion(env, config, 0, clen, (jbyte *) prefix);
    else memcpy(prefix, start_code, clen = sizeof(start_code));
    jsize dlen = (*env)->GetArrayLength(env, data);
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    int r = write_pes(c, PID_VIDEO, &c->cc_video, 0xE0, to90k(pts, timescale), 1, keyframe,
                      prefix, clen, (const uint8_t *) d, dlen);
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
    if (c == NULL || !is_open(c) || data == NULL) { set_err(env, statOut, ERR_CONNECTION); return -1; }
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
#define L(f) (*env)->SetLongField(env, stats, (*env)->GetFieldID(env, k, #f, "J"), (jlong) perf.f)
#define D(f) (*env)->SetDoubleField(env, stats, (*env)->GetFieldID(env, k, #f, "D"), perf.f)
    L(msTimeStamp);
    L(pktSentTotal);
    L(pktRecvTotal);
    L(pktSndLossTotal);
    L(pktRcvLossTotal);
    L(pktRetransTotal);
    L(pktSentACKTotal);
    L(pktRecvACKTotal);
    L(pktSentNAKTotal);
    L(pktRecvNAKTotal);
    L(usSndDurationTotal);
    L(pktSndDropTotal);
    L(pktRcvDropTotal);
    L(pktRcvUndecryptTotal);
    L(byteSentTotal);
    L(byteRecvTotal);
    L(byteRcvLossTotal);
    L(byteRetransTotal);
    L(byteSndDropTotal);
    L(byteRcvDropTotal);
    L(byteRcvUndecryptTotal);
    L(pktSent);
    L(pktRecv);
    L(pktSndLoss);
    L(pktRcvLoss);
    L(pktRetrans);
    L(pktRcvRetrans);
    L(pktSentACK);
    L(pktRecvACK);
    L(pktSentNAK);
    L(pktRecvNAK);
    D(mbpsSendRate);
    D(mbpsRecvRate);
    L(usSndDuration);
    L(pktReorderDistance);
    D(pktRcvAvgBelatedTime);
    L(pktRcvBelated);
    L(pktSndDrop);
    L(pktRcvDrop);
    L(pktRcvUndecrypt);
    L(byteSent);
    L(byteRecv);
    L(byteRcvLoss);
    L(byteRetrans);
    L(byteSndDrop);
    L(byteRcvDrop);
    L(byteRcvUndecrypt);
    D(usPktSndPeriod);
    L(pktFlowWindow);
    L(pktCongestionWindow);
    L(pktFlightSize);
    D(msRTT);
    D(mbpsBandwidth);
    L(byteAvailSndBuf);
    L(byteAvailRcvBuf);
    D(mbpsMaxBW);
    L(byteMSS);
    L(pktSndBuf);
    L(byteSndBuf);
    L(msSndBuf);
    L(msSndTsbPdDelay);
    L(pktRcvBuf);
    L(byteRcvBuf);
    L(msRcvBuf);
    L(msRcvTsbPdDelay);
    L(pktSndFilterExtraTotal);
    L(pktRcvFilterExtraTotal);
    L(pktRcvFilterSupplyTotal);
    L(pktRcvFilterLossTotal);
    L(pktSndFilterExtra);
    L(pktRcvFilterExtra);
    L(pktRcvFilterSupply);
    L(pktRcvFilterLoss);
    L(pktReorderTolerance);
    L(pktSentUniqueTotal);
    L(pktRecvUniqueTotal);
    L(byteSentUniqueTotal);
    L(byteRecvUniqueTotal);
    L(pktSentUnique);
    L(pktRecvUnique);
    L(byteSentUnique);
    L(byteRecvUnique);
#undef L
#undef D
    return 0;
}

/* ---- receiving: MPEG-TS demuxing */

static int psi_add(psi_t *t, int start, const uint8_t *p, int n) {
    if (start) {
        int pointer = p[0];
        if (1 + pointer >= n) { t->active = 0; return 0; }
        t->len = 0;
        t->active = 1;
        p += 1 + pointer;
        n -= 1 + pointer;
    } else if (!t->active) {
        return 0;
    }
    if (t->len + n > (int) sizeof(t->buf)) { t->active = 0; return 0; }
    memcpy(t->buf + t->len, p, n);
    t->len += n;
    if (t->len < 3) return 0;
    int total = 3 + (((t->buf[1] & 0x0F) << 8) | t->buf[2]);
    if (total > 1024) { t->active = 0; return 0; }
    if (t->len < total) return 0;
    t->active = 0;
    return crc32_mpeg(t->buf, total) == 0 ? total : 0; /* the CRC over a whole section comes out 0 */
}

static void parse_pat(demux_t *d, const uint8_t *b, int total) {
    if (b[0] != 0x00) return;
    for (int i = 8; i + 4 <= total - 4; i += 4) {
        int program = (b[i] << 8) | b[i + 1];
        if (program != 0) {
            d->pmt_pid = ((b[i + 2] & 0x1F) << 8) | b[i + 3];
            return;
        }
    }
}

static void parse_pmt(demux_t *d, const uint8_t *b, int total) {
    if (b[0] != 0x02 || total < 16) return;
    int i = 12 + (((b[10] & 0x0F) << 8) | b[11]);
    while (i + 5 <= total - 4) {
        int type = b[i];
        int pid = ((b[i + 1] & 0x1F) << 8) | b[i + 2];
        if (d->video_pid == 0 && (type == AVC_TYPE || type == HEVC_TYPE)) {
            d->video_pid = pid;
            d->video_type = type;
        } else if (d->audio_pid == 0 && (type == 0x0F || type == 0x03 || type == 0x04)) {
            d->audio_pid = pid;
            d->audio_type = type;
        }
        i += 5 + (((b[i + 3] & 0x0F) << 8) | b[i + 4]);
    }
    d->have_pmt = 1;
}

static int64_t read_ts(const uint8_t *p) {
    return ((int64_t) (p[0] & 0x0E) << 29) | ((int64_t) p[1] << 22) | ((int64_t) (p[2] & 0xFE) << 14)
           | ((int64_t) p[3] << 7) | (p[4] >> 1);
}

static void pes_append(pes_t *e, const uint8_t *p, int n) {
    if (e->len + n > e->cap) {
        int cap = e->cap ? e->cap : 64 * 1024;
        while (cap < e->len + n) cap *= 2;
        uint8_t *buf = realloc(e->buf, cap);
        if (buf == NULL) { e->started = 0; return; }
        e->buf = buf;
        e->cap = cap;
    }
    memcpy(e->buf + e->len, p, n);
    e->len += n;
}

static void keep_ps(demux_t *d, int rec, const uint8_t *nal, int len) {
    if (d->ps_len[rec] == len && memcmp(d->ps[rec], nal, len) == 0) return;
    uint8_t *copy = malloc(len);
    if (copy == NULL) return;
    memcpy(copy, nal, len);
    free(d->ps[rec]);
    d->ps[rec] = copy;
    d->ps_len[rec] = len;
}

/* Keeps the parameter sets of an Annex-B access unit; returns whether it starts a picture to decode from. */
static int scan_nals(demux_t *d, const uint8_t *b, int n) {
    int key = 0, hevc = d->video_type == HEVC_TYPE;
    int i = 0, start = -1;
    while (1) {
        int next = -1, sc = 0;
        for (; i + 2 < n; i++)
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) { next = i; sc = 3; break; }
        if (start >= 0) {
            int end = next < 0 ? n : next;
            while (end > start && b[end - 1] == 0) end--;
            int len = end - start;
            if (len > 1) {
                const uint8_t *nal = b + start;
                if (hevc) {
                    int type = (nal[0] >> 1) & 0x3F;
                    if (type == 32) keep_ps(d, REC_VPS, nal, len);
                    else if (type == 33) keep_ps(d, REC_SPS, nal, len);
                    else if (type == 34) keep_ps(d, REC_PPS, nal, len);
                    else if (type >= 16 && type <= 23) key = 1;
                } else {
                    int type = nal[0] & 0x1F;
                    if (type == 7) keep_ps(d, REC_SPS, nal, len);
                    else if (type == 8) keep_ps(d, REC_PPS, nal, len);
                    else if (type == 5) key = 1;
                }
            }
        }
        if (next < 0) break;
        i = next + sc;
        start = i;
    }
    return key;
}

/* Hands a whole PES payload to SrtSender.processVideoMessage / processAudioMessage. */
static void pes_emit(JNIEnv *env, jobject self, conn_t *c, pes_t *e, int video) {
    demux_t *d = c->dmx;
    e->started = 0;
    if (e->len == 0 || e->pts < 0) return;
    jbyteArray data = (*env)->NewByteArray(env, e->len);
    if (data == NULL) return;
    (*env)->SetByteArrayRegion(env, data, 0, e->len, (const jbyte *) e->buf);
    jclass k = (*env)->GetObjectClass(env, self);
    if (video) {
        int key = scan_nals(d, e->buf, e->len);
        jmethodID m = (*env)->GetMethodID(env, k, "processVideoMessage", "(I[BJJZ)V");
        if (m != NULL)
            (*env)->CallVoidMethod(env, self, m, c->id, data, (jlong) e->dts, (jlong) (e->pts - e->dts),
                                   (jboolean) key);
    } else {
        const uint8_t *h = e->buf;
        if (d->audio_type == 0x0F && e->len >= 7 && h[0] == 0xFF && (h[1] & 0xF6) == 0xF0) {
            int object = (h[2] >> 6) + 1, rate = (h[2] >> 2) & 0x0F, channels = ((h[2] & 1) << 2) | (h[3] >> 6);
            d->asc[0] = (object << 3) | (rate >> 1);
            d->asc[1] = ((rate & 1) << 7) | (channels << 3);
            d->has_asc = 1;
        }
        jmethodID m = (*env)->GetMethodID(env, k, "processAudioMessage", "(I[BJ)V");
        if (m != NULL) (*env)->CallVoidMethod(env, self, m, c->id, data, (jlong) e->pts);
    }
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, data);
}

static void pes_add(JNIEnv *env, jobject self, conn_t *c, pes_t *e, int video, int start,
                    const uint8_t *p, int n) {
    if (start) {
        if (e->started) pes_emit(env, self, c, e, video); /* a PES of unbounded length ends here */
        e->len = 0;
        if (n < 9 || p[0] != 0 || p[1] != 0 || p[2] != 1 || 9 + p[8] > n) return;
        int flags = p[7], hl = p[8], length = (p[4] << 8) | p[5];
        e->pts = (flags & 0x80) ? read_ts(p + 9) : -1;
        e->dts = (flags & 0xC0) == 0xC0 ? read_ts(p + 14) : e->pts;
        e->expected = length ? length - 3 - hl : 0;
        e->started = 1;
        p += 9 + hl;
        n -= 9 + hl;
    } else if (!e->started) {
        return;
    }
    pes_append(e, p, n);
    if (e->started && e->expected > 0 && e->len >= e->expected) pes_emit(env, self, c, e, video);
}

static void ts_packet(JNIEnv *env, jobject self, conn_t *c, const uint8_t *p) {
    demux_t *d = c->dmx;
    if (p[1] & 0x80) return; /* transport error */
    int start = p[1] & 0x40;
    int pid = ((p[1] & 0x1F) << 8) | p[2];
    int afc = (p[3] >> 4) & 3;
    int pos = 4;
    if (afc & 2) pos += 1 + p[4];
    if (!(afc & 1) || pos >= TS) return;
    const uint8_t *pl = p + pos;
    int n = TS - pos, total;
    if (pid == 0) {
        if ((total = psi_add(&d->pat, start, pl, n)) > 0) parse_pat(d, d->pat.buf, total);
    } else if (pid == d->pmt_pid) {
        if (!d->have_pmt && (total = psi_add(&d->pmt, start, pl, n)) > 0) parse_pmt(d, d->pmt.buf, total);
    } else if (d->have_pmt && pid == d->video_pid) {
        pes_add(env, self, c, &d->video, 1, start, pl, n);
    } else if (d->have_pmt && pid == d->audio_pid) {
        pes_add(env, self, c, &d->audio, 0, start, pl, n);
    }
}

/* Splits an SRT message into TS packets (keeping a packet cut at its end for the next). */
static void ts_feed(JNIEnv *env, jobject self, conn_t *c, const uint8_t *b, int n) {
    demux_t *d = c->dmx;
    int i = 0;
    if (d->carry_len > 0) {
        int need = TS - d->carry_len;
        if (n < need) { memcpy(d->carry + d->carry_len, b, n); d->carry_len += n; return; }
        memcpy(d->carry + d->carry_len, b, need);
        d->carry_len = 0;
        ts_packet(env, self, c, d->carry);
        i = need;
    }
    while (i < n && !(*env)->ExceptionCheck(env)) {
        if (b[i] != 0x47) { i++; continue; } /* resync */
        if (i + TS > n) {
            d->carry_len = n - i;
            memcpy(d->carry, b + i, d->carry_len);
            return;
        }
        ts_packet(env, self, c, b + i);
        i += TS;
    }
}

JNIEXPORT jint JNICALL Java_com_dorsara_libsrtsender_SrtSender_receive(JNIEnv *env, jobject self, jint id,
        jint count, jintArray result) {
    conn_t *c = find(id, 0);
    if (c == NULL || c->dmx == NULL || c->sock == SRT_INVALID_SOCK) { set_err(env, result, ERR_CONNECTION); return -1; }
    SRTSOCKET s = c->sock;
    char msg[1500];
    int got = 0, waited = 0;
    while (got < count) {
        int r = srt_recvmsg(s, msg, sizeof(msg));
        if (r == SRT_ERROR) {
            if (srt_getlasterror(NULL) != SRT_EASYNCRCV) { set_err(env, result, ERR_CONNECTION); return -1; }
            if (got > 0 || waited) break;
            SRTSOCKET ready[2];
            int nready = 2;
            srt_epoll_wait(c->eid, ready, &nready, NULL, NULL, 100, NULL, NULL, NULL, NULL);
            waited = 1;
            continue;
        }
        ts_feed(env, self, c, (const uint8_t *) msg, r);
        if ((*env)->ExceptionCheck(env)) return -1;
        got++;
    }
    return got;
}

JNIEXPORT void JNICALL Java_com_dorsara_libsrtsender_SrtSender_getActualIds(JNIEnv *env, jobject self, jint id,
        jintArray srcIds, jintArray dstIds) {
    conn_t *c = find(id, 0);
    if (c == NULL || c->dmx == NULL || !c->dmx->have_pmt) return;
    jint pids[2] = {c->dmx->video_pid, c->dmx->audio_pid};
    jint types[2] = {c->dmx->video_type, c->dmx->audio_type};
    (*env)->SetIntArrayRegion(env, srcIds, 0, 2, pids);
    (*env)->SetIntArrayRegion(env, dstIds, 0, 2, types);
}

/* AVC: an AVCDecoderConfigurationRecord (avcC) of the last SPS and PPS; VPS/SPS/PPS: the NAL unit
 * without start code; AAC: the AudioSpecificConfig of the last ADTS header. Null while unknown. */
JNIEXPORT jbyteArray JNICALL Java_com_dorsara_libsrtsender_SrtSender_getConfigRecord(JNIEnv *env, jobject self,
        jint id, jint type) {
    conn_t *c = find(id, 0);
    if (c == NULL || c->dmx == NULL) return NULL;
    demux_t *d = c->dmx;
    uint8_t *avcc = NULL; /* only the avcC record is assembled; the others are handed on as kept */
    const uint8_t *out;
    int len;
    if (type == REC_AVC) {
        uint8_t *sps = d->ps[REC_SPS], *pps = d->ps[REC_PPS];
        int sl = d->ps_len[REC_SPS], pl = d->ps_len[REC_PPS];
        if (sps == NULL || pps == NULL || sl < 4) return NULL;
        len = 11 + sl + pl;
        avcc = malloc(len);
        if (avcc == NULL) return NULL;
        uint8_t *o = avcc;
        *o++ = 1; *o++ = sps[1]; *o++ = sps[2]; *o++ = sps[3];
        *o++ = 0xFF; /* 4-byte NAL lengths */
        *o++ = 0xE1; *o++ = sl >> 8; *o++ = sl & 0xFF;
        memcpy(o, sps, sl); o += sl;
        *o++ = 1; *o++ = pl >> 8; *o++ = pl & 0xFF;
        memcpy(o, pps, pl);
        out = avcc;
    } else if (type >= REC_VPS && type <= REC_PPS) {
        if (d->ps[type] == NULL) return NULL;
        out = d->ps[type];
        len = d->ps_len[type];
    } else if (type == REC_AAC) {
        if (!d->has_asc) return NULL;
        out = d->asc;
        len = 2;
    } else {
        return NULL;
    }
    jbyteArray a = (*env)->NewByteArray(env, len);
    if (a != NULL) (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) out);
    free(avcc);
    return a;
}
