package sg.vallavio.app.common;

/**
 * The Enum DrawableKey represents keys of commonly used drawables.
 */
public enum DrawableKey {
	
	/** The default logo for a station */
	defaultStationLogo,
	
	/** The default logo for a artist album cover. */
	defaultAlbumCover,
	
	/** The icon id to be shown for a notification. */
	serviceNotifyId,
	
	/** The notification icon of the service. */
	service__icon_notify
}
