package sg.vallavio.app.common;

/**
 * A readiness check.
 */
public abstract class ReadyCheck {

	/**
	 * Checks if it is enabled.
	 * 
	 * @return true, if enabled
	 */
	abstract protected boolean isEnabled();
}
