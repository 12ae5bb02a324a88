/*
 * Drives the resource-package update checks against a local StubServer whose KitPart serves
 * configs and zipped packages. A listener registered before every test records each DoraemonStatus
 * that is dispatched. Each test starts a fetch, then polls with waitFor until the expected status,
 * preference or file appears. Setup clears the once-per-process config flag by reflection, and
 * teardown removes the preferences the checks write, so each test starts from the same empty
 * state. The package tests cover an md5 mismatch, serving the unzipped login page, a listener
 * removing itself during dispatch, and the zip being closed by the time it is verified.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.quavivik.account.R;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.logic.HJKitResourceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.KitPart;
import stubserver.StubServer;

/** The resource-package update checks against the stand-in: its configs and the offline login package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Statuses arrive on whatever thread dispatches them. A copy-on-write list lets waitFor read
     * the list while it grows.
     */
    private final List<DoraemonStatus> seen = new CopyOnWriteArrayList<>();
    /**
     * Registered in start and removed in stop for every test. The tests read seen for statuses
     * such as VERIFY_FAILED, UNZIPPED and VERIFIED.
     */
    private final DoraemonListener listener = (resource, status, ext) -> seen.add(status);
    private StubServer server;
    private KitPart kit;

    @Before
    public void start() throws Exception {
        server = StubServer.startForApp();
        kit = server.part(KitPart.class);
        DoraemonListenerRegistry.getInstance().addListener(listener);
        // the config check goes out once a process; this JVM's earlier tests were earlier processes
        Field asked = UpdateChecker.class.getDeclaredField("configRequested");
        asked.setAccessible(true);
        asked.set(null, false);
    }

    @After
    public void stop() {
        DoraemonListenerRegistry.getInstance().removeListener(listener);
        server.stop();
        // These keys hold the fetched config and the current and previous login package versions.
        // Leaving them behind would make the next test start from an already updated state.
        for (String key : new String[]{"config", "current_doraemon_hybrid_hjpassport", "current_doraemon_hybrid_hjpassporttype",
                "login_html_version", "previous_login_html_version"}) {
            LegacyPreferences.remove(key);
        }
    }

    @Test
    public void aConfigTheServerHoldsIsReadAtTheNextStart() throws Exception {
        // Before the server holds any config, the built-in default URL for "words" is returned.
        assertEquals("http://apps.service.example/words.apk", StudyToolDownloadHelper.getApkUrl(app, "words", 1));
        String url = server.getUrl() + "/apps/words.apk";
        // The config names the study tool "words" with an apk URL on the local server, which the
        // later lookup must return.
        kit.putConfig("config", Map.of("study_tool", Map.of("display", true, "items", List.of(Map.of("id", "words", "url", url)))));

        // The first load fetches and stores the config. The wait ends once the stored "config"
        // preference contains the new URL.
        StudyToolDownloadHelper.loadStudyConfig(app); // as QuavivikApplication starts
        waitFor(() -> LegacyPreferences.getString("config", "").contains(url));
        // Per the test's name, the stored config takes effect at the next start, so the config is
        // loaded again before the URL is checked.
        StudyToolDownloadHelper.loadStudyConfig(app); // the next start
        assertEquals(url, StudyToolDownloadHelper.getApkUrl(app, "words", 1));
    }

    @Test
    public void aNewerLoginPackageIsUsedAndOneWithAWrongMd5IsNot() throws Exception {
        KitResource passport = new KitResource(PassportManager.PASSPORT_RESOURCE, HJKitResourceType.HYBRID);
        // The package's md5 is replaced by a different value. The test therefore expects
        // VERIFY_FAILED and no unpacked folder for version 3.
        kit.putPackage("hjPassport", "3", Map.of("login.html", "<html>3</html>")).md5 = "0";
        DoraemonManager.getInstance().prefetchConfig(app, passport); // as at an earlier start
        waitFor(() -> seen.contains(DoraemonStatus.VERIFY_FAILED));
        assertFalse(new File(StorageUtils.getRootPath(app) + "hybrid/hjpassport/3").exists());

        // Version 2 keeps its real md5 and ships an mmpconfig.json naming login.html as its main
        // file. loadConfig uses that name to build the page address below.
        kit.putPackage("hjPassport", "2", Map.of("mmpconfig.json", "{\"mainFileName\":\"login.html\"}", "login.html", "<html>2</html>"));
        // Only setting up LoginActivity, with no direct fetch call, must start the check that
        // downloads and unzips version 2.
        Robolectric.buildActivity(LoginActivity.class).setup(); // the first screen after the app's start
        // The test waits for both the UNZIPPED status and the login_html_version preference
        // reading "2".
        waitFor(() -> seen.contains(DoraemonStatus.UNZIPPED) && "2".equals(LegacyPreferences.getString("login_html_version", "")));
        assertEquals("2", LegacyPreferences.getString("current_doraemon_hybrid_hjpassport", ""));
        // The loaded HybridPackage's name is a data:/ address made of the root path followed by
        // hybrid/hjpassport/<version>/<main file>. For version 2 this ends in
        // hybrid/hjpassport/2/login.html.
        String page = ((HybridPackage) DoraemonManager.getInstance().loadConfig(app, passport)).getName();
        assertEquals("data:/" + StorageUtils.getRootPath(app) + "hybrid/hjpassport/2/login.html", page);
        // Dropping the data:/ prefix gives the file path, and that file must hold version 2's
        // page.
        assertEquals("<html>2</html>", FileUtils3.readFile(page.substring("data:/".length()), "UTF-8").toString());

        // the login page opened again shows the package's page, read from the unzipped file
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.js_web_view);
        // The WebView loads the version 2 path, and shouldInterceptRequest answers it with the
        // unzipped file's bytes instead of the bundled page.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/2/login.html"));
        assertEquals("<html>2</html>", new String(login.shouldInterceptRequest(web, shadowOf(web).getLastLoadedUrl()).getData().readAllBytes()));
    }

    @Test
    public void aListenerThatStopsListeningOnceDownloadedLeavesTheNextOneHearingEveryStatus() throws Exception {
        KitResource passport = new KitResource(PassportManager.PASSPORT_RESOURCE, HJKitResourceType.HYBRID);
        kit.putPackage("hjPassport", "2", Map.of("mmpconfig.json", "{\"mainFileName\":\"login.html\"}", "login.html", "<html>2</html>"));
        // This listener removes itself from the registry while DOWNLOADED is being dispatched. The
        // registry must still deliver statuses to the listener added after it.
        DoraemonListenerRegistry.getInstance().addListener(new DoraemonListener() {
            @Override
            public void onStatusChanged(KitResource resource, DoraemonStatus status, HashMap<String, Object> ext) {
                if (status == DoraemonStatus.DOWNLOADED) {
                    DoraemonListenerRegistry.getInstance().removeListener(this);
                }
            }
        });
        List<DoraemonStatus> heard = new CopyOnWriteArrayList<>();
        DoraemonListener next = (resource, status, ext) -> heard.add(status);
        DoraemonListenerRegistry.getInstance().addListener(next);

        DoraemonManager.getInstance().prefetchConfig(app, passport);
        waitFor(() -> heard.contains(DoraemonStatus.UNZIPPED));
        DoraemonListenerRegistry.getInstance().removeListener(next);
        // next must have heard DOWNLOADED, the very status at which the first listener left.
        assertTrue(heard.contains(DoraemonStatus.DOWNLOADED));
    }

    @Test
    public void aPackageWhoseMd5WasCheckedIsNoLongerHeldOpen() throws Exception {
        KitResource passport = new KitResource(PassportManager.PASSPORT_RESOURCE, HJKitResourceType.HYBRID);
        kit.putPackage("hjPassport", "2", Map.of("mmpconfig.json", "{\"mainFileName\":\"login.html\"}", "login.html", "<html>2</html>"));
        List<String> openAtCheck = new CopyOnWriteArrayList<>();
        // When VERIFIED is dispatched, every descriptor of this process whose target ends in
        // hjpassport.zip is recorded.
        DoraemonListener check = (resource, status, ext) -> {
            if (status == DoraemonStatus.VERIFIED) {
                openFiles().stream().filter(f -> f.endsWith("hjpassport.zip")).forEach(openAtCheck::add);
            }
        };
        DoraemonListenerRegistry.getInstance().addListener(check);

        DoraemonManager.getInstance().prefetchConfig(app, passport);
        waitFor(() -> seen.contains(DoraemonStatus.UNZIPPED));
        DoraemonListenerRegistry.getInstance().removeListener(check);
        assertTrue(seen.contains(DoraemonStatus.VERIFIED));
        // An empty list means the zip was no longer open when the md5 check had finished.
        assertEquals(List.of(), openAtCheck);
    }

    /** The files this process holds open (Linux lists them in /proc/self/fd). */
    private static List<String> openFiles() {
        List<String> files = new ArrayList<>();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                files.add(Files.readSymbolicLink(fd.toPath()).toString());
            } catch (IOException closedMeanwhile) {
                // another thread closed it while the list was read
            }
        }
        return files;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 40 ms, about ten seconds. Each round idles the main looper so that
        // tasks posted to the main thread, such as callbacks and view work, actually run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        // The condition is checked once more after the loop, so a timeout fails the test.
        assertEquals(true, condition.getAsBoolean());
    }
}
