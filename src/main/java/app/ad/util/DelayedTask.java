package app.ad.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task once on the main thread after a delay in ms.
 */
public class DelayedTask {

    private final long delayMillis;
    private final Runnable task;

    public DelayedTask(long delayMillis, Runnable task) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
