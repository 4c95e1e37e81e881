package sg.vallavio.app.common;

import java.io.File;

final class DeleteFileCallbackRunnable
implements Runnable
{
    final RadioactiveActivity activity;
    private final File pendingDeleteFile;
    private final Runnable onFileDeleted;

    DeleteFileCallbackRunnable(final RadioactiveActivity param1, final File param2, final Runnable param3)
    {
        activity = param1;
        pendingDeleteFile = param2;
        onFileDeleted = param3;
    }

    /**
     * Deletes the file, then runs the callback whether or not the delete worked.
     */
    public final void run()
    {
        try
        {
            // The boolean result is ignored and exceptions are swallowed, so a missing or locked
            // file just moves on to the callback.
            pendingDeleteFile.delete();
        }
        catch (Exception ex) {}
        if (onFileDeleted != null)
            onFileDeleted.run();
    }
}
