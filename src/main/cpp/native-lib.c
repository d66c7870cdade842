/* native-lib: the app's ad, billing and service identifiers, split on "::" by FireBaseInitializeApp.
   The project holds no real identifiers, so these are placeholders. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_king_arabic_translator_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "pub-0000000000000000::ca-app-pub-0000000000000000~0000000000::"
        "ca-app-pub-0000000000000000/0000000001::ca-app-pub-0000000000000000/0000000002::"
        "ca-app-pub-0000000000000000/0000000003::00000000000000000000::placeholder-licence-key::placeholder-firebase-key");
}

JNIEXPORT jstring JNICALL Java_com_king_arabic_translator_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "000000000000000_0000000000000001::000000000000000_0000000000000002::000000000000000_0000000000000003");
}

JNIEXPORT jstring JNICALL Java_com_king_arabic_translator_FireBaseInitializeApp_StringYandexKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "placeholder-translate-key");
}
