/*
 * Stand-in for libpiigame4n, the game's native engine, which is not part of this project.
 * It implements each native method of com.taldator.natives.NativeConnection and does no game
 * work: StartGame opens engine.log in the working dir it is given and answers a nonzero handle;
 * from then on each call appends one line naming it with its arguments. It calls nothing back.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>

static FILE *engineLog = NULL;
static int lastHandle = 0;
static pthread_mutex_t logLock = PTHREAD_MUTEX_INITIALIZER;

static void logCall(const char *format, ...) {
	va_list args;
	pthread_mutex_lock(&logLock);
	if (engineLog != NULL) {
		va_start(args, format);
		vfprintf(engineLog, format, args);
		va_end(args);
		fputc('\n', engineLog);
		fflush(engineLog);
	}
	pthread_mutex_unlock(&logLock);
}

static const char *chars(JNIEnv *env, jstring s) {
	return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
	if (s != NULL)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jint JNICALL Java_com_taldator_natives_NativeConnection_fillAssetFile1(JNIEnv *env,
		jobject self, jobject byteBuffer, jint ml) {
	logCall("fillAssetFile1 %d", ml);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_taldator_natives_NativeConnection_StartGame(JNIEnv *env,
		jobject self, jstring workingDir, jstring identifier, jint width, jint height, jint memLevel) {
	const char *dir = chars(env, workingDir);
	const char *id = chars(env, identifier);
	char path[4096];
	snprintf(path, sizeof(path), "%s/engine.log", dir == NULL ? "." : dir);
	pthread_mutex_lock(&logLock);
	if (engineLog != NULL)
		fclose(engineLog);
	engineLog = fopen(path, "w");
	pthread_mutex_unlock(&logLock);
	logCall("StartGame %s %s %d %d %d", dir, id == NULL ? "null" : id, width, height, memLevel);
	release(env, workingDir, dir);
	release(env, identifier, id);
	return ++lastHandle;
}

JNIEXPORT jint JNICALL Java_com_taldator_natives_NativeConnection_ProcessTouchEvent(JNIEnv *env,
		jobject self, jint handle, jint action, jint touchX, jint touchY) {
	logCall("ProcessTouchEvent %d %d %d %d", handle, action, touchX, touchY);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_taldator_natives_NativeConnection_GameMsgCenterControl(JNIEnv *env,
		jobject self, jint opcode, jint indication, jint amountServices) {
	logCall("GameMsgCenterControl %d", opcode);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_taldator_natives_NativeConnection_ProcessKeyEvent(JNIEnv *env,
		jobject self, jint handle, jint key, jint keyActionType) {
	logCall("ProcessKeyEvent %d %d", key, keyActionType);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_taldator_natives_NativeConnection_NotifyMenuCommand(JNIEnv *env,
		jobject self, jstring command, jstring menuId, jstring itemId) {
	const char *menu = chars(env, menuId);
	logCall("NotifyMenuCommand %s", menu == NULL ? "null" : menu);
	release(env, menuId, menu);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_taldator_natives_NativeConnection_SurfaceChangeNotify(JNIEnv *env,
		jobject self, jobject bitmap, jint width, jint height) {
	logCall("SurfaceChangeNotify %d %d", width, height);
	return 1;
}

JNIEXPORT void JNICALL Java_com_taldator_natives_NativeConnection_frameCompleteNotify(JNIEnv *env,
		jobject self) {
	logCall("frameCompleteNotify");
}
