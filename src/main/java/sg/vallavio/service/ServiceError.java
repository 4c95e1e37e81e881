package sg.vallavio.service;

/**
 * Kinds of service failure; the only one is a failed audio initialisation.
 */
public enum ServiceError {
    initAudioFailed, // initialize audio failed.
}
