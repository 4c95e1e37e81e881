/*
 * Deletes one file, then runs an optional callback. Any exception from the delete is swallowed, so
 * the callback runs whether or not the file was actually removed.
 */
package sg.vallavio.app.common;

import java.io.File;

final class DeleteFileCallbackRunnable
implements Runnable
{
    final RadioactiveActivity activity;
    private final File pendingDeleteFile;
    private final Runnable onFileDeleted;

    DeleteFileCallbackRunnable(final RadioactiveActivity activity, final File file, final Runnable onFileDeleted)
    {
        this.activity = activity;
        pendingDeleteFile = file;
        this.onFileDeleted = onFileDeleted;
    }

    public final void run()
    {
        try
        {
            pendingDeleteFile.delete();
        }
        catch (Exception ex) {}
        // A null callback means the file is only deleted. A false result from delete is ignored,
        // just as a thrown exception is.
        if (onFileDeleted != null)
            onFileDeleted.run();
    }
}
