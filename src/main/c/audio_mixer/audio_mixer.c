/*
 * "audio_mixer", loaded by com.renridex.dplayerlibrary.AudioMixer: mixes the 16-bit PCM of its open
 * inputs, each at its own volume (dB) and mute, into stereo 16-bit PCM at the rate given to init,
 * and hands each mixed block back through AudioMixer.onAudioPcmData(byte[], int).
 *
 * Each input is converted (mono to stereo, linear resampling to the output rate) into its own
 * queue. A block (20 ms) is mixed as soon as every input that is receiving data holds one, or when
 * any input holds MAX_BLOCKS blocks (an input that stopped sending is then padded with silence).
 * setVol sets an input's gain in dB, clears its mute and returns the gain in percent; setMute
 * silences an input; stopInput empties an input and leaves it open until it is fed again;
 * closeInput frees it.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define MAX_INPUTS 32
#define MAX_BLOCKS 10

typedef struct {
    int used;        /* slot holds an open input */
    int active;      /* has been fed since it was opened or stopped */
    int rate, ch;
    int muted;
    float gain;      /* linear gain from setVol */
    double step;     /* input frames per output frame */
    double pos;      /* resampler position in the pending input, -1 = last frame */
    short last[2];   /* last input frame (stereo) */
    short *q;        /* queued stereo output-rate frames */
    int qlen, qcap;
} mixer_input;

static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t out_lock = PTHREAD_MUTEX_INITIALIZER;
static mixer_input inputs[MAX_INPUTS];
static int out_rate = 44100;
static float out_gain = 1.0f;
static jobject mixer_obj;
static jmethodID on_pcm;

static float db_to_gain(int db) { return powf(10.0f, db / 20.0f); }

static int block_frames(void) { return out_rate / 50; }

static void queue_frame(mixer_input *in, short l, short r) {
    if (in->qlen == in->qcap) {  /* full: drop the oldest block */
        int drop = block_frames();
        memmove(in->q, in->q + drop * 2, (size_t)(in->qlen - drop) * 2 * sizeof(short));
        in->qlen -= drop;
    }
    in->q[in->qlen * 2] = l;
    in->q[in->qlen * 2 + 1] = r;
    in->qlen++;
}

/* Converts n interleaved input frames to stereo at the output rate and queues them. */
static void queue_input(mixer_input *in, const short *pcm, int n) {
    int i;
    if (n <= 0) return;
    if (in->rate == out_rate) {
        for (i = 0; i < n; i++) {
            const short *f = pcm + i * in->ch;
            queue_frame(in, f[0], in->ch > 1 ? f[1] : f[0]);
        }
        return;
    }
    while (in->pos < n - 1) {
        int k = (int)floor(in->pos), c;
        double frac = in->pos - k;
        short out[2];
        for (c = 0; c < 2; c++) {
            int cc = in->ch > 1 ? c : 0;
            double a = k < 0 ? in->last[c] : pcm[k * in->ch + cc];
            double b = pcm[(k + 1) * in->ch + cc];
            out[c] = (short)lrint(a + (b - a) * frac);
        }
        queue_frame(in, out[0], out[1]);
        in->pos += in->step;
    }
    in->pos -= n;
    in->last[0] = pcm[(n - 1) * in->ch];
    in->last[1] = pcm[(n - 1) * in->ch + (in->ch > 1 ? 1 : 0)];
}

static void reset_input(mixer_input *in) {
    in->active = 0;
    in->qlen = 0;
    in->pos = 0;
    in->last[0] = in->last[1] = 0;
}

/* Whether a block can be mixed now; called with state_lock held. */
static int block_ready(void) {
    int i, any = 0, all = 1, b = block_frames();
    for (i = 0; i < MAX_INPUTS; i++) {
        if (!inputs[i].used || !inputs[i].active) continue;
        any = 1;
        if (inputs[i].qlen >= b * MAX_BLOCKS) return 1;
        if (inputs[i].qlen < b) all = 0;
    }
    return any && all;
}

/* Mixes one block into out (b stereo frames); called with state_lock held. */
static void mix_block(short *out, int b) {
    int i, j;
    float *acc = calloc((size_t)b * 2, sizeof(float));
    for (i = 0; i < MAX_INPUTS; i++) {
        mixer_input *in = &inputs[i];
        int take;
        if (!in->used || !in->active) continue;
        take = in->qlen < b ? in->qlen : b;
        if (!in->muted)
            for (j = 0; j < take * 2; j++) acc[j] += in->q[j] * in->gain;
        memmove(in->q, in->q + take * 2, (size_t)(in->qlen - take) * 2 * sizeof(short));
        in->qlen -= take;
    }
    for (j = 0; j < b * 2; j++) {
        float v = acc[j] * out_gain;
        out[j] = v > 32767.0f ? 32767 : v < -32768.0f ? -32768 : (short)lrintf(v);
    }
    free(acc);
}

static void mix_ready_blocks(JNIEnv *env) {
    pthread_mutex_lock(&out_lock);
    for (;;) {
        int b;
        short *out;
        jbyteArray arr;
        pthread_mutex_lock(&state_lock);
        if (mixer_obj == NULL || !block_ready()) {
            pthread_mutex_unlock(&state_lock);
            break;
        }
        b = block_frames();
        out = malloc((size_t)b * 4);
        mix_block(out, b);
        pthread_mutex_unlock(&state_lock);
        arr = (*env)->NewByteArray(env, b * 4);
        if (arr != NULL) {
            (*env)->SetByteArrayRegion(env, arr, 0, b * 4, (const jbyte *)out);
            (*env)->CallVoidMethod(env, mixer_obj, on_pcm, arr, b * 4);
            (*env)->DeleteLocalRef(env, arr);
        }
        free(out);
        if ((*env)->ExceptionCheck(env)) break;
    }
    pthread_mutex_unlock(&out_lock);
}

