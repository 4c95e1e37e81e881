/*
 * Lets callers feed PCM bytes to either player and shut it down.
 */
package sg.vallavio.audio.pcm;

public interface IPCMPlayer {
	
	public abstract void die();
	public abstract void writeToPCMBuffer(byte[] buffer , int offset , int count);
}
