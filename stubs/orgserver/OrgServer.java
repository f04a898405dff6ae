// Stand-in for the organisation service (url/urls, QR images, device registration); authorisation always refused.
// Run: java -cp <zxing core jar> OrgServer.java [port] [data file]   (listens on 127.0.0.1, default 8808, orgs.txt)
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OrgServer {
    // organisation code -> its addresses, each {type, mode, url}
    static final Map<String, List<String[]>> orgs = new LinkedHashMap<>();
    // device name -> its registration reply
    static final Map<String, String> devices = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        Path data = Path.of(args.length > 1 ? args[1] : Path.of(OrgServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("orgs.txt").toString());
        // lines: code|type|mode|url
        for (String line : Files.readAllLines(data)) {
            String[] f = line.split("\\|", 4);
            if (f.length == 4 && !line.startsWith("#")) orgs.computeIfAbsent(f[0], k -> new ArrayList<>()).add(new String[]{f[1], f[2], f[3]});
        }
        // a plain HTTP/1.1 server: the JDK's HttpServer refuses request lines that are no valid URI, such as the
        // QR image request with an unencoded "|", which the app sends as it is
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("orgserver listening on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    // one request a connection: request line, headers, a body of Content-Length bytes
    static void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] line = readLine(in).split(" ");
            int length = 0;
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            }
            HttpExchange ex = new HttpExchange(line[0], line[1], in.readNBytes(length), socket.getOutputStream());
            switch (ex.path) {
                case "/api/url/urls" -> urls(ex);
                case "/api/organization/auth_code", "/api/org_code/generate" -> refuse(ex);
                case "/api/qrcode/show.html" -> qrcode(ex);
                case "/jh/get/device/info" -> device(ex);
                default -> reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.out.println("error " + e);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') line.write(c);
        return line.toString(StandardCharsets.UTF_8);
    }

    static final class HttpExchange {
        final String method, uri, path, query;
        final byte[] body;
        final OutputStream out;

        HttpExchange(String method, String uri, byte[] body, OutputStream out) {
            int q = uri.indexOf('?');
            this.method = method;
            this.uri = uri;
            this.path = q < 0 ? uri : uri.substring(0, q);
            this.query = q < 0 ? null : uri.substring(q + 1);
            this.body = body;
            this.out = out;
        }
    }

    static Map<String, List<String>> params(String query) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    static String first(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null ? "" : v.get(0);
    }

    static String form(HttpExchange ex) {
        return new String(ex.body, StandardCharsets.UTF_8);
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        ex.out.write(body);
        ex.out.flush();
    }

    static void json(HttpExchange ex, String json) throws IOException {
        System.out.println(ex.method + " " + ex.uri + " -> " + json);
        reply(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    // addresses of the organisation "code" whose type and mode are among those asked for
    static void urls(HttpExchange ex) throws IOException {
        Map<String, List<String>> p = params(form(ex));
        String code = first(p, "code");
        List<String[]> held = orgs.get(code);
        if (code.isEmpty()) {
            json(ex, "{\"success\":false,\"message\":\"organisation code is empty\",\"data\":null}");
            return;
        }
        if (held == null) {
            json(ex, "{\"success\":false,\"message\":" + quote("unknown organisation " + code) + ",\"data\":null}");
            return;
        }
        List<String> types = p.getOrDefault("type[]", List.of()), modes = p.getOrDefault("mode[]", List.of());
        StringBuilder data = new StringBuilder();
        for (String[] u : held) {
            if (!types.contains(u[0]) || !modes.contains(u[1])) continue;
            if (data.length() > 0) data.append(',');
            data.append("{\"type\":").append(quote(u[0])).append(",\"mode\":").append(quote(u[1])).append(",\"url\":").append(quote(u[2])).append('}');
        }
        json(ex, "{\"success\":true,\"message\":\"\",\"data\":[" + data + "]}");
    }

    // authorisation is a licence check of the real service: the stand-in always refuses it
    static void refuse(HttpExchange ex) throws IOException {
        System.out.println("refusing " + form(ex));
        json(ex, "{\"success\":false,\"message\":\"authorisation refused: no licence service here\",\"data\":null}");
    }

    // a PNG of the QR code of "data"
    static void qrcode(HttpExchange ex) throws IOException {
        String data = first(params(ex.query), "data");
        try {
            BitMatrix m = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            System.out.println("GET qrcode " + data);
            reply(ex, 200, "image/png", png.toByteArray());
        } catch (Exception e) {
            reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // registers the device named; the same name gets the same id and data key again (the key only goes on
    // to the acceleration core, whose registration the stand-in core refuses)
    static void device(HttpExchange ex) throws IOException {
        Map<String, List<String>> p = params(ex.query);
        String name = first(p, "deviceName"), remark = first(p, "remark");
        if (name.isEmpty() || first(p, "sign").isEmpty()) {
            json(ex, "{\"error\":\"device name and sign are required\"}");
            return;
        }
        String reply;
        synchronized (devices) {
            reply = devices.get(name);
            if (reply == null) {
                reply = "{\"deviceName\":" + quote(name) + ",\"remark\":" + quote(remark) + ",\"deviceId\":" + quote(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString())
                        + ",\"dataKey\":" + quote(UUID.randomUUID().toString()) + "}";
                devices.put(name, reply);
            }
        }
        json(ex, reply);
    }
}
