package sg.vallavio.service;

/** For tests: the state the service records when its native audio libraries can't load. */
public final class AudioFailure {
	/**
	 * Sets the failure state directly, so tests need no failing native load.
	 */
	public static void report(RadioactiveService service) {
		service.audioState = ServiceError.initAudioFailed;
	}
}
