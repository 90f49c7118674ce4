/*
 * Stand-in for the app's native audio library (libnative-lib.so), used by
 * com.renralin.aeroplayer.LatencyPlayer and LowLatencyPlayer. There is no audio
 * device on the build host: it keeps the loaded sound set and logs one line
 * (tag native-lib, through android.util.Log as a device's library logs to logcat)
 * for each sample it is asked to play and each set it loads, so hits can be seen.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char latency_set[512];
static char low_latency_set[512];
static int sample_rate, frames_per_burst;

static void keep(JNIEnv *env, jstring s, char *dst) {
    dst[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    strncpy(dst, c, 511);
    dst[511] = 0;
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void logcat(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "native-lib"), (*env)->NewStringUTF(env, line));
}

static void play(JNIEnv *env, const char *set, jstring name) {
    char buf[512], line[1100];
    keep(env, name, buf);
    if (set[0] == 0) {
        snprintf(line, sizeof line, "no sound set loaded, %s not played", buf);
    } else {
        snprintf(line, sizeof line, "play %s/%s", set, buf);
    }
    logcat(env, line);
}

JNIEXPORT void JNICALL Java_com_renralin_aeroplayer_LatencyPlayer_setDefaultStreamValuesJNI(
        JNIEnv *env, jobject thiz, jint rate, jint frames) {
    sample_rate = rate;
    frames_per_burst = frames;
}

JNIEXPORT void JNICALL Java_com_renralin_aeroplayer_LatencyPlayer_onStartJNI(
        JNIEnv *env, jobject thiz, jobject assets, jstring source) {
    char line[600];
    keep(env, source, latency_set);
    snprintf(line, sizeof line, "loaded sound set %s", latency_set);
    logcat(env, line);
}

/* Stopping always succeeds, loaded or not, so a reload after it loads the new set. */
JNIEXPORT jboolean JNICALL Java_com_renralin_aeroplayer_LatencyPlayer_onStopJNI(JNIEnv *env, jobject thiz) {
    latency_set[0] = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_renralin_aeroplayer_LatencyPlayer_soundPlayJNI(
        JNIEnv *env, jobject thiz, jstring name) {
    play(env, latency_set, name);
}

JNIEXPORT jdouble JNICALL Java_com_renralin_aeroplayer_LatencyPlayer_getCurrentOutputLatencyMillisJNI(
        JNIEnv *env, jobject thiz) {
    return sample_rate > 0 ? 1000.0 * frames_per_burst / sample_rate : 0.0;
}

JNIEXPORT jboolean JNICALL Java_com_renralin_aeroplayer_LowLatencyPlayer_loadAudioSource(
        JNIEnv *env, jobject thiz, jobject assets, jstring dir) {
    keep(env, dir, low_latency_set);
    return low_latency_set[0] != 0;
}

JNIEXPORT void JNICALL Java_com_renralin_aeroplayer_LowLatencyPlayer_setDefaultAudioParameter(
        JNIEnv *env, jobject thiz, jint channels, jint rate) {
}

JNIEXPORT void JNICALL Java_com_renralin_aeroplayer_LowLatencyPlayer_playAudio(
        JNIEnv *env, jobject thiz, jstring name) {
    play(env, low_latency_set, name);
}

JNIEXPORT jboolean JNICALL Java_com_renralin_aeroplayer_LowLatencyPlayer_unloadAudioSource(JNIEnv *env, jobject thiz) {
    jboolean was_loaded = low_latency_set[0] != 0;
    low_latency_set[0] = 0;
    return was_loaded;
}
