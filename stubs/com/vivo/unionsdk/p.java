// Stand-in for the union SDK's background task runner (outside code, not rebuilt).
package com.vivo.unionsdk;

/**
 * Runs tasks off the calling thread.
 */
public class p {

    /** Starts the task on a new background thread. */
    public static void 驶(Runnable task) {
        new Thread(task).start();
    }
}
