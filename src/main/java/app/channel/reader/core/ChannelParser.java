package app.channel.reader.core;

import app.channel.reader.model.result.ChannelReadResult;

import java.io.File;
import java.io.IOException;

/**
 * Finds which channel format an APK carries: version 1 (ApkChannelReader) is tried before
 * version 2 (ZipChannelReader).
 */
public class ChannelParser {

    /**
     * 1 or 2 for the first format that yields a channel, 0 when neither does (also for a file that
     * is missing or not a zip).
     */
    public static int detectVersion(File apk, String pkg) {
        try {
            ApkChannelReader.readChannel(apk);
            return 1;
        } catch (IOException e) {
            // not version 1
        }
        try {
            ZipChannelReader.readChannel(apk);
            return 2;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The first format that yields a channel; when neither does, the version 2 failure, with the
     * version 1 cause added as suppressed.
     */
    public static ChannelReadResult read(File apk, String pkg) {
        ChannelReadResult first = ApkChannelReader.read(apk, pkg);
        if (first.isSuccess()) {
            return first;
        }
        ChannelReadResult second = ZipChannelReader.read(apk, pkg);
        if (!second.isSuccess()) {
            second.exception.addSuppressed(first.exception);
        }
        return second;
    }
}
