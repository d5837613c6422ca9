/*
 * Checks how e_2.驶 reads a channel from the app's APK file and hands it to a callback. It reads
 * either a META-INF/channel entry, trimmed, or a "channel:" zip comment, and otherwise an empty
 * string. A null callback must raise no error on any thread.
 */
package com.vivo.unionsdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Points the app's APK at a zip holding entry (with text), with the zip comment. */
    private void apk(String entry, String text, String comment) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(text.getBytes("UTF-8"));
            z.closeEntry();
            z.setComment(comment);
        }
        // Robolectric's package manager then reports this temp file as the APK path, so each call
        // swaps the file that is read next.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = f.getPath();
    }

    private String read() throws Exception {
        // The callback may arrive on another thread, hence the synchronized list and the latch.
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch latch = new CountDownLatch(1);
        e_2.驶(app, s -> {
            got.add(s);
            latch.countDown();
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // After the first answer, a short wait gives a second answer time to arrive, so the size
        // check can catch it.
        Thread.sleep(200);
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void readsEachVersionOrEmpty() throws Exception {
        // " ch-one\n" comes back as "ch-one": the leading space and the newline are dropped.
        apk("META-INF/channel", " ch-one\n", null);
        assertEquals("ch-one", read());
        apk("a.txt", "x", "channel:ch-two");
        assertEquals("ch-two", read());
        apk("a.txt", "x", "other");
        assertEquals("", read());
        List<Throwable> errs = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads would not fail the test by themselves, so the default
        // handler collects them for the final check.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errs.add(e));
        try {
            e_2.驶(app, null);
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertTrue(errs.isEmpty());
    }
}
