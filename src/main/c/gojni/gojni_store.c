/* Stand-in "gojni" core: the object store that holds the fields of the Go structs (Profile,
   DebugProfile, SpeedModeRule...) behind their Java proxies, keyed by the proxy's refnum, and the
   go.Seq reference counting that frees them. */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include "gojni.h"

typedef struct field {
    char *name;
    jlong l;
    jdouble d;
    char *s;
    struct field *next;
} field;

typedef struct {
    int refs;
    field *fields;
} gobj;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static gobj *objs;
static int nobjs;

jint gs_new(void) {
    pthread_mutex_lock(&lock);
    int i;
    for (i = 1; i < nobjs && objs[i].refs > 0; i++) {
    }
    if (i >= nobjs) {
        int n = nobjs ? nobjs * 2 : 64;
        objs = realloc(objs, n * sizeof(gobj));
        memset(objs + nobjs, 0, (n - nobjs) * sizeof(gobj));
        nobjs = n;
        if (i == 0) i = 1;
    }
    objs[i].refs = 1;
    objs[i].fields = NULL;
    pthread_mutex_unlock(&lock);
    return i;
}

static void free_obj(gobj *o) {
    field *f = o->fields;
    while (f) {
        field *n = f->next;
        free(f->name);
        free(f->s);
        free(f);
        f = n;
    }
    o->fields = NULL;
}

JNIEXPORT void JNICALL Java_go_Seq_incRef(JNIEnv *env, jclass clazz, jint refnum) {
    pthread_mutex_lock(&lock);
    if (refnum > 0 && refnum < nobjs && objs[refnum].refs > 0) objs[refnum].refs++;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_go_Seq_destroyRef(JNIEnv *env, jclass clazz, jint refnum) {
    pthread_mutex_lock(&lock);
    if (refnum > 0 && refnum < nobjs && objs[refnum].refs > 0 && --objs[refnum].refs == 0) free_obj(&objs[refnum]);
    pthread_mutex_unlock(&lock);
}

static jint refnum_of(JNIEnv *env, jobject self) {
    jclass c = (*env)->GetObjectClass(env, self);
    jfieldID id = (*env)->GetFieldID(env, c, "refnum", "I");
    (*env)->DeleteLocalRef(env, c);
    return id ? (*env)->GetIntField(env, self, id) : 0;
}

/* caller holds the lock */
static field *find(JNIEnv *env, jobject self, const char *name, int create) {
    jint r = refnum_of(env, self);
    if (r <= 0 || r >= nobjs || objs[r].refs <= 0) return NULL;
    for (field *f = objs[r].fields; f; f = f->next)
        if (strcmp(f->name, name) == 0) return f;
    if (!create) return NULL;
    field *f = calloc(1, sizeof(field));
    f->name = strdup(name);
    f->next = objs[r].fields;
    objs[r].fields = f;
    return f;
}

jlong gs_get_long(JNIEnv *env, jobject self, const char *name) {
    pthread_mutex_lock(&lock);
    field *f = find(env, self, name, 0);
    jlong v = f ? f->l : 0;
    pthread_mutex_unlock(&lock);
    return v;
}

void gs_set_long(JNIEnv *env, jobject self, const char *name, jlong v) {
    pthread_mutex_lock(&lock);
    field *f = find(env, self, name, 1);
    if (f) f->l = v;
    pthread_mutex_unlock(&lock);
}

jdouble gs_get_double(JNIEnv *env, jobject self, const char *name) {
    pthread_mutex_lock(&lock);
    field *f = find(env, self, name, 0);
    jdouble v = f ? f->d : 0;
    pthread_mutex_unlock(&lock);
    return v;
}

void gs_set_double(JNIEnv *env, jobject self, const char *name, jdouble v) {
    pthread_mutex_lock(&lock);
    field *f = find(env, self, name, 1);
    if (f) f->d = v;
    pthread_mutex_unlock(&lock);
}

jstring gs_get_str(JNIEnv *env, jobject self, const char *name) {
    pthread_mutex_lock(&lock);
    field *f = find(env, self, name, 0);
    char *copy = strdup(f && f->s ? f->s : "");
    pthread_mutex_unlock(&lock);
    jstring s = (*env)->NewStringUTF(env, copy);
    free(copy);
    return s;
}

void gs_set_str(JNIEnv *env, jobject self, const char *name, jstring v) {
    const char *c = v ? (*env)->GetStringUTFChars(env, v, NULL) : NULL;
    pthread_mutex_lock(&lock);
    field *f = find(env, self, name, 1);
    if (f) {
        free(f->s);
        f->s = c ? strdup(c) : NULL;
    }
    pthread_mutex_unlock(&lock);
    if (c) (*env)->ReleaseStringUTFChars(env, v, c);
}

/* a copy of a string field the caller frees, NULL when unset */
const char *gs_peek_str(JNIEnv *env, jobject self, const char *name) {
    pthread_mutex_lock(&lock);
    field *f = find(env, self, name, 0);
    char *copy = f && f->s ? strdup(f->s) : NULL;
    pthread_mutex_unlock(&lock);
    return copy;
}
