/*
 * Stand-in for the app's backend server, for running and testing here (it is not the real service).
 * This file: the HTTP server on 127.0.0.1, the route table, the request helper and the app's envelope
 * {"code":2000,"state":"SUCCESS","msg":"","data":...}. Routes live in the *Routes classes; state in Store.
 */
package com.galrovio.rastar.backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStub {
  /** The app's Retrofit base path; ApiClient's anonymous-path check needs this prefix. */
  public static final String BASE = "/api/app/";
  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private static HttpServer server;
  private static ExecutorService pool;
  static volatile Store store;
  static volatile String publicUrl = "http://127.0.0.1:8800";
  private static final List<Route> ROUTES = new ArrayList<>();

  public interface Handler { Object handle(Req r) throws Exception; }

  record Route(Set<String> methods, String[] segs, int literals, Handler h) {}

  /** A non-envelope answer (files, other servers' formats). */
  record Raw(int status, String type, byte[] body, Map<String, String> headers) {
    static Raw json(Object o) { return new Raw(200, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), Map.of()); }
    static Raw text(String s) { return new Raw(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8), Map.of()); }
  }

  /** Thrown by a handler: answered as the envelope with this code and message (HTTP 200). */
  static final class ApiError extends RuntimeException {
    final int code; final Object data;
    ApiError(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
  }

  static ApiError err(int code, String msg) { return new ApiError(code, msg, null); }
  static ApiError fail(String msg) { return new ApiError(4000, msg, null); }
  static ApiError notFound(String what) { return new ApiError(4004, what + "不存在", null); }

  /** Registers a route. methods: "GET", "GET|POST"...; path relative to BASE unless it starts with '/'. {x} captures one segment, a last "**" the rest. */
  static void on(String methods, String path, Handler h) {
    String full = path.startsWith("/") ? path : BASE + path;
    String[] segs = full.substring(1).split("/");
    int lit = 0;
    for (String s : segs) if (!s.startsWith("{") && !s.equals("**")) lit++;
    ROUTES.add(new Route(new HashSet<>(Arrays.asList(methods.split("\\|"))), segs, lit, h));
  }

  static String setting(String prop, String env, String def) {
    String v = System.getProperty(prop);
    if (v == null || v.isBlank()) v = System.getenv(env);
    return v == null || v.isBlank() ? def : v.trim();
  }

  /** Port setting: system property backend.stub.port, else env BACKEND_STUB_PORT, else 8800. */
  public static int configuredPort() { return Integer.parseInt(setting("backend.stub.port", "BACKEND_STUB_PORT", "8800")); }

  /** Starts the server on 127.0.0.1:port (0 = any free port) with fresh state from the seed file; returns it. */
  public static synchronized HttpServer start(int port) throws IOException {
    if (server != null) return server;
    if (ROUTES.isEmpty()) {
      ConfigRoutes.register(); UserRoutes.register(); CommunityRoutes.register();
      GameMallRoutes.register(); ItemRoutes.register(); FileRoutes.register(); SdkRoutes.register();
    }
    HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    publicUrl = setting("backend.stub.publicUrl", "BACKEND_STUB_PUBLIC_URL", "http://127.0.0.1:" + s.getAddress().getPort());
    if (publicUrl.endsWith("/")) publicUrl = publicUrl.substring(0, publicUrl.length() - 1);
    store = Store.load(publicUrl);
    SdkRoutes.ACCOUNTS.clear();
    SdkRoutes.CODES.clear();
    s.createContext("/", BackendStub::serve);
    pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
    s.setExecutor(pool);
    s.start();
    server = s;
    log("listening on 127.0.0.1:" + s.getAddress().getPort() + ", app base URL " + baseUrl());
    return s;
  }

  public static synchronized void stop() {
    if (server != null) { server.stop(0); pool.shutdownNow(); server = null; log("stopped"); }
  }

  /** Drops all state and reloads the seed (for tests that want a clean server). */
  public static synchronized void reset() { store = Store.load(publicUrl); SdkRoutes.ACCOUNTS.clear(); SdkRoutes.CODES.clear(); }

  public static int port() { return server == null ? -1 : server.getAddress().getPort(); }

  /** The base URL the app must use, e.g. http://127.0.0.1:8800/api/app/ */
  public static String baseUrl() { return publicUrl + BASE; }

  public static void main(String[] args) throws Exception {
    start(args.length > 0 ? Integer.parseInt(args[0]) : configuredPort());
    Runtime.getRuntime().addShutdownHook(new Thread(BackendStub::stop));
    Thread.currentThread().join();
  }

  static void log(String s) {
    System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [backend-stub] " + s);
  }

  static JsonObject envelope(int code, String msg, Object data) {
    JsonObject o = new JsonObject();
    o.addProperty("code", code);
    o.addProperty("state", switch (code) {
      case 2000 -> "SUCCESS"; case 4001 -> "AUTHENTICATION_REQUIRED"; case 4002 -> "INVALID_TOKEN";
      case 4003 -> "FORBIDDEN"; case 4004 -> "NOT_FOUND"; case 4005 -> "REFRESH_TOKEN_FAIL";
      case 4043 -> "DATA_ERROR"; case 5000 -> "SERVER_ERROR"; default -> "FAIL"; });
    o.addProperty("msg", msg == null ? "" : msg);
    if (data != null) o.add("data", data instanceof JsonElement e ? e : GSON.toJsonTree(data));
    return o;
  }

  private static void serve(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getRawPath();
    Raw out;
    String note;
    try {
      Req r = new Req(ex);
      Route best = null;
      Map<String, String> bestVars = null;
      boolean pathKnown = false;
      for (Route rt : ROUTES) {
        Map<String, String> vars = match(rt.segs, r.path);
        if (vars == null) continue;
        pathKnown = true;
        String m = r.method.equals("HEAD") ? "GET" : r.method;
        if (!rt.methods.contains(m)) continue;
        if (best == null || rt.literals > best.literals) { best = rt; bestVars = vars; }
      }
      if (best == null) {
        if (!path.startsWith(BASE)) { out = new Raw(404, "text/plain", ("no route " + path).getBytes(), Map.of()); note = "404"; }
        else { out = Raw.json(envelope(4004, (pathKnown ? "method not allowed: " : "no such endpoint: ") + r.method + " " + path, null)); note = "4004 (no route)"; }
      } else {
        r.p.putAll(bestVars);
        Object data;
        synchronized (Store.class) { data = best.h.handle(r); }
        if (data instanceof Raw raw) { out = raw; note = String.valueOf(raw.status); }
        else { out = Raw.json(envelope(2000, "", data)); note = "2000"; }
      }
    } catch (ApiError e) {
      out = Raw.json(envelope(e.code, e.getMessage(), e.data));
      note = e.code + " " + e.getMessage();
    } catch (Exception e) {
      out = Raw.json(envelope(5000, "服务端错误: " + e, null));
      note = "5000 " + e;
      e.printStackTrace();
    }
    if (!Boolean.getBoolean("backend.stub.quiet")) log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + note);
    ex.getResponseHeaders().set("Content-Type", out.type);
    ex.getResponseHeaders().set("Cache-Control", "no-store");
    out.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
    boolean head = ex.getRequestMethod().equals("HEAD");
    if (head) {
      if (!out.headers.containsKey("Content-Length")) ex.getResponseHeaders().set("Content-Length", String.valueOf(out.body.length));
      ex.sendResponseHeaders(out.status, -1);
    } else {
      ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
      try (OutputStream os = ex.getResponseBody()) { FileRoutes.send(os, out); }
    }
    ex.close();
  }

  private static Map<String, String> match(String[] segs, String path) {
    String[] parts = path.substring(1).split("/", -1);
    Map<String, String> vars = new HashMap<>();
    for (int i = 0; i < segs.length; i++) {
      if (segs[i].equals("**")) {
        if (i >= parts.length) return null;
        vars.put("*", String.join("/", Arrays.copyOfRange(parts, i, parts.length)));
        return vars;
      }
      if (i >= parts.length) return null;
      if (segs[i].startsWith("{")) { if (parts[i].isEmpty()) return null; vars.put(segs[i].substring(1, segs[i].length() - 1), dec(parts[i])); }
      else if (!segs[i].equals(parts[i])) return null;
    }
    return parts.length == segs.length ? vars : null;
  }

  static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

  /** One request: path variables, query + form fields, JSON body, headers, and the signed-in user. */
  static final class Req {
    final String method, path;
    final Map<String, String> p = new HashMap<>();
    final Map<String, String> q = new LinkedHashMap<>();
    final Map<String, List<String>> headers;
    final byte[] body;
    private JsonElement json;

    Req(HttpExchange ex) throws IOException {
      method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
      path = ex.getRequestURI().getRawPath();
      headers = ex.getRequestHeaders();
      try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
      parseForm(ex.getRequestURI().getRawQuery());
      String text = new String(body, StandardCharsets.UTF_8).trim();
      boolean form = headers.getOrDefault("Content-Type", List.of()).stream().anyMatch(v -> v.contains("x-www-form-urlencoded"));
      if (form || !text.isEmpty() && !text.startsWith("{") && !text.startsWith("[") && text.matches("[^\\s=&]+=[^\\s]*")) parseForm(text);
    }

    private void parseForm(String s) {
      if (s == null || s.isEmpty()) return;
      for (String kv : s.split("&")) {
        int i = kv.indexOf('=');
        if (i < 0) q.put(dec(kv), "");
        else q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
      }
    }

    String header(String n) {
      for (var e : headers.entrySet()) if (e.getKey().equalsIgnoreCase(n) && !e.getValue().isEmpty()) return e.getValue().get(0);
      return null;
    }

    JsonElement json() {
      if (json == null) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        try { json = s.startsWith("{") || s.startsWith("[") ? JsonParser.parseString(s) : new JsonObject(); }
        catch (Exception e) { throw err(4000, "请求体不是JSON: " + e.getMessage()); }
      }
      return json;
    }

    JsonObject jo() { return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject(); }
    JsonArray ja() { return json().isJsonArray() ? json().getAsJsonArray() : new JsonArray(); }

    long pl(String n) {
      try { return Long.parseLong(p.get(n)); } catch (Exception e) { throw err(4000, "bad " + n + ": " + p.get(n)); }
    }

    int pi(String n) { return (int) pl(n); }

    /** A field from query/form, else from a JSON object body (first of the given aliases that is present). */
    String qs(String names, String def) {
      for (String n : names.split("\\|")) {
        if (q.containsKey(n)) return q.get(n);
        JsonElement e = jo().get(n);
        if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
      }
      return def;
    }

    long ql(String names, long def) {
      String v = qs(names, null);
      try { return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v); } catch (NumberFormatException e) { return def; }
    }

    int qi(String names, int def) { return (int) ql(names, def); }

    boolean qb(String names, boolean def) {
      String v = qs(names, null);
      return v == null ? def : v.equals("true") || v.equals("1");
    }

    /** The signed-in user id, or null for guests; an unknown token counts as a guest. */
    Long uid() { return store.userOf(header("token"), false); }

    /** The signed-in user id; absent/unknown token -> 4001 (not logged in), expired access token -> 4002. */
    long me() { return store.userOf(header("token"), true); }
  }

  // ---- small JSON helpers shared by the route classes ----

  /** Builds an object from key/value pairs; null values are left out (the app's Kotlin defaults then apply). */
  static JsonObject o(Object... kv) { return add(new JsonObject(), kv); }

  static void put(JsonObject o, String k, Object v) {
    if (v == null) o.remove(k);
    else o.add(k, v instanceof JsonElement e ? e : GSON.toJsonTree(v));
  }

  static JsonArray arr(Collection<?> c) {
    JsonArray a = new JsonArray();
    for (Object x : c) a.add(x instanceof JsonElement e ? e : GSON.toJsonTree(x));
    return a;
  }

  static JsonArray arr(Object... xs) { return arr(Arrays.asList(xs)); }

  static JsonObject copy(JsonObject o) { return o == null ? null : o.deepCopy(); }

  /** Copies the listed (comma-separated) fields of src that are present. */
  static JsonObject pick(JsonObject src, String keys) {
    JsonObject o = new JsonObject();
    for (String k : keys.split(",")) if (src != null && src.has(k) && !src.get(k).isJsonNull()) o.add(k, src.get(k).deepCopy());
    return o;
  }

  /** Puts key/value pairs into o and returns it. */
  static JsonObject add(JsonObject o, Object... kv) {
    for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
    return o;
  }

  /** A list of objects from the seed data. */
  static List<JsonObject> seed(String key) { return objs(a(store.seed, key)); }

  static Store.U U(long uid) { return store.st(uid); }

  static String s(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
  static long l(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsLong(); }
  static int i(JsonObject o, String k) { return (int) l(o, k); }
  static boolean b(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }
  static JsonArray a(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }
  static JsonObject ob(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e != null && e.isJsonObject() ? e.getAsJsonObject() : null; }

  static List<JsonObject> objs(JsonArray a) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
    return l;
  }

  /** The app's page object {records,total,current,pages,size}; current starts at 1 (0 or less is read as 1). */
  static JsonObject page(List<? extends JsonElement> all, int current, int size) {
    if (current < 1) current = 1;
    if (size < 1) size = 10;
    size = Math.min(size, 500);
    int total = all.size(), pages = (total + size - 1) / size;
    int from = Math.min((current - 1) * size, total), to = Math.min(from + size, total);
    return o("records", arr(all.subList(from, to)), "total", total, "current", current, "pages", pages, "size", size, "searchCount", true);
  }

  static JsonObject page(Req r, List<? extends JsonElement> all, int defSize) {
    return page(all, r.qi("current|page", 1), r.qi("size", defSize));
  }

  static long now() { return System.currentTimeMillis(); }

  static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

  static String dateTime(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
}
