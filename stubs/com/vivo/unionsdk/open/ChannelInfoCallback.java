// Stand-in for the union SDK's channel callback interface (outside code, not rebuilt).
package com.vivo.unionsdk.open;

/**
 * Receives the channel text, or "" when it could not be read.
 */
public interface ChannelInfoCallback {

    void onReadResult(String channelInfo);
}
