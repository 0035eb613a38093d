// Part of the stand-in replacement server for the app's backend (the real backend cannot be had):
// the HTTP side. It routes by path only (the app's many base-URL hosts are all this one server),
// parses query strings, url-encoded and multipart/form-data bodies, reads the token from the
// "cookiew" header, serves pictures and writes the JSON answers built by Shop.
package com.obvotra.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StubServer {
    /** One uploaded file part (or a picture to serve). */
    record Part(String filename, String type, byte[] data) {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] PLACEHOLDER;
    static {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-placeholder.png")) {
            PLACEHOLDER = in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Shop shop = new Shop();

    private StubServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns it running. */
    public static StubServer start(int port) {
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
            StubServer s = new StubServer(h, pool);
            h.createContext("/", s::handle);
            h.setExecutor(pool);
            h.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to that mobile (any type), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (shop) { return shop.lastCode.get(mobile); }
    }

    /** Ships a paid order (outer or inner number), as the merchant would; null when done, else the reason. */
    public String ship(String orderno) {
        synchronized (shop) { return shop.ship(orderno); }
    }

    /** The remark of each store's order under that order number, by store id. */
    public Map<Integer, String> remarks(String orderno) {
        Map<Integer, String> m = new HashMap<>();
        synchronized (shop) { for (Shop.Order o : shop.find(null, orderno)) m.put(o.store, o.remark); }
        return m;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server running at " + s.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/qr/")) { // the invite code's picture: a QR code of its link
                String code = path.substring(8).replaceAll("\\.png$", "");
                send(ex, 200, "image/png", qr(url() + "/invite?code=" + code));
                return;
            }
            if (path.startsWith("/img/")) {
                Part img;
                synchronized (shop) { img = shop.image(path); }
                send(ex, 200, img == null ? "image/png" : img.type(), img == null ? PLACEHOLDER : img.data());
                return;
            }
            Shop.Req r = new Shop.Req();
            form(ex.getRequestURI().getRawQuery(), r.p);
            if (path.equals("/") && "qr.get".equals(r.p.get("app"))) { // the QR picture service (api.k780.com's qr.get)
                send(ex, 200, "image/png", qr(r.p.getOrDefault("data", "")));
                return;
            }
            r.method = ex.getRequestMethod().toUpperCase();
            String key = path.startsWith("/app.php/") ? path.substring(9) : path.substring(1);
            r.key = key.endsWith("/") ? key.substring(0, key.length() - 1) : key;
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r.p);
            else if (ct.startsWith("multipart/form-data")) multipart(body, ct, r);
            List<String> tok = ex.getRequestHeaders().get("cookiew");
            if (tok != null) r.token = tok.stream().map(String::trim).filter(t -> !t.isEmpty()).findFirst().orElse("");
            String host = ex.getRequestHeaders().getFirst("Host");
            Object res;
            synchronized (shop) {
                shop.base = host == null || host.isBlank() ? url() : "http://" + host;
                res = shop.handle(r);
            }
            if (res == null) {
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(Shop.fail("接口不存在: " + path)).getBytes(StandardCharsets.UTF_8));
            } else if (res instanceof String html) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                String json = GSON.toJson(res);
                if (res instanceof Map<?, ?> mp) System.out.println("[stub] " + r.method + " " + path + " -> " + mp.get("status"));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Shop.fail("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** A QR code of the text, as a PNG picture of 4 pixels a module (smaller than the screens show it). */
    private static byte[] qr(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            BufferedImage img = new BufferedImage(m.getWidth() * 4, m.getHeight() * 4, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, m.get(x / 4, y / 4) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Adds a&b=c pairs (URL-encoded, UTF-8) to the map; later values win. */
    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A small multipart/form-data parser: text parts go to r.p, parts with a filename to r.files. */
    private static void multipart(byte[] body, String contentType, Shop.Req r) {
        String b = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) b = piece.substring(9).replace("\"", "");
        }
        if (b == null) return;
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headEnd = indexOf(body, crlf2, start), next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename"), type = "application/octet-stream";
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            if (name != null) {
                if (file != null) r.files.put(name, new Part(file, type.contains("*") ? "image/png" : type, data));
                else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
