package ad.host;

import com.gallefen.jni.CompletionHandler;

/**
 * If the insert video is already showing, the callback gets 0 and nothing is shown again. Without
 * a callback, the current listener stays.
 */
class InsertVideoTask implements Runnable {

    final CompletionHandler<Integer> callback;
    final AdController controller;

    InsertVideoTask(AdController controller, CompletionHandler<Integer> callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (controller.insertVideoAd.isShowing()) {
            if (callback != null) callback.complete(0);
        } else {
            if (callback != null) {
                controller.insertVideoAd.setListener(new InsertVideoCloseListener(this));
            }
            controller.insertVideoAd.showInterstitial();
        }
    }
}
