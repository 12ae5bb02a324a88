package stubserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The resource-package update checks (app.core.UpdateChecker), from what a test gives (nothing at first).
 * /check_updates/config: the config held, wrapped as {"data":"&lt;config text&gt;"} ("{}" while none is held).
 * /check_updates/hybrid?&lt;package&gt;=&lt;version&gt;...: {"message":"","updates":[{"name","version",
 * "downloadUrl","hash","force"}]}, one entry for each asked package held in another version; downloadUrl is
 * /check_updates/packages/&lt;name&gt;/&lt;version&gt;.zip, which serves the package's zip, hash its md5.
 */
public final class KitPart implements StubServer.Part {
    /** A held package: its version, its zip and the md5 the update list names (a test may change it). */
    public static final class Package {
        public final String version;
        final byte[] zip;
        public String md5;

        Package(String version, byte[] zip) {
            this.version = version;
            this.zip = zip;
            this.md5 = md5(zip);
        }
    }

    private final Map<String, Object> config = new ConcurrentHashMap<>();
    private final Map<String, Package> packages = new ConcurrentHashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "/check_updates/config", r -> Map.of("data", new Gson().toJson(config)));
        server.route("GET", "/check_updates/hybrid", r -> {
            List<Map<String, Object>> updates = new ArrayList<>();
            for (Map.Entry<String, String> asked : r.params.entrySet()) {
                Package p = packages.get(asked.getKey());
                if (p != null && !p.version.equals(asked.getValue())) {
                    Map<String, Object> update = new LinkedHashMap<>();
                    update.put("name", asked.getKey());
                    update.put("version", p.version);
                    update.put("downloadUrl", zipUrl(asked.getKey(), p));
                    update.put("hash", p.md5);
                    update.put("force", false);
                    updates.add(update);
                }
            }
            return Map.of("message", "", "updates", updates);
        });
        server.route("GET", "/check_updates/packages/*/*", r -> {
            Package p = packages.get(r.pathArgs.get(0));
            return p != null && r.pathArgs.get(1).equals(p.version + ".zip") ? p.zip : null;
        });
    }

    /** The package held under this name (null while none); the login page's version check reads it too (AccountPart). */
    Package held(String name) {
        return packages.get(name);
    }

    /** The address that serves a held package's zip. */
    String zipUrl(String name, Package p) {
        return server.getUrl() + "/check_updates/packages/" + name + "/" + p.version + ".zip";
    }

    /** Holds a field of the config (e.g. "config", the object the app's configs read). */
    public void putConfig(String key, Object value) {
        config.put(key, value);
    }

    /** Holds a package of these files (path to text) in this version. */
    public Package putPackage(String name, String version, Map<String, String> files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Package p = new Package(version, bytes.toByteArray());
        packages.put(name, p);
        return p;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
