/*
 * Shared base that holds the int code carried by core-update and forced-shutdown notices.
 */
package sg.vallavio.audio;

abstract class NotifyBase
        implements Runnable
{
    final int code;

    NotifyBase(final int code)
    {
        super();
        this.code = code;
    }
}
