/*
 * Stand-in for the app's MMS decoder library (libmmsdecoder-jni), the natives of
 * sg.vallavio.audio.mms.MMSDecoderJNIInterface. No MMS server can be had here: init reports that
 * the stream can't be opened (-1), after waiting a second for an answer as a connect would, so
 * the player moves on to the station's next stream.
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_sg_vallavio_audio_mms_MMSDecoderJNIInterface_getMinBufferSize(JNIEnv *env, jclass cls)
{
	return 8192;
}

JNIEXPORT jint JNICALL Java_sg_vallavio_audio_mms_MMSDecoderJNIInterface_init(JNIEnv *env, jclass cls, jobject dec,
		jstring url, jstring path, jstring host, jstring query, jstring protocol)
{
	sleep(1);
	return -1;
}

JNIEXPORT jint JNICALL Java_sg_vallavio_audio_mms_MMSDecoderJNIInterface_nextIteration(JNIEnv *env, jclass cls, jobject dec, jbyteArray pcmBuffer)
{
	return -1;
}

JNIEXPORT void JNICALL Java_sg_vallavio_audio_mms_MMSDecoderJNIInterface_cleanup(JNIEnv *env, jclass cls, jobject dec)
{
}
