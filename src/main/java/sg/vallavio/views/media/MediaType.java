/*
 * Media kinds; MediaItem.parseList matches the JSON type string to these constant names exactly.
 */
package sg.vallavio.views.media;

public enum MediaType {
    video,
    photo;
}
