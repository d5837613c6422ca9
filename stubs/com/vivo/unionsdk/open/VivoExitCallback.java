// Stand-in for the union SDK (not rebuilt here): the answer of its exit dialog.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {

    void onExitConfirm();

    void onExitCancel();
}
