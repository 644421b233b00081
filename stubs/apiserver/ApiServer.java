// A stand-in for the wallpaper API behind ApiRequest.apiUrl (system property wallpapers.apiUrl), for
// tests and tries. Plain JDK only.
//
// Run: java -cp target/classes apiserver.ApiServer [port] [folder]  (defaults 8099, stubs/api-images).
// It binds 127.0.0.1 and prints its base URL, e.g. http://127.0.0.1:8099/api/; any path works, the last
// path segment is the token. In tests: start(port, folder) returns the base URL (port 0 = any free
// port), stop() ends it.
// Request: GET <base><token>, token = Base64(AES/ECB/NoPadding(key, len + "|" + json, NUL-padded to
// 16 bytes)) with '+', '/', '=' written as '-', '_', ','. Used json fields: request, id, width,
// height, lasttimestamp; others (compression, device fields) are ignored.
// Answer: 200 with Base64 (standard, unwrapped) of AES/ECB/NoPadding(key, payload), JSON padded with
// spaces, JPEG with NULs. Bad token or width/height: 400. Unknown request or id: 404.
// Data, read again on each request: <folder>/<categoryId>-<Category Name>/<wallpaperId>-<Name>.jpg
// (.jpeg, .png too). Ids are whole numbers, wallpaper ids unique over all categories; a wallpaper's
// time is its file's modification time in seconds. Lists are ordered by id; category id -2 lists up
// to 20 wallpapers of all categories, newest first (equal times: highest id first).
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ApiServer {
  static final byte[] KEY = "REPLACE_WITH_32_CHAR_SECRET_KEY!".getBytes(StandardCharsets.US_ASCII);
  static final int LATEST_ID = -2;
  static final int LATEST_COUNT = 20;
  static final int MAX_SIDE = 8192;
  static final Pattern CATEGORY_DIR = Pattern.compile("(\\d{1,9})-(.+)");
  static final Pattern IMAGE_FILE =
    Pattern.compile("(\\d{1,9})-(.+)\\.(jpe?g|png)", Pattern.CASE_INSENSITIVE);
  static final Pattern JSON_FIELD = Pattern.compile(
    "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-+0-9.eE]+))");

  private static HttpServer server;

  record Wallpaper(int id, String name, File file, long time) {}
  record Category(int id, String name, List<Wallpaper> wallpapers) {}

  /** An answer that is not 200: the status code and a short plain-text reason. */
  static class Failure extends Exception {
    final int status;
    Failure(int status, String message) { super(message); this.status = status; }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
    File folder = new File(args.length > 1 ? args[1] : "stubs/api-images");
    System.out.println(start(port, folder));
  }

  /** Starts serving folder on 127.0.0.1:port (0 = any free port) and returns the base URL. */
  public static synchronized String start(int port, File folder) throws IOException {
    if (server != null) {
      throw new IllegalStateException("already running");
    }
    if (!folder.isDirectory()) {
      throw new IOException("not a folder: " + folder);
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> handle(exchange, folder));
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
  }

  public static synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  static void handle(HttpExchange exchange, File folder) throws IOException {
    int status = 200;
    byte[] body;
    try {
      String path = exchange.getRequestURI().getPath();
      Map<String, String> fields = decodeToken(path.substring(path.lastIndexOf('/') + 1));
      body = Base64.getEncoder().encode(crypt(Cipher.ENCRYPT_MODE, answer(fields, scan(folder))));
    } catch (Failure f) {
      status = f.status;
      body = (f.getMessage() + "\n").getBytes(StandardCharsets.UTF_8);
    } catch (Exception e) {
      status = 500;
      body = (e + "\n").getBytes(StandardCharsets.UTF_8);
    }
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  static Map<String, String> decodeToken(String token) throws Failure {
    String json;
    try {
      byte[] plain = crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(
        token.replace('-', '+').replace('_', '/').replace(',', '=')));
      int end = plain.length;
      while (end > 0 && plain[end - 1] == 0) {
        end--;
      }
      String text = new String(plain, 0, end, StandardCharsets.UTF_8);
      int bar = text.indexOf('|');
      json = text.substring(bar + 1, bar + 1 + Integer.parseInt(text.substring(0, bar)));
    } catch (Exception e) {
      throw new Failure(400, "token does not decrypt");
    }
    Map<String, String> fields = new HashMap<>();
    Matcher m = JSON_FIELD.matcher(json);
    while (m.find()) {
      fields.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
    }
    return fields;
  }

  static byte[] crypt(int mode, byte[] data) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
    cipher.init(mode, new SecretKeySpec(KEY, "AES"));
    return cipher.doFinal(data);
  }

  static byte[] answer(Map<String, String> fields, List<Category> categories) throws Exception {
    List<Wallpaper> all = categories.stream().flatMap(c -> c.wallpapers().stream()).toList();
    long id = number(fields, "id");
    switch (String.valueOf(fields.get("request"))) {
      case "getCategories":
        return list(categories.stream().map(c -> item(c.id(), c.name())).toList());
      case "getWallpapersByCategory":
        return list((id == LATEST_ID ? latest(all) : category(categories, id).wallpapers())
          .stream().map(w -> item(w.id(), w.name())).toList());
      case "getCategoryThumbnail":
        return jpeg(category(categories, id).wallpapers().stream().findFirst()
          .orElseThrow(() -> new Failure(404, "category has no wallpapers")), fields);
      case "getWallpaperThumbnail":
      case "getWallpaper":
        return jpeg(all.stream().filter(w -> w.id() == id).findFirst()
          .orElseThrow(() -> new Failure(404, "unknown wallpaper id")), fields);
      case "getStatus":
        long since = number(fields, "lasttimestamp");
        return json("{\"newwallpapers\": " + all.stream().filter(w -> w.time() > since).count() + "}");
      default:
        throw new Failure(404, "unknown request");
    }
  }

  static List<Category> scan(File folder) {
    List<Category> categories = new ArrayList<>();
    for (File dir : Objects.requireNonNullElse(folder.listFiles(File::isDirectory), new File[0])) {
      Matcher cm = CATEGORY_DIR.matcher(dir.getName());
      if (cm.matches()) {
        List<Wallpaper> wallpapers = new ArrayList<>();
        for (File file : Objects.requireNonNullElse(dir.listFiles(File::isFile), new File[0])) {
          Matcher wm = IMAGE_FILE.matcher(file.getName());
          if (wm.matches()) {
            wallpapers.add(new Wallpaper(Integer.parseInt(wm.group(1)), wm.group(2), file,
              file.lastModified() / 1000));
          }
        }
        wallpapers.sort(Comparator.comparingInt(Wallpaper::id));
        categories.add(new Category(Integer.parseInt(cm.group(1)), cm.group(2), wallpapers));
      }
    }
    categories.sort(Comparator.comparingInt(Category::id));
    return categories;
  }

  static List<Wallpaper> latest(List<Wallpaper> all) {
    return all.stream().sorted(Comparator.comparingLong(Wallpaper::time)
      .thenComparingInt(Wallpaper::id).reversed()).limit(LATEST_COUNT).toList();
  }

  static Category category(List<Category> categories, long id) throws Failure {
    return categories.stream().filter(c -> c.id() == id).findFirst()
      .orElseThrow(() -> new Failure(404, "unknown category id"));
  }

  /** The field as a whole number, or -1 when it is missing or not a number. */
  static long number(Map<String, String> fields, String name) {
    try {
      return (long) Double.parseDouble(fields.get(name));
    } catch (RuntimeException e) {
      return -1;
    }
  }

  static byte[] jpeg(Wallpaper wallpaper, Map<String, String> fields) throws Exception {
    long width = number(fields, "width");
    long height = number(fields, "height");
    if (width < 1 || height < 1 || width > MAX_SIDE || height > MAX_SIDE) {
      throw new Failure(400, "width and height must be 1.." + MAX_SIDE);
    }
    BufferedImage source = ImageIO.read(wallpaper.file());
    if (source == null) {
      throw new IOException("unreadable image: " + wallpaper.file());
    }
    // Cover: scale so the image fills width x height, then crop the overflow evenly.
    double scale = Math.max((double) width / source.getWidth(), (double) height / source.getHeight());
    int w = (int) Math.ceil(source.getWidth() * scale);
    int h = (int) Math.ceil(source.getHeight() * scale);
    BufferedImage target = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = target.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(source, (int) (width - w) / 2, (int) (height - h) / 2, w, h, null);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(target, "jpg", out);
    return pad(out.toByteArray(), (byte) 0);
  }

  static String item(int id, String name) {
    return "{\"id\": " + id + ", \"name\": \"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
  }

  static byte[] list(List<String> items) {
    return json("{\"count\": " + items.size() + ", \"data\": [" + String.join(", ", items) + "]}");
  }

  /** JSON is padded with spaces, which every parser takes as whitespace. */
  static byte[] json(String text) {
    return pad(text.getBytes(StandardCharsets.UTF_8), (byte) ' ');
  }

  static byte[] pad(byte[] data, byte filler) {
    byte[] padded = Arrays.copyOf(data, (data.length + 15) / 16 * 16);
    Arrays.fill(padded, data.length, padded.length, filler);
    return padded;
  }
}
