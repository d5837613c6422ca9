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

/**
 * Reads the install channel string from this app's own APK on a background task and hands it to a
 * ChannelInfoCallback.
 */
public class e_2 {

    private static class a implements Runnable {
        private Context 驶;
        private String 始;
        private ChannelInfoCallback 式;

        public a(Context context, String packageName, ChannelInfoCallback callback) {
            this.驶 = context;
            this.始 = packageName;
            this.式 = callback;
        }

        @Override
        public void run() {
            // Without a callback the result has nowhere to go, so no file is read at all.
            if (式 == null) {
                return;
            }
            try {
                ApplicationInfo ai = 驶.getPackageManager().getApplicationInfo(始, 0);
                File sourceFile = new File(ai.sourceDir);
                // The detected format picks the reader below; for any version other than 1 or 2
                // the generic parse result is kept.
                int version = ChannelParser.detectVersion(sourceFile, 始);
                ChannelReadResult channelResult = ChannelParser.read(sourceFile, 始);
                if (version == 1) {
                    channelResult = ApkChannelReader.read(sourceFile, 始);
                } else if (version == 2) {
                    channelResult = ZipChannelReader.read(sourceFile, 始);
                }
                if (channelResult.isSuccess()) {
                    String channelInfoStr = channelResult.getChannelInfo();
                    j.驶("ChannelInfoUtils", "channelInfoStr = " + channelInfoStr);
                    式.onReadResult(channelInfoStr);
                } else {
                    if (channelResult.exception != null) {
                        j.驶("ChannelInfoUtils", "Channel info read exception.", channelResult.exception);
                    } else {
                        j.驶("ChannelInfoUtils", "Channel info read wrong, but can't load exception.");
                    }
                    // Failures still call back, with an empty string, so the caller always gets
                    // exactly one answer.
                    式.onReadResult("");
                }
            } catch (Exception e) {
                j.示("ChannelInfoUtils", "ReadTask exception", e);
                式.onReadResult("");
            }
        }
    }

    public static void 驶(Context context, ChannelInfoCallback callback) {
        p.驶(new a(context, context.getPackageName(), callback));
    }
}
