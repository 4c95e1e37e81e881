package sg.vallavio.app.common;

/**
 * The Enum SocialNetwork is a representation of a social network.
 */
public enum SocialNetwork {
	
	/** The facebook social network. */
	FACEBOOK, 
 /** The twitter  social network.*/
 TWITTER }
