package sg.vallavio.audio;

/**
 * The stream kinds whose exact names StreamSource parses from JSON and MusicPlayer maps to
 * players.
 */
public enum StreamFormat
{
    NATIVE_HTTP, AAC, MMS, MMSH
}
