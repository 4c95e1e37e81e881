/*
 * Stand-in for the BASS audio device library, which is not served. It holds only the members
 * that the app calls. No audio device is there: BASS_Init fails with BASS_ERROR_DEVICE, so the
 * app keeps its PCM on Android's AudioTrack. Every other call fails with BASS_ERROR_INIT.
 */
package com.un4seen.bass;

import java.nio.ByteBuffer;

public final class BASS {

	public static final int BASS_ERROR_MEM = 1;
	public static final int BASS_ERROR_DRIVER = 3;
	public static final int BASS_ERROR_BUFLOST = 4;
	public static final int BASS_ERROR_HANDLE = 5;
	public static final int BASS_ERROR_FORMAT = 6;
	public static final int BASS_ERROR_INIT = 8;
	public static final int BASS_ERROR_START = 9;
	public static final int BASS_ERROR_ALREADY = 14;
	public static final int BASS_ERROR_NO3D = 21;
	public static final int BASS_ERROR_DEVICE = 23;
	public static final int BASS_ERROR_NOHW = 29;
	public static final int BASS_ERROR_DX = 39;
	public static final int BASS_ERROR_DECODE = 38;
	public static final int BASS_ERROR_SPEAKER = 42;

	public static final int BASS_CONFIG_BUFFER = 0;
	public static final int BASS_CONFIG_UPDATEPERIOD = 1;

	public static final int STREAMPROC_PUSH = -1;

	private static int lastError = 0;

	public interface STREAMPROC {
		int STREAMPROC(int handle, ByteBuffer buffer, int length, Object user);
	}

	public static final class BASS_INFO {
		public int minbuf;
	}

	private static boolean fail(int code) {
		lastError = code;
		return false;
	}

	public static boolean BASS_Init(int device, int freq, int flags) {
		return fail(BASS_ERROR_DEVICE);
	}

	/**
	 * This stub keeps one static code shared by all threads, while BASS keeps the last error per
	 * thread.
	 */
	public static int BASS_ErrorGetCode() {
		return lastError;
	}

	public static boolean BASS_Free() {
		return fail(BASS_ERROR_INIT);
	}

	public static boolean BASS_GetInfo(BASS_INFO info) {
		return fail(BASS_ERROR_INIT);
	}

	public static int BASS_GetConfig(int option) {
		fail(BASS_ERROR_INIT);
		return -1;
	}

	public static boolean BASS_SetConfig(int option, int value) {
		return fail(BASS_ERROR_INIT);
	}

	public static int BASS_StreamCreate(int freq, int chans, int flags, int proc, Object user) {
		fail(BASS_ERROR_INIT);
		return 0;
	}

	/**
	 * This stub always gives -1, while BASS queues the data and returns the amount queued.
	 */
	public static int BASS_StreamPutData(int handle, ByteBuffer buffer, int length) {
		fail(BASS_ERROR_HANDLE);
		return -1;
	}

	public static boolean BASS_StreamFree(int handle) {
		return fail(BASS_ERROR_HANDLE);
	}

	public static boolean BASS_ChannelPlay(int handle, boolean restart) {
		return fail(BASS_ERROR_HANDLE);
	}

	public static boolean BASS_ChannelPause(int handle) {
		return fail(BASS_ERROR_HANDLE);
	}

	public static boolean BASS_ChannelStop(int handle) {
		return fail(BASS_ERROR_HANDLE);
	}
}
