/*
 * Stand-in for the app's backend server, for running and testing here (it is not the real service).
 * This file: the other servers the app reaches, in their smallest working form - file upload standing in for
 * Aliyun OSS (PUT /oss/{key} or multipart POST api/app/upload, answering the file's URL), downloads with
 * Content-Length and Range (game APKs, the upgrade APK, uploaded files, generated images), and the external
 * gift-key list (PostApi.fetchSecretKeys, StatusResult envelope {"status":1,"message":[...]}).
 */
package com.galrovio.rastar.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static com.galrovio.rastar.backendstub.BackendStub.*;

final class FileRoutes {
  private FileRoutes() {}

  static Store S() { return store; }

  private static final Map<String, byte[]> GENERATED = Collections.synchronizedMap(new HashMap<>());

  static long upgradeSize() { return Math.max(1024, l(S().seed.getAsJsonObject("upgrade"), "packageBytes")); }

  /** Same bytes on every call (so ranged downloads fit together): a text header, then a fixed pseudo-random fill. */
  static byte[] apk(String name, long size) {
    return GENERATED.computeIfAbsent(name + ":" + size, k -> {
      byte[] b = new byte[(int) size];
      new Random(k.hashCode()).nextBytes(b);
      byte[] head = ("STUB-APK " + name + " (stand-in file from the backend stub)\n").getBytes(StandardCharsets.UTF_8);
      System.arraycopy(head, 0, b, 0, Math.min(head.length, b.length));
      return b;
    });
  }

  /**
   * A real, minimal package of the given size: Debian's aapt compiles a manifest with the package name, version and
   * label (no code), and a stored filler entry brings the archive to the size the API announces, so the package
   * manager reads it as a device reads a downloaded APK. Same bytes on every call.
   */
  static byte[] packageFile(String pkg, int versionCode, String versionName, String label, long size) {
    return GENERATED.computeIfAbsent("pkg:" + pkg + ":" + versionCode + ":" + size, k -> {
      try {
        Path dir = Files.createTempDirectory("stub-apk");
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
            + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName + "\"><application android:label=\"" + label + "\"/></manifest>");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-I",
            System.getProperty("aapt.framework", "/usr/share/android-framework-res/framework-res.apk"), "-F", "p.apk")
            .directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("aapt: " + out);
        byte[] manifest;
        try (ZipFile z = new ZipFile(dir.resolve("p.apk").toFile())) {
          manifest = z.getInputStream(z.getEntry("AndroidManifest.xml")).readAllBytes();
        }
        byte[] fill = new byte[0];
        byte[] apk = zip(manifest, fill);
        fill = new byte[(int) Math.max(0, size - apk.length)];
        new Random(k.hashCode()).nextBytes(fill);
        return zip(manifest, fill);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  private static byte[] zip(byte[] manifest, byte[] fill) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream z = new ZipOutputStream(out)) {
      z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
      z.write(manifest);
      ZipEntry e = new ZipEntry("assets/filler.bin");
      CRC32 crc = new CRC32();
      crc.update(fill);
      e.setMethod(ZipEntry.STORED);
      e.setSize(fill.length);
      e.setCompressedSize(fill.length);
      e.setCrc(crc.getValue());
      e.setTime(0);
      z.putNextEntry(e);
      z.write(fill);
    }
    return out.toByteArray();
  }

