package parkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Web page calls: the url of a notice (viewNotice), of a city-service page (cfUrl) and of a news
 * item (cfNews/{newsId}), and the privacy policy version. The urls point back at this server,
 * "pages/notice-99.html", "pages/notice-1-101.html", "pages/cf-2.html", "pages/news-N801.html",
 * which {@link #servePage} renders from the seed's "notices", "cfPages" and "news".
 */
class WebHandlers {

    private final ParkState state;
    private ParkServer server;

    WebHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        this.server = server;
        server.route("GET", "basic/v2/api/viewNotice", false, this::viewNotice);
        server.route("GET", "driver/v2/api/cfUrl", false, this::cfUrl);
        server.route("GET", "driver/v2/api/cfNews/{newsId}", false, this::cfNewsUrl);
        server.route("GET", "basic/v2/api/privacyPolicyVersion", false, this::privacyPolicyVersion);
    }

    /** The park's own notice of that type when there is one, else the general one. */
    private Object viewNotice(ParkServer.Call call) {
        int type = intQuery(call, "noticeType");
        String parkId = call.query.get("parkId");
        JsonObject notice = parkId == null ? null : find("notices", "noticeType", type, parkId);
        if (notice != null) {
            return url("notice-" + type + "-" + parkId);
        }
        if (find("notices", "noticeType", type, null) == null) {
            throw new ParkServer.ApiError("1101", "公告不存在");
        }
        return url("notice-" + type);
    }

    private Object cfUrl(ParkServer.Call call) {
        int type = intQuery(call, "type");
        if (find("cfPages", "type", type, null) == null) {
            throw new ParkServer.ApiError("1102", "页面不存在");
        }
        return url("cf-" + type);
    }

    private Object cfNewsUrl(ParkServer.Call call) {
        String newsId = call.pathParams.get("newsId");
        if (news(newsId) == null) {
            throw new ParkServer.ApiError("1103", "资讯不存在");
        }
        return url("news-" + newsId);
    }

    private Object privacyPolicyVersion(ParkServer.Call call) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("version", state.value("privacyPolicyVersion").getAsInt());
        return result;
    }

    /** GET pages/&lt;name&gt;.html: the page's title and text as HTML; 404 for an unknown name. */
    static void servePage(ParkState state, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceFirst("^/+pages/", "").replaceFirst("\\.html$", "");
        JsonObject page;
        synchronized (state) {
            page = new WebHandlers(state).page(name);
        }
        String html = page == null ? null
                : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(page.get("title").getAsString())
                + "</title></head><body><h3>" + escape(page.get("title").getAsString()) + "</h3><p>"
                + escape(page.get("content").getAsString()) + "</p></body></html>";
        byte[] bytes = (html == null ? "页面不存在" : html).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(html == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** notice-&lt;type&gt;[-&lt;parkId&gt;], cf-&lt;type&gt;, news-&lt;newsId&gt; or invoice-&lt;invoiceId&gt;; null when there is none. */
    private JsonObject page(String name) {
        String[] parts = name.split("-", 3);
        try {
            if (parts[0].equals("notice") && parts.length >= 2) {
                return find("notices", "noticeType", Integer.parseInt(parts[1]), parts.length == 3 ? parts[2] : null);
            } else if (parts[0].equals("cf") && parts.length == 2) {
                return find("cfPages", "type", Integer.parseInt(parts[1]), null);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (parts[0].equals("invoice") && parts.length >= 2) {
            return InvoiceHandlers.page(state, name.substring("invoice-".length()));
        }
        return parts[0].equals("news") && parts.length >= 2 ? news(name.substring("news-".length())) : null;
    }

    /** The entry of list with that type and parkId (null: the entry without a parkId). */
    private JsonObject find(String list, String typeField, int type, String parkId) {
        for (JsonElement element : state.list(list)) {
            JsonObject entry = element.getAsJsonObject();
            JsonElement entryPark = entry.get("parkId");
            boolean parkFits = parkId == null ? entryPark == null
                    : entryPark != null && entryPark.getAsString().equals(parkId);
            if (entry.get(typeField).getAsInt() == type && parkFits) {
                return entry;
            }
        }
        return null;
    }

    private JsonObject news(String newsId) {
        for (JsonElement element : state.list("news")) {
            if (element.getAsJsonObject().get("newsId").getAsString().equals(newsId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, Object> url(String page) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("url", server.getBaseUrl() + "pages/" + page + ".html");
        return result;
    }

    private static int intQuery(ParkServer.Call call, String name) {
        try {
            return Integer.parseInt(call.query.get(name));
        } catch (NumberFormatException e) {
            throw new ParkServer.ApiError("400", "参数错误");
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
