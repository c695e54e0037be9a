// The link prefix that the video screen joins to each video id, given by the build setting PRELINK.
#include <jni.h>
#ifndef PRELINK
#define PRELINK "unset"
#endif
extern "C" JNIEXPORT jstring JNICALL
Java_com_quatenix_christmasvideosongsstatus_XmasVdVideoActivity_stringPrelink(JNIEnv *env, jobject) {
    return env->NewStringUTF(PRELINK);
}
