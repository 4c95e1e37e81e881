/*
 * Stand-in for the app's AAC decoder library (libaacdecoder-jni): the natives of
 * sg.vallavio.audio.aac.AACDecoderJNIInterface, handing the decoding to Debian's FAAD2.
 */
#include <jni.h>
#include <string.h>
#include <neaacdec.h>

#define MIN_STREAM_SIZE (FAAD_MIN_STREAMSIZE * 8)

JNIEXPORT jint JNICALL Java_sg_vallavio_audio_aac_AACDecoderJNIInterface_GetMinBufferSize(JNIEnv *env, jclass cls)
{
	return MIN_STREAM_SIZE;
}

/* The handle, rate and channels of a decoder set up from the first frames, and the bytes that
 * the set-up consumed; handle 0 and -1 consumed when the data is no AAC that FAAD2 reads. */
JNIEXPORT jobject JNICALL Java_sg_vallavio_audio_aac_AACDecoderJNIInterface_InitDecoder(JNIEnv *env, jclass cls, jbyteArray frame, jint length)
{
	NeAACDecHandle decoder = NeAACDecOpen();
	NeAACDecConfigurationPtr config = NeAACDecGetCurrentConfiguration(decoder);
	unsigned long rate = 0;
	unsigned char channels = 0;
	jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
	long consumed;
	jclass initData = (*env)->FindClass(env, "sg/vallavio/audio/aac/AACDecoderInitData");
	jmethodID init = (*env)->GetMethodID(env, initData, "<init>", "(JJII)V");

	config->outputFormat = FAAD_FMT_16BIT;
	NeAACDecSetConfiguration(decoder, config);
	consumed = NeAACDecInit(decoder, (unsigned char *) bytes, (unsigned long) length, &rate, &channels);
	(*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);
	if (consumed < 0) {
		NeAACDecClose(decoder);
		return (*env)->NewObject(env, initData, init, (jlong) 0, (jlong) 0, 0, -1);
	}
	return (*env)->NewObject(env, initData, init, (jlong) (size_t) decoder, (jlong) rate, (jint) channels, (jint) consumed);
}

/* Decodes one frame into sampleBuff: the bytes consumed, the PCM bytes written, FAAD2's error. */
JNIEXPORT jobject JNICALL Java_sg_vallavio_audio_aac_AACDecoderJNIInterface_DecodeChunk(JNIEnv *env, jclass cls, jlong handle, jbyteArray frame, jint length, jbyteArray sampleBuff)
{
	NeAACDecFrameInfo info;
	jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
	void *samples = NeAACDecDecode((NeAACDecHandle) (size_t) handle, &info, (unsigned char *) bytes, (unsigned long) length);
	jint pcmBytes = 0;
	jclass sampleInfo = (*env)->FindClass(env, "sg/vallavio/audio/aac/AACDecodedSampleInfo");

	(*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);
	if (info.error == 0 && samples != NULL) {
		pcmBytes = (jint) (info.samples * 2);
		if (pcmBytes > (*env)->GetArrayLength(env, sampleBuff)) {
			pcmBytes = (*env)->GetArrayLength(env, sampleBuff);
		}
		(*env)->SetByteArrayRegion(env, sampleBuff, 0, pcmBytes, (jbyte *) samples);
	}
	return (*env)->NewObject(env, sampleInfo, (*env)->GetMethodID(env, sampleInfo, "<init>", "(III)V"),
			(jint) info.bytesconsumed, pcmBytes, (jint) info.error);
}

JNIEXPORT void JNICALL Java_sg_vallavio_audio_aac_AACDecoderJNIInterface_ReleaseDecoder(JNIEnv *env, jclass cls, jlong handle)
{
	NeAACDecClose((NeAACDecHandle) (size_t) handle);
}
