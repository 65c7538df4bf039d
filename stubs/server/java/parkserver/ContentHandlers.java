package parkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Content: the home page's news list, and the ads. An ad of the seed's "ads" is placed either in
 * a city ("cityName"; "全国": in every city), for the home banner and the splash screen, or in an
 * ad space ("eventType", e.g. 23 the mine page, 6 the bill detail). Each ad's picture ("picture",
 * a path on this server) is served as a PNG of its "color"; its "link" is a web page (a path on this
 * server, or a full url; empty: none) for clickType 0, a mini program "userName,path" for clickType 1. Every
 * query of an ad space is counted in "adViews" with the device facts it came with.
 */
class ContentHandlers {

    private static final String WHOLE_NATION = "全国";

    private final ParkState state;
    private ParkServer server;

    ContentHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        this.server = server;
        server.route("GET", "driver/v2/api/cfNews", false, this::news);
        server.route("GET", "publicity/v2/api/advertisings", false, this::cityAds);
        server.route("POST", "publicity/v2/api/adverts", false, this::spaceAds);
    }

    private Object news(ParkServer.Call call) {
        List<JsonElement> list = new ArrayList<>();
        state.list("news").forEach(list::add);
        return page(list);
    }

    /** The ads of the city and the nationwide ones; only those for the whole nation, as AdItem. */
    private Object cityAds(ParkServer.Call call) {
        String city = call.query.getOrDefault("cityName", "");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement element : state.list("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.has("cityName") && (ad.get("cityName").getAsString().equals(city)
                    || ad.get("cityName").getAsString().equals(WHOLE_NATION))) {
                JsonObject item = new JsonObject();
                item.add("title", ad.get("title"));
                item.addProperty("imageUrl", pictureUrl(ad));
                item.addProperty("link", link(ad));
                item.add("type", ad.get("type"));
                item.addProperty("resourceUrl", pictureUrl(ad));
                item.add("duration", ad.get("duration"));
                item.add("clickType", ad.get("clickType"));
                item.addProperty("clickParam", link(ad));
                list.add(item);
            }
        }
        return page(list);
    }

    /** The ads of the body's eventType, as AdInfo; the query is counted. */
    private Object spaceAds(ParkServer.Call call) {
        JsonElement eventType = call.body.get("eventType");
        if (eventType == null || eventType.isJsonNull()) {
            throw new ParkServer.ApiError("400", "参数错误");
        }
        state.list("adViews").add(call.body.deepCopy());
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement element : state.list("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.has("eventType") && ad.get("eventType").getAsInt() == eventType.getAsInt()) {
                JsonObject item = new JsonObject();
                item.add("mediaType", ad.get("type"));
                item.addProperty("mediaUrl", pictureUrl(ad));
                item.add("interval", ad.get("interval"));
                item.add("linkType", ad.get("clickType"));
                item.addProperty("linkUrl", link(ad));
                list.add(item);
            }
        }
        return page(list);
    }

    private String pictureUrl(JsonObject ad) {
        return server.getBaseUrl() + ad.get("picture").getAsString();
    }

    private String link(JsonObject ad) {
        String link = ad.get("link").getAsString();
        boolean onThisServer = ad.get("clickType").getAsInt() == 0 && !link.isEmpty() && !link.contains("://");
        return onThisServer ? server.getBaseUrl() + link : link;
    }

    /** GET ads/&lt;name&gt;: the picture of the ad with that path, a PNG of its colour; 404 for none. */
    static void servePicture(ParkState state, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String color = null;
        synchronized (state) {
            for (JsonElement element : state.list("ads")) {
                if (element.getAsJsonObject().get("picture").getAsString().equals(path)) {
                    color = element.getAsJsonObject().get("color").getAsString();
                }
            }
        }
        byte[] bytes = "图片不存在".getBytes(StandardCharsets.UTF_8);
        if (color != null) {
            BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.decode(color));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            bytes = png.toByteArray();
        }
        exchange.getResponseHeaders().set("Content-Type", color == null ? "text/plain; charset=utf-8" : "image/png");
        exchange.sendResponseHeaders(color == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> page(List<JsonElement> list) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("total", list.size());
        return result;
    }
}