  /** Generated art: a checkerboard in the name's colour; a box's state art (NAME_open, NAME_lock, as the battle ball asks) one plain shape: an opened box a green disc, a locked one a grey square. */
  static byte[] png(String name) {
    return GENERATED.computeIfAbsent("img:" + name, k -> {
      BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
      Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
      boolean open = name.contains("_open"), lock = name.contains("_lock");
      for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) {
        if (open) { if ((x - 48) * (x - 48) + (y - 48) * (y - 48) < 40 * 40) img.setRGB(x, y, 0xFF43A047); }
        else if (lock) { if (x >= 16 && x < 80 && y >= 16 && y < 80) img.setRGB(x, y, 0xFF757575); }
        else img.setRGB(x, y, (x / 12 + y / 12) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try { ImageIO.write(img, "png", out); } catch (Exception e) { throw new IllegalStateException(e); }
      return out.toByteArray();
    });
  }

  /** Serves bytes with Content-Length, Accept-Ranges and single "Range: bytes=a-b" requests (206 / 416). */
  static Raw bytes(Req r, byte[] data, String type) {
    Map<String, String> h = new HashMap<>();
    h.put("Accept-Ranges", "bytes");
    h.put("Content-Length", String.valueOf(data.length));
    h.put("ETag", "\"" + Integer.toHexString(Arrays.hashCode(data)) + "\"");
    String range = r.header("Range");
    if (range == null || !range.startsWith("bytes=")) return new Raw(200, type, data, h);
    String spec = range.substring(6).split(",")[0].trim();
    long n = data.length, start, end;
    try {
      if (spec.startsWith("-")) { start = Math.max(0, n - Long.parseLong(spec.substring(1))); end = n - 1; }
      else {
        String[] p = spec.split("-", -1);
        start = Long.parseLong(p[0]);
        end = p.length < 2 || p[1].isEmpty() ? n - 1 : Math.min(Long.parseLong(p[1]), n - 1);
      }
    } catch (NumberFormatException e) { start = n; end = 0; }
    if (start >= n || start > end) {
      h.put("Content-Range", "bytes */" + n);
      h.put("Content-Length", "0");
      return new Raw(416, type, new byte[0], h);
    }
    h.put("Content-Range", "bytes " + start + "-" + end + "/" + n);
    h.put("Content-Length", String.valueOf(end - start + 1));
    return new Raw(206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1), h);
  }

  private static long lineFreeAt;

  /** Writes a body; served files (Accept-Ranges) share setting backend.stub.downloadBytesPerSecond, when set, so a download shows its progress. */
  static void send(java.io.OutputStream os, Raw out) throws java.io.IOException {
    long rate = Long.parseLong(setting("backend.stub.downloadBytesPerSecond", "BACKEND_STUB_DOWNLOAD_BYTES_PER_SECOND", "0"));
    int step = out.headers().containsKey("Accept-Ranges") && rate > 0 ? (int) Math.max(1, rate / 10) : Math.max(1, out.body().length);
    for (int at = 0; at < out.body().length; at += step) {
      if (step < out.body().length) {  // each tenth of a second's bytes waits for its turn on the shared line
        long wait;
        synchronized (FileRoutes.class) { lineFreeAt = Math.max(lineFreeAt, now()) + 100; wait = lineFreeAt - 100 - now(); }
        try { Thread.sleep(Math.max(0, wait)); } catch (InterruptedException e) { throw new java.io.InterruptedIOException(); }
      }
      os.write(out.body(), at, Math.min(step, out.body().length - at));
      os.flush();
    }
  }

