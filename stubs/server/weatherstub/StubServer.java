// Stand-in for the weather API, rain tiles, static map images and NEXRAD radar images/world files/frame lists used by the app.
package weatherstub;

import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.imageio.ImageIO;

public class StubServer {
    private static final String[] ICONS = {"clear", "partly-cloudy", "cloudy", "rain", "fog", "wind", "snow", "sleet"};
    private static final DateTimeFormatter FRAME =
            DateTimeFormatter.ofPattern("yyyyMMdd_HHmm").withZone(ZoneOffset.UTC);
    private static final Pattern RADAR =
            Pattern.compile("/radar/(\\w+)/([^/_]+)(/|_\\1_0|/\\2_(\\d{8}_\\d{4})_\\1)(\\.gif|\\.gfw|)");
    private static Map<String, double[]> stations;

    public static synchronized String start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        if (stations == null) {
            stations = new HashMap<>();
            for (String line : Files.readAllLines(Path.of("src/main/res/raw/nexrad_stations.txt"))) {
                String[] f = line.split(" ");
                stations.put(f[0], new double[] {Double.parseDouble(f[1]), Double.parseDouble(f[2])});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /**
     * Weather here is computed rather than observed as a real service reports it: a base that
     * falls 0.45 per degree of latitude, a daily swing peaking near 15:00 local solar time, and a
     * slow drift, rounded to one decimal.
     */
    public static double temperature(double latitude, double longitude, long time) {
        double hour = (time / 3600.0 + longitude / 15) % 24;
        double t = 28 - 0.45 * Math.abs(latitude) + 6 * Math.sin((hour - 9) * Math.PI / 12)
                + 3 * Math.sin(time / 86400.0);
        return Math.round(t * 10) / 10.0;
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try {
            body = respond(ex.getRequestURI().getPath(), ex.getRequestURI().getQuery());
        } catch (RuntimeException e) {
            body = null;
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static byte[] respond(String path, String query) throws IOException {
        String[] p = path.split("[/,]|\\.png");
        if (path.matches("/weather/forecast/[^/,]+/-?[\\d.]+,-?[\\d.]+")) {
            return forecast(Double.parseDouble(p[4]), Double.parseDouble(p[5])).getBytes();
        } else if (path.matches("/tiles/\\d+/\\d+/\\d+\\.png")) {
            return tile(Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]));
        }
        return path.equals("/staticmap/") ? staticMap(query) : radar(RADAR.matcher(path));
    }

    /**
     * Unlike a real forecast service, the time zone is the longitude rounded to 15-degree steps
     * and given as an Etc/GMT name, not the place's civil zone: lng 13.40 gives off 1 and
     * Etc/GMT-1.
     */
    private static String forecast(double lat, double lng) {
        long now = System.currentTimeMillis() / 1000;
        int off = (int) Math.round(lng / 15);
        long midnight = Math.floorDiv(now + off * 3600L, 86400) * 86400 - off * 3600L;
        StringBuilder sb = new StringBuilder(String.format(Locale.ROOT, "{\"latitude\":%s,\"longitude\":%s,"
                + "\"timezone\":\"Etc/GMT%s\",\"currently\":%s,\"hourly\":{\"data\":[", lat, lng,
                off == 0 ? "" : off > 0 ? "-" + off : "+" + -off, point(lat, lng, now, off)));
        for (int i = 0; i < 56; i++) {
            sb.append(i == 48 ? "]},\"daily\":{\"data\":[" : i > 0 ? "," : "");
            sb.append(point(lat, lng, i < 48 ? now / 3600 * 3600 + i * 3600L : midnight + (i - 48) * 86400L, off));
        }
        return sb.append("]}}").toString();
    }

    private static String point(double lat, double lng, long time, int off) {
        double temp = temperature(lat, lng, time);
        int k = Math.floorMod(Math.round(lat * 10 + lng * 10) + time / 10800, 6);
        k = k == 3 && temp < 2 ? (temp < 0 ? 6 : 7) : k;
        int hour = Math.floorMod(time / 3600 + off, 24);
        return String.format(Locale.ROOT, "{\"time\":%d,\"icon\":\"%s%s\",\"temperature\":%.1f,"
                + "\"windSpeed\":%.1f,\"windBearing\":%d}", time,
                ICONS[k], k > 1 ? "" : hour < 6 || hour > 17 ? "-night" : "-day",
                temp, 4 + 3 * Math.sin(time / 20000.0 + lat) + Math.abs(lng) % 3,
                Math.floorMod(Math.round(lat * 7 + lng * 3) + time / 3600 * 5, 360));
    }

    /**
     * Only size and maptype are read from the query, and the picture is a flat fill with a grid
     * and a centre dot, not a rendered map, whatever centre, zoom or markers were asked for.
     */
    private static byte[] staticMap(String query) throws IOException {
        String[] size = query.replaceAll(".*size=(\\d+)x(\\d+).*", "$1 $2").split(" ");
        int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
        Color fill = new Color(query.contains("maptype=satellite") ? 0x1F4D2B
                : query.contains("maptype=hybrid") ? 0x4B4226 : 0xE4EAC8);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(fill);
        g.fillRect(0, 0, w, h);
        g.setColor(fill.darker());
        for (int i = 0; i < Math.max(w, h); i += 50) {
            g.drawLine(i, 0, i, h);
            g.drawLine(0, i, w, i);
        }
        g.setColor(Color.DARK_GRAY);
        g.fillOval(w / 2 - 4, h / 2 - 4, 8, 8);
        return encode(img, "png");
    }

    private static byte[] tile(int z, int x, int y) throws IOException {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x30, 0x70, 0xFF, 0x40));
        g.fillRect(0, 0, 256, 256);
        g.setColor(new Color(0x30, 0x70, 0xFF, 0x90));
        int s = Math.floorMod(x * 7919 + y * 104729 + z * 31, 10007);
        g.fillOval(s % 40, s / 40 % 40, 180 + s % 36, 170 + s % 50);
        return encode(img, "png");
    }

