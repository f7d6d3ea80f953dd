/*
 * Stand-in for the video site that SearchFragment scrapes (its search result pages and their
 * thumbnails), which no machine here reaches. It is a small HTTP server on 127.0.0.1 that the JVM
 * uses as its HTTP proxy, so the app's URLs stay as written. It searches a catalogue of its own for
 * the keyword in the path and renders the matches in the markup of the site's result page, with
 * relative links; each thumbnail URL it prints is answered with a small plain image.
 */
package com.velterix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class VideoSite {
    /** Rows of id, title, length, date, views. A row without a length has no preview, one without a date no media block. */
    public static final String[][] CATALOGUE = {
            {"x7jv101", "Java in ten minutes", "10:05", "2 years ago", "15,204 views"},
            {"x7jv102", "Learn Java streams", "24:31", "3 months ago", "1,208 views"},
            {"x7kt201", "Kotlin for Java developers", "41:10", "1 year ago", "830 views"},
            {"x7ck301", "Pancakes without eggs", "03:12", "5 days ago", "92 views"},
            {"x7ck302", "Quick pancakes for two", "05:48", "2 weeks ago", "411 views"},
    };
    private static final Pattern SEARCH = Pattern.compile("/vn/relevance/search/(.+)/1");
    private static final Pattern THUMB = Pattern.compile("/thumb/(\\w+)\\.png");

    /** Every path asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final String[][] catalogue;
    private final HttpServer server;

    private VideoSite(String[][] catalogue) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Starts the site on a free port and points the JVM's HTTP proxy at it. */
    public static VideoSite start(String[]... catalogue) throws IOException {
        return new VideoSite(catalogue.length == 0 ? CATALOGUE : catalogue);
    }

    /** Stops answering; the proxy setting stays, so the site is then unreachable. */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Matcher search = SEARCH.matcher(path);
        Matcher thumb = THUMB.matcher(path);
        if (search.matches()) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            send(exchange, "text/html; charset=utf-8", page(search.group(1), host).getBytes(StandardCharsets.UTF_8));
        } else if (thumb.matches()) {
            send(exchange, "image/png", thumbnail(thumb.group(1)));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String page(String keyword, String host) {
        StringBuilder html = new StringBuilder("<html><head><title>" + escape(keyword) + " - Search</title></head><body>"
                + "<div id=\"content\"><div class=\"row\"><div class=\"js-list-list col-8\">");
        for (String[] video : catalogue) {
            if (!video[1].toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) continue;
            String id = video[0], title = escape(video[1]);
            html.append("<div class=\"sd_video_listitem media mrg-btm-xl js-item \" data-video-id=\"").append(id).append("\">");
            if (video[2] != null) {
                html.append("<div class=\"sd_video_preview media-img mrg-end-lg span-3\" data-id=\"").append(id).append("\">")
                        .append("<a class=\"id_").append(id).append(" preview_link js-track \" href=\"/video/").append(id).append("\">")
                        .append("<div class=\"badge badge--duration\">").append(video[2]).append("</div>")
                        .append("<img class=\"preview\" title=\"").append(title)
                        .append("\" data-src=\"http://").append(host).append("/thumb/").append(id).append(".png\"></a></div>");
            }
            if (video[3] != null) {
                html.append("<div class=\"media-block\"><h3 class=\"title\"><a href=\"/video/").append(id).append("\">")
                        .append(title).append("</a></h3><div class=\"owner\"><span class=\"date\">").append(video[3])
                        .append("</span></div><div class=\"views\">").append(video[4]).append("</div></div>");
            }
            html.append("</div>");
        }
        return html.append("</div></div></div></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // One plain colour an id, so thumbnails tell videos apart.
    private static byte[] thumbnail(String id) throws IOException {
        BufferedImage image = new BufferedImage(120, 68, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
