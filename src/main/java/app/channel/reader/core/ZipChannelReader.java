package app.channel.reader.core;

import app.channel.reader.model.result.ChannelReadResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipException;

/**
 * Version 2: the channel is in the zip comment of the APK (the end of central directory record),
 * as UTF-8 "channel:" followed by the channel text. A comment without that prefix is no channel.
 * The package name is not part of the format.
 */
public class ZipChannelReader {

    static final String PREFIX = "channel:";
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    public static ChannelReadResult read(File apk, String pkg) {
        try {
            return ChannelReadResult.success(readChannel(apk));
        } catch (IOException e) {
            return ChannelReadResult.failure(e);
        }
    }

    /**
     * Throws when the file is missing, has no end record, or its comment has no channel.
     */
    static String readChannel(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // The record is 22 bytes plus a comment of at most 65535 bytes, so it lies in this tail.
            int tailSize = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
            byte[] tail = new byte[tailSize];
            file.seek(length - tailSize);
            file.readFully(tail);
            ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            // Searching from the end; a match counts only if its comment length reaches the end.
            for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
                int commentLength = buffer.getShort(i + 20) & 0xFFFF;
                if (buffer.getInt(i) == EOCD_SIGNATURE && i + EOCD_SIZE + commentLength == tailSize) {
                    String comment = new String(tail, i + EOCD_SIZE, commentLength, StandardCharsets.UTF_8);
                    if (!comment.startsWith(PREFIX)) {
                        throw new IOException("No channel in the zip comment of " + apk);
                    }
                    return comment.substring(PREFIX.length());
                }
            }
            throw new ZipException("No end of central directory record in " + apk);
        }
    }
}
