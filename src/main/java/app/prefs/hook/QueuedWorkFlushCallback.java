package app.prefs.hook;

import android.os.Handler;
import android.os.Message;

 /**
 * Clears pending android.app.QueuedWork finishers on certain ActivityThread messages,
 * then forwards the message to the wrapped callback.
 */
public class QueuedWorkFlushCallback implements Handler.Callback {
    /**
     * Previous mH callback; it may be null when the handler had none.
     */
    private Handler.Callback delegate;

    public QueuedWorkFlushCallback(Handler.Callback delegate) {
        this.delegate = delegate;
    }

    /**
     * Clears QueuedWork finishers so these lifecycle messages do not wait on pending
     * SharedPreferences writes.
     */
    private void flushQueuedWork() {
        QueuedWorkAccessor.flushPendingWork();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only these message codes trigger a flush; all other messages go straight to the
        // delegate.
        switch (msg.what) {
            case 101:
            case 102:
            case 103:
            case 104:
                flushQueuedWork();
                break;
            case 115:
            case 116:
            case 137:
                flushQueuedWork();
                break;
        }
        // The delegate's return value is passed back to Handler.
        if (delegate != null) {
            return delegate.handleMessage(msg);
        }
        // Returning false lets Handler still run its own handleMessage, so normal processing
        // continues.
        return false;
    }
}
