package app.channel.reader.core;

import app.channel.reader.model.result.ChannelReadResult;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Version 1: the channel is the UTF-8 text of the entry "META-INF/channel" in the APK (a zip),
 * with surrounding whitespace dropped. The package name is not part of the format.
 */
public class ApkChannelReader {

    static final String ENTRY_NAME = "META-INF/channel";

    public static ChannelReadResult read(File apk, String pkg) {
        try {
            return ChannelReadResult.success(readChannel(apk));
        } catch (IOException e) {
            return ChannelReadResult.failure(e);
        }
    }

    /**
     * Throws when the file is missing, is not a zip, or has no channel entry.
     */
    static String readChannel(File apk) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry(ENTRY_NAME);
            if (entry == null) {
                throw new IOException("No " + ENTRY_NAME + " in " + apk);
            }
            byte[] data = new byte[(int) entry.getSize()];
            try (InputStream in = zip.getInputStream(entry)) {
                new DataInputStream(in).readFully(data);
            }
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }
}
