/*
 * Stand-in for the game engine's native library (libcocos2dlua), which is not part of this project.
 * It implements only the two native methods that the Java code declares: it keeps the AssetManager
 * that NativeHelper hands over, and answers SDKUtils.onCrashExtMessageNotifyToC from its input.
 */
#include <jni.h>
#include <stdio.h>

static jobject assetManager;

JNIEXPORT void JNICALL Java_com_utils_core_NativeHelper_SetAssetManager(JNIEnv *env, jclass clazz, jobject manager) {
    if (assetManager != NULL) {
        (*env)->DeleteGlobalRef(env, assetManager);
    }
    assetManager = manager == NULL ? NULL : (*env)->NewGlobalRef(env, manager);
    fprintf(stderr, "cocos2dlua: asset manager %s\n", assetManager == NULL ? "cleared" : "kept");
}

JNIEXPORT jstring JNICALL Java_com_utils_core_SDKUtils_onCrashExtMessageNotifyToC(JNIEnv *env, jclass clazz, jint type, jstring message) {
    const char *text = message == NULL ? "" : (*env)->GetStringUTFChars(env, message, NULL);
    char answer[1024];
    snprintf(answer, sizeof answer, "%d:%s (assets %s)", (int) type, text,
             assetManager == NULL ? "missing" : "kept");
    if (message != NULL) {
        (*env)->ReleaseStringUTFChars(env, message, text);
    }
    return (*env)->NewStringUTF(env, answer);
}
