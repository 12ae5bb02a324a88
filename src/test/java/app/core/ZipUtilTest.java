/*
 * Builds a one-entry zip in the cache directory, unpacks it with ZipUtil.unzip into an offline
 * folder, and waits for the callback.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Test
    public void unpacksAnOfflinePackageAndReportsItsFolder() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File zip = new File(dir, "page.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry sits inside a page/ folder, and that folder must survive the unpacking.
            out.putNextEntry(new ZipEntry("page/index.html"));
            out.write("<html>hi</html>".getBytes(StandardCharsets.UTF_8));
        }
        String target = new File(dir, "offline").getAbsolutePath();
        AtomicReference<String> reported = new AtomicReference<>();

        // The result arrives through the callback, not a return value. It is awaited by idling the
        // main looper for up to 100 rounds of 20 ms.
        ZipUtil.unzip(zip, target, reported::set);
        for (int i = 0; i < 100 && reported.get() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        // For this archive the callback reports ".", and the file keeps its page/ path under the
        // target.
        assertEquals(".", reported.get());
        assertEquals("<html>hi</html>", new String(Files.readAllBytes(new File(target, "page/index.html").toPath()), StandardCharsets.UTF_8));
    }
}
