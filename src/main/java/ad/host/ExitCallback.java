package ad.host;

import com.vivo.unionsdk.open.VivoExitCallback;

/**
 * Answers the union SDK's exit dialog: confirming quits the game as the adapter's own exit button
 * does; cancelling keeps playing.
 */
public class ExitCallback implements VivoExitCallback {

    private final ExitAdapter adapter;

    public ExitCallback(ExitAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onExitConfirm() {
        adapter.quitGame();
    }

    @Override
    public void onExitCancel() {
    }
}
