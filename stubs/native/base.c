/*
 * Stand-in for the game's native engine (libbase.so). It plays no game: each call prints its name and its string
 * argument through Java's System.out, GetNAME keeps the nickname that getNickName returns, and the Set... and
 * getShareScore calls leave the Java fields that the real engine would fill as they are.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *nickName;

static void say(JNIEnv *env, const char *call, const char *arg) {
	char line[1024];
	snprintf(line, sizeof line, arg ? "engine: %s(%s)" : "engine: %s()", call, arg);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* says the call with its string argument, or "null"; returns a copy of the argument for the caller to free */
static char *sayString(JNIEnv *env, const char *call, jstring arg) {
	if (arg == NULL) {
		say(env, call, "null");
		return NULL;
	}
	const char *chars = (*env)->GetStringUTFChars(env, arg, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, arg, chars);
	say(env, call, copy);
	return copy;
}

#define CALL(cls, name) JNIEXPORT void JNICALL Java_cn_allerix_qh_proarchery_##cls##_##name(JNIEnv *env, jobject self) \
	{ say(env, #name, NULL); }
#define STRING_CALL(name) JNIEXPORT void JNICALL Java_cn_allerix_qh_proarchery_BaseProjectActivity_##name(JNIEnv *env, \
	jobject self, jstring arg) { free(sayString(env, #name, arg)); }

CALL(BaseProjectActivity, SetPayCodeIndex)
CALL(BaseProjectActivity, SetEventId)
CALL(BaseProjectActivity, SetConnId)
CALL(BaseProjectActivity, ConnectionOK)
CALL(BaseProjectActivity, SetConnectionFlag)
CALL(BaseProjectActivity, RefreshBillBoard)
CALL(BaseProjectActivity, RefreshUserGuide)
CALL(BaseProjectActivity, Share)
CALL(BaseProjectActivity, DownLoadRankData)
CALL(BaseProjectActivity, LoadUser)
CALL(BaseProjectActivity, visitHp)
CALL(BaseProjectActivity, useHp)
CALL(BaseProjectActivity, buyHp)
CALL(BaseProjectActivity, buyProp)
CALL(BaseProjectActivity, levelAccount)
CALL(BaseProjectActivity, uploadScore)
CALL(BaseProjectActivity, Recharge)
CALL(BaseProjectActivity, RefreshShop)
CALL(BaseProjectActivity, continueRace)
CALL(BaseProjectActivity, AddPurchaseGold)
CALL(BaseProjectActivity, roundAccount)
CALL(BaseProjectActivity, CheckPhone)
CALL(BaseProjectActivity, enterRace)
CALL(BaseProjectActivity, checkUnlock)
CALL(BaseProjectActivity, DoShareSuccess)
CALL(BaseProjectActivity, CheckActivation)
CALL(BaseProjectActivity, CheckNickName)
CALL(BaseProjectActivity, SetVibrate)
CALL(WebShare, getShareScore)
STRING_CALL(GetDeviceImei)
STRING_CALL(GetSignCode)

JNIEXPORT void JNICALL Java_cn_allerix_qh_proarchery_BaseProjectActivity_GetNAME(JNIEnv *env, jobject self, jstring name) {
	char *kept = sayString(env, "GetNAME", name);
	free(nickName);
	nickName = kept;
}

JNIEXPORT jstring JNICALL Java_cn_allerix_qh_proarchery_WebShare_getNickName(JNIEnv *env, jobject self) {
	say(env, "getNickName", nickName ? nickName : "");
	return (*env)->NewStringUTF(env, nickName ? nickName : "");
}
