/*
 * Reads the channel info embedded in the installed APK of the calling package and passes it to a
 * callback, handing a ReadTask to p.驶. The task picks a reader by the detected format version. It
 * reports the channel string, or an empty string when the read fails.
 */
package com.vivo.unionsdk.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.vivo.unionsdk.p;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.j;

import app.channel.reader.core.ApkChannelReader;
import app.channel.reader.core.ChannelParser;
import app.channel.reader.core.ZipChannelReader;
import app.channel.reader.model.result.ChannelReadResult;

import java.io.File;

public class e_2 {

    private static class ReadTask implements Runnable {
        private Context context;
        private String packageName;
        private ChannelInfoCallback callback;

        public ReadTask(Context context, String packageName, ChannelInfoCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Without a callback there is nobody to report to, so no file is read.
            if (callback == null) {
                return;
            }
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
                File sourceFile = new File(ai.sourceDir);
                // Versions 1 and 2 replace the generic result with the result of the
                // format-specific reader. Any other version keeps what ChannelParser.read
                // returned.
                int version = ChannelParser.detectVersion(sourceFile, packageName);
                ChannelReadResult channelResult = ChannelParser.read(sourceFile, packageName);
                if (version == 1) {
                    channelResult = ApkChannelReader.read(sourceFile, packageName);
                } else if (version == 2) {
                    channelResult = ZipChannelReader.read(sourceFile, packageName);
                }
                // A null result from a reader ends up in the catch block below, which also reports
                // an empty string.
                if (channelResult.isSuccess()) {
                    String channelInfoStr = channelResult.getChannelInfo();
                    j.驶("ChannelInfoUtils", "channelInfoStr = " + channelInfoStr);
                    callback.onReadResult(channelInfoStr);
                } else {
                    if (channelResult.exception != null) {
                        j.驶("ChannelInfoUtils", "Channel info read exception.", channelResult.exception);
                    } else {
                        j.驶("ChannelInfoUtils", "Channel info read wrong, but can't load exception.");
                    }
                    // Both failure paths report an empty string, so callers see "" for a missing
                    // or unreadable channel.
                    callback.onReadResult("");
                }
            } catch (Exception e) {
                j.示("ChannelInfoUtils", "ReadTask exception", e);
                callback.onReadResult("");
            }
        }
    }

    public static void 驶(Context context, ChannelInfoCallback callback) {
        p.驶(new ReadTask(context, context.getPackageName(), callback));
    }
}
