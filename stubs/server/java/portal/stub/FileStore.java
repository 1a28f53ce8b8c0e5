// Stand-in for the portal server's file downloads that have a size of their own, which can't be had:
// documents (notice attachments, the files of the document manager), app packages listed with a
// size, the advertisement's gif and video, and the task appendix that the document manager's test
// screen asks for ("SSPMobileServer/visitTask/downloadTaskAppendix?JsonParam={..appendixId..}").
// BackendServer hands it each "files/<name>" whose entry in the "files" section of the data is one
// of these (other files, e.g. plain png pictures, stay with BackendServer), and the appendix path.
// A name the data does not list is BackendServer's 404. The bytes are made from the entry:
//   {"type": "doc", "size": n}             a document (pdf: a one-page PDF; others: text) of n bytes
//   {"type": "apk", "version", "size": n}  an archive with the manifest and version, padded to n bytes
//   {"type": "gif", "width", "height", "color"}   a one-colour GIF picture
//   {"type": "mp4", "size": n}             an MP4 header (ftyp) padded to n bytes
// "appendices" maps an appendixId to the name of its file. A "Range: bytes=a-b" request gets that
// part (206, Content-Range), as a file server does for resumed downloads. Tests can hold a file:
// its next downloads send the first half and wait until release(name), as a slow network would.
package portal.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileStore {

    static final String FILES = "files/";
    static final String APPENDIX = "SSPMobileServer/visitTask/downloadTaskAppendix";

    private static final Map<String, CountDownLatch> holds = new HashMap<>();
    private static final Map<String, Integer> counts = new HashMap<>();

    private FileStore() {
    }

    /** True for the appendix path and for a listed file of a type this class makes. */
    static boolean handles(String rel) {
        if (rel.equals(APPENDIX)) return true;
        if (!rel.startsWith(FILES)) return false;
        Map<String, Object> file = entry(rel.substring(FILES.length()));
        String type = Discovery.str(file.get("type"));
        return "doc".equals(type) || "gif".equals(type) || "mp4".equals(type)
                || ("apk".equals(type) && file.containsKey("size"));
    }

    static void handle(HttpExchange ex, String rel) throws IOException {
        try {
            String name = rel.equals(APPENDIX) ? appendix(ex.getRequestURI().getRawQuery()) : rel.substring(FILES.length());
            Map<String, Object> file = name == null ? new LinkedHashMap<>() : entry(name);
            if (file.isEmpty()) {
                byte[] body = ("no file " + rel).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
                ex.sendResponseHeaders(404, body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
                return;
            }
            CountDownLatch hold;
            synchronized (FileStore.class) {
                counts.merge(name, 1, Integer::sum);
                hold = holds.get(name);
            }
            byte[] bytes = bytes(name, file);
            ex.getResponseHeaders().set("Content-Type", contentType(name));
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            int from = 0;
            int to = bytes.length - 1;
            int[] range = range(ex.getRequestHeaders().getFirst("Range"), bytes.length);
            if (range != null) {
                from = range[0];
                to = range[1];
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                ex.sendResponseHeaders(206, to - from + 1);
            } else {
                ex.sendResponseHeaders(200, bytes.length);
            }
            try (OutputStream os = ex.getResponseBody()) {
                int length = to - from + 1;
                int first = hold == null ? length : length / 2;
                os.write(bytes, from, first);
                os.flush();
                if (hold != null) {
                    try {
                        hold.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    os.write(bytes, from + first, length - first);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** {from, to} of a "bytes=from-to" / "bytes=from-" / "bytes=-last" range within the size, or null. */
    private static int[] range(String header, int size) {
        if (header == null || !header.startsWith("bytes=") || header.contains(",")) return null;
        String[] ends = header.substring(6).trim().split("-", -1);
        if (ends.length != 2) return null;
        try {
            int from;
            int to;
            if (ends[0].isEmpty()) {
                from = Math.max(0, size - Integer.parseInt(ends[1]));
                to = size - 1;
            } else {
                from = Integer.parseInt(ends[0]);
                to = ends[1].isEmpty() ? size - 1 : Math.min(size - 1, Integer.parseInt(ends[1]));
            }
            return from <= to ? new int[]{from, to} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** From now on, downloads of the file send half of it and wait for release(name). */
    public static void hold(String name) {
        synchronized (FileStore.class) {
            holds.put(name, new CountDownLatch(1));
        }
    }

    /** Lets the held downloads of the file go on to its end. */
    public static void release(String name) {
        CountDownLatch hold;
        synchronized (FileStore.class) {
            hold = holds.remove(name);
        }
        if (hold != null) hold.countDown();
    }

    /** How many downloads of the file (a name of the "files" section) have begun. */
    public static int requestCount(String name) {
        synchronized (FileStore.class) {
            Integer n = counts.get(name);
            return n == null ? 0 : n;
        }
    }

    /** The size in bytes of a listed file as this store serves it. */
    public static int size(String name) {
        return bytes(name, entry(name)).length;
    }

    /** Forgets the counts and lets every held download go on. */
    static void reset() {
        synchronized (FileStore.class) {
            for (CountDownLatch hold : holds.values()) hold.countDown();
            holds.clear();
            counts.clear();
        }
    }

    // ------------------------------------------------------------------ the files

    private static Map<String, Object> entry(String name) {
        return BackendServer.map(BackendServer.map(BackendServer.data().get("files")).get(name));
    }

    /** The file name of the appendix that JsonParam={"appendixId": ...} names, or null. */
    private static String appendix(String rawQuery) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            if (!pair.startsWith("JsonParam=")) continue;
            try {
                Map<String, Object> param = BackendServer.map(Json.parse(URLDecoder.decode(pair.substring(10), StandardCharsets.UTF_8)));
                Object file = BackendServer.map(BackendServer.data().get("appendices")).get(Discovery.str(param.get("appendixId")));
                return file == null ? null : Discovery.str(file);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    private static byte[] bytes(String name, Map<String, Object> file) {
        String type = Discovery.str(file.get("type"));
        int size = Discovery.toInt(Discovery.str(file.get("size")), 0);
        switch (type) {
            case "gif":
                return gif(Discovery.toInt(Discovery.str(file.get("width")), 1), Discovery.toInt(Discovery.str(file.get("height")), 1),
                        Integer.parseInt(Discovery.str(file.get("color")).substring(1), 16));
            case "apk":
                return apk(name, Discovery.str(file.get("version")), size);
            case "mp4":
                return pad(mp4Header(), size);
            default:
                return name.toLowerCase().endsWith(".pdf") ? pdf(name, size) : text(name, size);
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "txt": return "text/plain;charset=UTF-8";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    /** Text naming the file, then filler lines up to the size. */
    private static byte[] text(String name, int size) {
        StringBuilder sb = new StringBuilder(name).append('\n');
        for (int line = 1; sb.length() < size; line++) {
            sb.append(String.format("%06d %s\n", line, name));
        }
        byte[] b = sb.toString().getBytes(StandardCharsets.UTF_8);
        return size > 0 && b.length > size ? java.util.Arrays.copyOf(b, size) : b;
    }

    /** A one-page PDF that shows the file's name, with a comment that brings it to the size. */
    private static byte[] pdf(String name, int size) {
        String title = name.substring(name.lastIndexOf('/') + 1).replaceAll("[()\\\\]", "");
        String content = "BT /F1 18 Tf 72 720 Td (" + title + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int k = 0; k < objects.length; k++) {
            offsets[k] = sb.length();
            sb.append(k + 1).append(" 0 obj\n").append(objects[k]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) sb.append(String.format("%010d 00000 n \n", offset));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        if (size - sb.length() >= 2) {
            // one comment line after the end brings the file to its size
            int filler = size - sb.length() - 2;
            sb.append('%');
            for (int k = 0; k < filler; k++) sb.append((char) ('a' + k % 26));
            sb.append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An archive with a manifest stand-in and the version, and stored filler up to the size. */
    private static byte[] apk(String name, String version, int size) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(bos)) {
                put(zos, "AndroidManifest.xml", ("<manifest versionName=\"" + version + "\"/>\n").getBytes(StandardCharsets.UTF_8));
                put(zos, "assets/version.txt", (version + "\n").getBytes(StandardCharsets.UTF_8));
                int filler = Math.max(0, size - 400);
                byte[] payload = new byte[filler];
                new Random(name.hashCode()).nextBytes(payload);
                ZipEntry ze = new ZipEntry("assets/payload.bin");
                ze.setMethod(ZipEntry.STORED);
                ze.setSize(filler);
                CRC32 crc = new CRC32();
                crc.update(payload);
                ze.setCrc(crc.getValue());
                ze.setTime(0L);
                zos.putNextEntry(ze);
                zos.write(payload);
                zos.closeEntry();
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Appends one 3-bit code, lowest bits first. */
    private static void code(ByteArrayOutputStream codes, int[] packer, int code) {
        packer[0] |= code << packer[1];
        packer[1] += 3;
        while (packer[1] >= 8) {
            codes.write(packer[0] & 0xFF);
            packer[0] >>>= 8;
            packer[1] -= 8;
        }
    }

    private static void put(ZipOutputStream zos, String entry, byte[] body) throws IOException {
        ZipEntry ze = new ZipEntry(entry);
        ze.setTime(0L);
        zos.putNextEntry(ze);
        zos.write(body);
        zos.closeEntry();
    }

    /** An ISO base media "ftyp" box (isom, mp41). */
    private static byte[] mp4Header() {
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }

    /** Adds a "free" box that brings the bytes to the size. */
    private static byte[] pad(byte[] head, int size) {
        int free = size - head.length;
        if (free < 8) return head;
        byte[] out = java.util.Arrays.copyOf(head, size);
        int at = head.length;
        out[at] = (byte) (free >>> 24);
        out[at + 1] = (byte) (free >>> 16);
        out[at + 2] = (byte) (free >>> 8);
        out[at + 3] = (byte) free;
        out[at + 4] = 'f';
        out[at + 5] = 'r';
        out[at + 6] = 'e';
        out[at + 7] = 'e';
        return out;
    }

    /**
     * A GIF89a of one colour: a two-colour table and an LZW stream (code size 3) that starts over
     * with a clear code every two pixels, so its codes never grow.
     */
    private static byte[] gif(int w, int h, int rgb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("GIF89a".getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(new byte[]{(byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), (byte) 0x80, 0, 0});
        out.writeBytes(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0});
        out.writeBytes(new byte[]{0x2C, 0, 0, 0, 0, (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), 0});
        out.write(2);                                   // LZW minimum code size: clear 4, end 5
        ByteArrayOutputStream codes = new ByteArrayOutputStream();
        int[] packer = new int[2];                      // bits waiting, how many
        for (int left = w * h; left > 0; ) {
            code(codes, packer, 4);
            code(codes, packer, 0);
            left--;
            if (left > 0) {
                code(codes, packer, 0);
                left--;
            }
        }
        code(codes, packer, 5);
        int bits = packer[0];
        int nbits = packer[1];
        if (nbits > 0) codes.write(bits & 0xFF);
        byte[] data = codes.toByteArray();
        for (int k = 0; k < data.length; k += 255) {
            int n = Math.min(255, data.length - k);
            out.write(n);
            out.write(data, k, n);
        }
        out.write(0);
        out.write(0x3B);
        return out.toByteArray();
    }
}
