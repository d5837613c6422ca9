package ad.host;

import ad.host.BaseAd.AdListener;

/**
 * Reports 0 on any close type, then detaches so a later show does not reuse this callback.
 */
class InsertVideoCloseListener implements AdListener {
    private final InsertVideoTask task;

    InsertVideoCloseListener(InsertVideoTask task) {
        this.task = task;
    }

    @Override
    public void onClose(int type) {
        task.callback.complete(0);
        task.controller.insertVideoAd.setListener(null);
    }

    @Override
    public void onResult(boolean success, String error) {

    }

    @Override
    public void onStatus(boolean success, String error) {

    }


}
