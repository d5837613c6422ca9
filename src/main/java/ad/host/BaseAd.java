/*
 * Holds the state shared by every ad unit: the activity, the ad id, the listener, and the loaded,
 * ready and showing flags that subclasses update from their ad callbacks. It also has helpers that
 * move a view onto an activity's content.
 */
package ad.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class BaseAd {
    protected boolean loaded = false;
    protected boolean ready = false;
    protected boolean showing = false;
    protected Activity activity;
    protected String adId;

    public interface AdListener {
        int TYPE_FIRST = 1;
        int TYPE_SECOND = 2;
        int TYPE_THIRD = 3;

        void onResult(boolean success, String msg);

        void onStatus(boolean success, String msg);

        void onClose(int type);
    }

    protected AdListener listener;

    public BaseAd(Activity activity, String adUnit) {
        this.activity = activity;
        this.adId = adUnit;
    }

    /**
     * The view is first detached from any current parent, because addContentView rejects a view
     * that already has one. A null view is ignored.
     */
    protected void addViewToActivity(Activity act, View view, ViewGroup.LayoutParams params) {
        if (view != null) {
            removeFromParent(view);
            act.addContentView(view, params);
        }
    }


    protected void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isShowing() {
        return showing;
    }
}
