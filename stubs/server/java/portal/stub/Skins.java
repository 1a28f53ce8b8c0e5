// Stand-in for the portal server's skin (theme) packages that ThemePackageActivity and
// SkinDetailActivity (normal.skin.activity.setting and unicom AccountManage) list and download
// (UrlPool.THEME_LIST "logic/getAllIcons.do", THEME_DETAIL "logic/getIconDetail.do"), which can't be
// had. The skins are the "skins" section of stubs/server/data.json: per skin its list and detail
// fields, the package name, the colours (COLORS: name -> #RRGGBB) and images (IMAGES: name ->
// colour of a plain placeholder picture) that SkinConfig looks up by name. Each package is generated
// on first request like the app's default skin (src/main/skin/qm_default_skin): a resource-only APK
// built by aapt (the build's tool; -Dportal.stub.aapt names another) from those values, served at
// skins/<FILE>; the preview and detail pictures are plain PNGs of the given colours, served at
// skins/<ID>_preview.png and skins/<ID>_<n>.png.
//   getAllIcons(ACCESSTOKEN, version) -> [{ID, NAME, ICONTYPE, PREVIEW, ANDROIDURL, ISNEW, HTMLURL}]
//   getIconDetail(ACCESSTOKEN, ID) -> {ID, NAME, ICONDESC, PUBLISHDATE, AUTHOR, ICONSIZE, VERSION,
//                                      ANDROIDURL, HTMLURL, DETAILIMAGES: [url, …]}
package portal.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class Skins {

    /** Path prefix of the packages and pictures. */
    static final String FILES = "skins/";
    private static final int PREVIEW_W = 360;
    private static final int PREVIEW_H = 270;
    private static final int DETAIL_W = 540;
    private static final int DETAIL_H = 960;
    private static final int IMAGE_SIZE = 48;

    /** Built packages by their definition (its JSON text), so a changed definition builds anew. */
    private static final Map<String, byte[]> built = new HashMap<>();

    private Skins() {
    }

    // ------------------------------------------------------------------ dispatch

    static boolean handles(String rel) {
        return rel.startsWith(FILES);
    }

    /** The package or picture of a skin. */
    static void handle(HttpExchange ex, String rel) throws IOException {
        try {
            String name = rel.substring(FILES.length());
            byte[] bytes = null;
            String type = "image/png";
            synchronized (Skins.class) {
                for (Object o : skins()) {
                    Map<String, Object> skin = BackendServer.map(o);
                    String id = String.valueOf(skin.get("ID"));
                    if (name.equals(skin.get("FILE"))) {
                        bytes = apk(skin);
                        type = "application/vnd.android.package-archive";
                    } else if (name.equals(id + "_preview.png")) {
                        bytes = BackendServer.png(PREVIEW_W, PREVIEW_H, rgb(skin.get("PREVIEW")));
                    } else if (name.startsWith(id + "_") && name.endsWith(".png")) {
                        List<Object> images = BackendServer.list(skin.get("DETAILIMAGES"));
                        String n = name.substring(id.length() + 1, name.length() - 4);
                        if (n.matches("\\d+") && Integer.parseInt(n) < images.size()) {
                            bytes = BackendServer.png(DETAIL_W, DETAIL_H, rgb(images.get(Integer.parseInt(n))));
                        }
                    }
                }
            }
            if (bytes == null) {
                FriendCircle.send(ex, 404, "text/plain;charset=UTF-8", ("no file " + rel).getBytes(StandardCharsets.UTF_8));
            } else {
                FriendCircle.send(ex, 200, type, bytes);
            }
        } finally {
            ex.close();
        }
    }

    /** The answer of a skin endpoint, or null. */
    static Object answer(String name, Map<String, String> p) {
        if (!"getAllIcons.do".equals(name) && !"getIconDetail.do".equals(name)) {
            return null;
        }
        String token = p.get("ACCESSTOKEN");
        if (token == null || BackendServer.userOfToken(token) == null) {
            return BackendServer.tokenFailure(p);
        }
        synchronized (Skins.class) {
            if ("getAllIcons.do".equals(name)) {
                List<Object> out = new ArrayList<>();
                for (Object o : skins()) {
                    out.add(row(BackendServer.map(o)));
                }
                return Account.ok("成功", out);
            }
            for (Object o : skins()) {
                Map<String, Object> skin = BackendServer.map(o);
                if (String.valueOf(skin.get("ID")).equals(p.get("ID"))) {
                    return Account.ok("成功", detail(skin));
                }
            }
            return Account.fail("主题不存在", "10060");
        }
    }

    // ------------------------------------------------------------------ answers

    private static Map<String, Object> row(Map<String, Object> skin) {
        String id = String.valueOf(skin.get("ID"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ID", id);
        r.put("NAME", String.valueOf(skin.get("NAME")));
        r.put("ICONTYPE", "1");
        r.put("PREVIEW", "{base}" + FILES + id + "_preview.png");
        r.put("ANDROIDURL", "{base}" + FILES + skin.get("FILE"));
        r.put("ISNEW", String.valueOf(skin.getOrDefault("ISNEW", "0")));
        r.put("HTMLURL", String.valueOf(skin.getOrDefault("HTMLURL", "")));
        return r;
    }

    private static Map<String, Object> detail(Map<String, Object> skin) {
        Map<String, Object> d = row(skin);
        d.remove("PREVIEW");
        d.remove("ICONTYPE");
        d.put("ICONDESC", String.valueOf(skin.get("ICONDESC")));
        d.put("PUBLISHDATE", String.valueOf(skin.get("PUBLISHDATE")));
        d.put("AUTHOR", String.valueOf(skin.get("AUTHOR")));
        d.put("ICONSIZE", String.format("%.1fKB", apk(skin).length / 1024.0));
        d.put("VERSION", String.valueOf(skin.get("VERSION")));
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < BackendServer.list(skin.get("DETAILIMAGES")).size(); i++) {
            images.add("{base}" + FILES + skin.get("ID") + "_" + i + ".png");
        }
        d.put("DETAILIMAGES", images);
        return d;
    }

    // ------------------------------------------------------------------ packages

    /** The skin's resource-only APK, built by aapt from its colours and images. */
    private static byte[] apk(Map<String, Object> skin) {
        String key = Json.write(skin, null);
        byte[] apk = built.get(key);
        if (apk != null) {
            return apk;
        }
        Path dir = null;
        try {
            dir = Files.createTempDirectory("portal-skin-");
            Files.write(dir.resolve("AndroidManifest.xml"), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<manifest package=\"" + skin.get("PACKAGE") + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            Path values = Files.createDirectories(dir.resolve("res/values"));
            StringBuilder colors = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (Map.Entry<String, Object> c : BackendServer.map(skin.get("COLORS")).entrySet()) {
                colors.append("    <color name=\"").append(c.getKey()).append("\">").append(c.getValue()).append("</color>\n");
            }
            Files.write(values.resolve("colors.xml"), colors.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
            Path drawables = Files.createDirectories(dir.resolve("res/drawable"));
            for (Map.Entry<String, Object> i : BackendServer.map(skin.get("IMAGES")).entrySet()) {
                Files.write(drawables.resolve(i.getKey() + ".png"), BackendServer.png(IMAGE_SIZE, IMAGE_SIZE, rgb(i.getValue())));
            }
            Path out = dir.resolve("skin.apk");
            Process aapt = new ProcessBuilder(System.getProperty("portal.stub.aapt", "aapt"), "package", "-f",
                    "-M", dir.resolve("AndroidManifest.xml").toString(), "-S", dir.resolve("res").toString(),
                    "-F", out.toString()).redirectErrorStream(true).start();
            String log = read(aapt.getInputStream());
            if (aapt.waitFor() != 0) {
                throw new IllegalStateException("aapt failed for skin " + skin.get("ID") + ": " + log);
            }
            apk = Files.readAllBytes(out);
            built.put(key, apk);
            return apk;
        } catch (IOException e) {
            throw new IllegalStateException("skin package " + skin.get("ID") + ": " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } finally {
            delete(dir);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static List<Object> skins() {
        return BackendServer.list(BackendServer.map(BackendServer.data().get("skins")).get("list"));
    }

    private static int rgb(Object colour) {
        return Integer.parseInt(String.valueOf(colour).substring(1), 16);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void delete(Path dir) {
        if (dir == null) return;
        try (Stream<Path> all = Files.walk(dir)) {
            all.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException ignored) {
            // a temporary folder left behind
        }
    }
}