static mixer_input *get_input(jint handle) {
    if (handle < 0 || handle >= MAX_INPUTS || !inputs[handle].used) return NULL;
    return &inputs[handle];
}

JNIEXPORT void JNICALL
Java_com_renridex_dplayerlibrary_AudioMixer_init(JNIEnv *env, jobject thiz, jint sampleRate) {
    int i;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    pthread_mutex_lock(&state_lock);
    if (mixer_obj != NULL) (*env)->DeleteGlobalRef(env, mixer_obj);
    mixer_obj = (*env)->NewGlobalRef(env, thiz);
    on_pcm = (*env)->GetMethodID(env, cls, "onAudioPcmData", "([BI)V");
    out_rate = sampleRate > 0 ? sampleRate : 44100;
    out_gain = 1.0f;
    for (i = 0; i < MAX_INPUTS; i++) {
        free(inputs[i].q);
        memset(&inputs[i], 0, sizeof(mixer_input));
    }
    pthread_mutex_unlock(&state_lock);
}

JNIEXPORT jint JNICALL
Java_com_renridex_dplayerlibrary_AudioMixer_openInput(JNIEnv *env, jobject thiz, jint samplerate,
                                                      jint nbChannels) {
    int i, handle = -1;
    if (samplerate <= 0 || nbChannels < 1 || nbChannels > 2) return -1;
    pthread_mutex_lock(&state_lock);
    for (i = 0; i < MAX_INPUTS; i++) {
        mixer_input *in = &inputs[i];
        if (in->used) continue;
        memset(in, 0, sizeof(mixer_input));
        in->qcap = block_frames() * MAX_BLOCKS * 2;
        in->q = malloc((size_t)in->qcap * 2 * sizeof(short));
        if (in->q == NULL) break;
        in->used = 1;
        in->rate = samplerate;
        in->ch = nbChannels;
        in->gain = 1.0f;
        in->step = (double)samplerate / out_rate;
        handle = i;
        break;
    }
    pthread_mutex_unlock(&state_lock);
    return handle;
}

JNIEXPORT void JNICALL
Java_com_renridex_dplayerlibrary_AudioMixer_pushData(JNIEnv *env, jobject thiz, jint handler,
                                                     jbyteArray data, jint len) {
    mixer_input *in;
    short *pcm;
    jsize alen = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    if (len > alen) len = alen;
    if (len <= 0) return;
    pcm = malloc((size_t)len);
    if (pcm == NULL) return;
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)pcm);
    pthread_mutex_lock(&state_lock);
    in = get_input(handler);
    if (in != NULL) {
        in->active = 1;
        queue_input(in, pcm, len / 2 / in->ch);
    }
    pthread_mutex_unlock(&state_lock);
    free(pcm);
    if (in != NULL) mix_ready_blocks(env);
}

JNIEXPORT jint JNICALL
Java_com_renridex_dplayerlibrary_AudioMixer_setVol(JNIEnv *env, jobject thiz, jint handler, jint vol) {
    mixer_input *in;
    int level = -1;
    pthread_mutex_lock(&state_lock);
    in = get_input(handler);
    if (in != NULL) {
        in->gain = db_to_gain(vol);
        in->muted = 0;
        level = (int)lrintf(in->gain * 100.0f);
    }
    pthread_mutex_unlock(&state_lock);
    return level;
}

JNIEXPORT jint JNICALL
Java_com_renridex_dplayerlibrary_AudioMixer_setMute(JNIEnv *env, jobject thiz, jint handler,
                                                    jboolean flag) {
    mixer_input *in;
    int ret = -1;
    pthread_mutex_lock(&state_lock);
    in = get_input(handler);
    if (in != NULL) {
        in->muted = flag ? 1 : 0;
        ret = 0;
    }
    pthread_mutex_unlock(&state_lock);
    return ret;
}

JNIEXPORT jint JNICALL
Java_com_renridex_dplayerlibrary_AudioMixer_setOuputVol(JNIEnv *env, jobject thiz, jint vol) {
    int level;
    pthread_mutex_lock(&state_lock);
    out_gain = db_to_gain(vol);
    level = (int)lrintf(out_gain * 100.0f);
    pthread_mutex_unlock(&state_lock);
    return level;
}

JNIEXPORT void JNICALL
Java_com_renridex_dplayerlibrary_AudioMixer_stopInput(JNIEnv *env, jobject thiz, jint handler) {
    mixer_input *in;
    pthread_mutex_lock(&state_lock);
    in = get_input(handler);
    if (in != NULL) reset_input(in);
    pthread_mutex_unlock(&state_lock);
    mix_ready_blocks(env);
}

JNIEXPORT void JNICALL
Java_com_renridex_dplayerlibrary_AudioMixer_closeInput(JNIEnv *env, jobject thiz, jint handler) {
    mixer_input *in;
    pthread_mutex_lock(&state_lock);
    in = get_input(handler);
    if (in != NULL) {
        free(in->q);
        memset(in, 0, sizeof(mixer_input));
    }
    pthread_mutex_unlock(&state_lock);
    mix_ready_blocks(env);
}