    /**
     * Frames are ovals drawn from a per-station seed that shift with time, plus a fixed red disc
     * in the centre, not real scans.
     */
    private static byte[] radar(Matcher m) throws IOException {
        double[] s = m.matches() ? stations.get(m.group(2)) : null;
        if (s == null || m.group(3).equals("/") != m.group(5).isEmpty()) {
            return null;
        }
        long time = m.group(4) == null ? System.currentTimeMillis() / 1000 / 300 * 300
                : FRAME.parse(m.group(4), Instant::from).getEpochSecond();
        if (m.group(5).isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (long t = time - 1500; t <= time; t += 300) {
                sb.append(m.group(2) + "_" + FRAME.format(Instant.ofEpochSecond(t)) + "_" + m.group(1) + ".gif\n");
            }
            return sb.toString().getBytes();
        } else if (m.group(5).equals(".gfw")) {
            return String.format(Locale.ROOT, "0.01\n0.0\n0.0\n-0.01\n%.3f\n%.3f\n", s[1] - 1.5, s[0] + 1.5).getBytes();
        }
        int[] c = m.group(1).equals("N0R") ? new int[] {0, 0x00C000, 0xFFFF00, 0xFF0000}
                : new int[] {0, 0x00A0FF, 0xFF00FF, 0xFF0000};
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, 4, c, 0, false, 0, DataBuffer.TYPE_BYTE));
        Graphics2D g = img.createGraphics();
        Random rnd = new Random(m.group(2).hashCode());
        for (int i = 0; i < 6; i++) {
            int x = Math.floorMod(rnd.nextInt(300) + time / 150 * (1 + i % 3), 300), y = rnd.nextInt(300);
            int w = 20 + rnd.nextInt(50);
            g.setColor(new Color(c[1]));
            g.fillOval(x - w, y - w / 2, w * 2, w);
            g.setColor(new Color(c[2]));
            g.fillOval(x - w / 2, y - w / 4, w, w / 2);
        }
        g.setColor(Color.RED);
        g.fillOval(125, 125, 50, 50);
        return encode(img, "gif");
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
