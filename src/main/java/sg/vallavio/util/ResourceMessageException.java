/*
 * Checked exception that carries a StringKey in messageKey instead of message text; its superclass
 * message stays null.
 */
package sg.vallavio.util;

import sg.vallavio.app.common.StringKey;

public class ResourceMessageException extends Exception {

	private static final long serialVersionUID = -6729633235147324043L;

	public final StringKey messageKey;

	public ResourceMessageException(StringKey messageKey) {
		this.messageKey = messageKey;
	}

}