  static String typeOf(String name) {
    String n = name.toLowerCase(Locale.ROOT);
    return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".gif") ? "image/gif"
        : n.endsWith(".webp") ? "image/webp" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
        : "application/octet-stream";
  }

  static String store(String key, byte[] data, String type) {
    key = key.replaceAll("[^A-Za-z0-9._/-]", "_").replaceAll("^/+", "");
    if (key.isEmpty() || key.endsWith("/")) key += UUID.randomUUID() + ".bin";
    S().files.put(key, data);
    S().fileTypes.put(key, type == null || type.startsWith("multipart") || type.startsWith("application/x-www") ? typeOf(key) : type);
    log("[upload] stored " + key + " (" + data.length + " bytes)");
    return S().pub + "/oss/" + key;
  }

  /** The first file part of a multipart/form-data body: {name, type, bytes}. */
  static Object[] multipart(Req r) {
    String ct = r.header("Content-Type");
    int bi = ct == null ? -1 : ct.indexOf("boundary=");
    if (bi < 0) return null;
    String boundary = ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
    byte[] body = r.body, sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int pos = indexOf(body, sep, 0);
    while (pos >= 0) {
      int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
      if (headEnd < 0) return null;
      String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
      int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
      if (next < 0) return null;
      java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
      if (fn.find()) {
        java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
        return new Object[]{fn.group(1), t.find() ? t.group(1).trim() : null, Arrays.copyOfRange(body, headEnd + 4, next)};
      }
      pos = indexOf(body, sep, next + 2);
    }
    return null;
  }

  static int indexOf(byte[] a, byte[] b, int from) {
    outer:
    for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
      for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
      return i;
    }
    return -1;
  }

  static void register() {
    // UploadToken {accessKeyId,accessKeySecret,securityToken,expiration ISO-8601 GMT}; endpoint/bucket name this server
    on("GET", "alibaba/app/file_token", r -> {
      long me = r.me();
      SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      f.setTimeZone(TimeZone.getTimeZone("GMT"));
      return o("accessKeyId", "STS.stub-" + me, "accessKeySecret", S().hex(12), "securityToken", "stub-" + S().hex(16),
          "expiration", f.format(new Date(now() + 3600_000)), "endpoint", S().pub + "/oss", "bucket", "stub-bucket",
          "customDomain", S().pub + "/oss", "dir", (r.qi("type", 1) == 3 ? "feedback" : r.qi("type", 1) == 2 ? "comment" : "post"));
    });
    // OSS stand-in: PUT the raw file under a key; answers its URL (ETag header as OSS does)
    on("PUT|POST", "/oss/**", r -> {
      Object[] part = r.method.equals("POST") ? multipart(r) : null;
      String key = part != null ? r.p.get("*") + "/" + part[0] : r.p.get("*");
      String url = store(key, part != null ? (byte[]) part[2] : r.body, part != null ? (String) part[1] : r.header("Content-Type"));
      return new Raw(200, "application/json;charset=UTF-8", GSON.toJson(o("url", url)).getBytes(StandardCharsets.UTF_8),
          Map.of("ETag", "\"" + Integer.toHexString(Arrays.hashCode(S().files.get(url.substring(url.indexOf("/oss/") + 5)))) + "\""));
    });
    on("GET", "/oss/**", r -> {
      byte[] b = S().files.get(r.p.get("*"));
      if (b == null) return new Raw(404, "text/plain", "no such file".getBytes(), Map.of());
      return bytes(r, b, S().fileTypes.get(r.p.get("*")));
    });
    // app-level upload: multipart (first file part) or a raw body with ?name=; envelope {url,id} (UploadResultItem)
    on("POST|PUT", "upload", r -> {
      Long uid = r.uid();
      Object[] part = multipart(r);
      String name = part != null ? (String) part[0] : r.qs("name|fileName", "file.bin");
      byte[] data = part != null ? (byte[]) part[2] : r.body;
      if (data.length == 0) throw fail("文件为空");
      String dir = switch (r.qi("type", 1)) { case 2 -> "comment"; case 3 -> "feedback"; default -> "post"; };
      String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
      String url = store("app/" + dir + "/" + (uid == null ? "guest" : uid) + "/" + UUID.randomUUID() + ext, data, part != null ? (String) part[1] : r.header("Content-Type"));
      return o("url", url, "id", (int) S().next());
    });
    // OSS's server-to-server callback, answered like the app's envelope
    on("POST", "alibaba/upload/callback", r -> o("filename", r.qs("filename", ""), "size", r.qs("size", "0")));
    on("GET", "/files/img/{name}", r -> bytes(r, png(r.p.get("name")), "image/png"));
    // a game's package: packageSize is in MB, as the app shows it
    on("GET", "/files/game/{file}", r -> {
      String f = r.p.get("file");
      JsonObject g = S().games.get(Long.parseLong("0" + f.replaceAll("\\D", "")));
      if (g == null) return new Raw(404, "text/plain", "no such game file".getBytes(), Map.of());
      return bytes(r, packageFile(s(g, "packageName"), i(g, "versionCode"), s(g, "currAndroidVersion"), s(g, "name"), l(g, "packageSize") << 20), "application/vnd.android.package-archive");
    });
    // a game's advert video: a stand-in file (no real video stream)
    on("GET", "/files/video/{name}", r -> bytes(r, apk("video " + r.p.get("name"), 65536), "video/mp4"));
    on("GET", "/files/app/upgrade.apk", r -> {
      JsonObject u = S().seed.getAsJsonObject("upgrade");
      return bytes(r, packageFile("com.galrovio.rastar", i(u, "versionCode"), s(u, "version"), "app upgrade", upgradeSize()), "application/vnd.android.package-archive");
    });
    // external gift-key API: form game (ltGameIdentity), sign -> StatusResult<List<SecretKey {gift,content,icon,expired_date}>>
    on("POST|GET", "/client/api/getGiftList", r -> {
      String game = r.qs("game", "");
      if (game.isEmpty()) return Raw.json(o("status", 0, "message", arr()));
      JsonArray keys = a(ob(S().seed, "giftKeys"), game);
      return Raw.json(o("status", 1, "message", keys));
    });
  }
}
