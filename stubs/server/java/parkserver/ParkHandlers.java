package parkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parks: the parks near a point (or those of them that sell bags), nearest first, with their
 * distance; the live state of parks by ids; the cities the service runs in ("cities"); one park's details; the
 * driver's collection (collect, uncollect, paged list, newest first); and the app's share link.
 * Parks are the seed's "parks" (a park withdrawn from service has "isDelete": 1: it is no longer
 * found nearby but stays in the collections that hold it), collections its "collectedParks".
 */
class ParkHandlers {

    /** A park is short of spaces when fewer than this share of its spaces is left. */
    private static final double SHORT_SHARE = 0.1;
    /** How far from the point a park counts as nearby. */
    private static final int NEARBY_RADIUS_M = 5000;
    private static final double EARTH_RADIUS_M = 6371000;

    private final ParkState state;

    ParkHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        server.route("GET", "dealer/v2/api/nearbyParks", false, this::nearbyParks);
        server.route("GET", "dealer/v2/api/nearbyParksPro", false, this::nearbyParks);
        server.route("POST", "dealer/v2/api/leftParkSpaceNum", false, this::leftSpaces);
        server.route("GET", "dealer/v2/api/citys", false, this::cities);
        server.route("GET", "dealer/v2/api/parks", false, this::park);
        server.route("POST", "dealer/v2/api/collectParks", true, this::collect);
        server.route("DELETE", "dealer/v2/api/collectParks/{parkId}", true, this::uncollect);
        server.route("GET", "dealer/v2/api/collectParks", true, this::collectedParks);
        server.route("GET", "dealer/v2/api/shareApp", false, this::shareApp);
    }

    /** supportBag 1 (nearbyParksPro): only the parks that sell bags. */
    private Object nearbyParks(ParkServer.Call call) {
        double lat = coordinate(call.query.get("destLat"));
        double lng = coordinate(call.query.get("destLng"));
        boolean bagOnly = "1".equals(call.query.get("supportBag"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : state.list("parks")) {
            JsonObject park = element.getAsJsonObject();
            int distance = distance(lat, lng, park);
            if (!isDeleted(park) && distance <= NEARBY_RADIUS_M && (!bagOnly || park.get("supportBag").getAsInt() == 1)) {
                JsonObject item = view(park, call.driver);
                item.addProperty("distance", distance);
                list.add(item);
            }
        }
        list.sort(Comparator.comparingInt(item -> item.get("distance").getAsInt()));
        if (!list.isEmpty()) {
            list.get(0).addProperty("isMostNearest", 1);
        }
        return page(list, list.size());
    }

    /** isOnline, leftParkSpaceNum and isShort of the parks whose ids the body lists; unknown ids are left out. */
    private Object leftSpaces(ParkServer.Call call) {
        JsonElement ids = call.body.get("ids");
        if (ids == null || !ids.isJsonArray()) {
            throw new ParkServer.ApiError("400", "参数错误");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            for (JsonElement element : state.list("parks")) {
                JsonObject park = element.getAsJsonObject();
                if (park.get("parkId").getAsLong() == id.getAsLong()) {
                    JsonObject item = new JsonObject();
                    item.add("parkId", park.get("parkId"));
                    item.add("isOnline", park.get("isOnline"));
                    item.add("leftParkSpaceNum", park.get("leftParkSpaceNum"));
                    item.addProperty("isShort", isShort(park));
                    list.add(item);
                }
            }
        }
        return page(list, list.size());
    }

    private Object cities(ParkServer.Call call) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", state.list("cities"));
        result.put("total", state.list("cities").size());
        return result;
    }

    /** isCollected tells whether the calling driver (none: logged out) collected it. */
    private Object park(ParkServer.Call call) {
        return view(park(call.query.get("parkId")), call.driver);
    }

    private Object collect(ParkServer.Call call) {
        JsonObject park = park(call.bodyString("id"));
        if (isDeleted(park)) {
            throw new ParkServer.ApiError("1302", "停车场已删除");
        }
        if (collection(call.driver, park) != null) {
            throw new ParkServer.ApiError("1303", "已收藏该停车场");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("driverId", call.driver.driverId);
        entry.add("parkId", park.get("parkId"));
        state.list("collectedParks").add(entry);
        return null;
    }

    private Object uncollect(ParkServer.Call call) {
        JsonObject entry = collection(call.driver, park(call.pathParams.get("parkId")));
        if (entry == null) {
            throw new ParkServer.ApiError("1304", "未收藏该停车场");
        }
        state.list("collectedParks").remove(entry);
        return null;
    }

    private Object collectedParks(ParkServer.Call call) {
        int pageNo = positive(call.query.get("pageNo"));
        int pageSize = positive(call.query.get("pageSize"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : state.list("collectedParks")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("driverId").getAsLong() == call.driver.driverId) {
                all.add(0, view(park(entry.get("parkId").getAsString()), call.driver));
            }
        }
        int from = Math.min((pageNo - 1) * pageSize, all.size());
        return page(all.subList(from, Math.min(from + pageSize, all.size())), all.size());
    }

    /** The link a shared app (or park, with its id) opens. */
    private Object shareApp(ParkServer.Call call) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("phone", state.value("shareAppUrl").getAsString());
        return result;
    }

    private JsonObject park(String parkId) {
        for (JsonElement element : state.list("parks")) {
            if (element.getAsJsonObject().get("parkId").getAsString().equals(parkId)) {
                return element.getAsJsonObject();
            }
        }
        throw new ParkServer.ApiError("1301", "停车场不存在");
    }

    private JsonObject collection(ParkState.Driver driver, JsonObject park) {
        for (JsonElement element : state.list("collectedParks")) {
            JsonObject entry = element.getAsJsonObject();
            if (driver != null && entry.get("driverId").getAsLong() == driver.driverId
                    && entry.get("parkId").getAsLong() == park.get("parkId").getAsLong()) {
                return entry;
            }
        }
        return null;
    }

    /** The park as the app reads it (ParkInfo's fields), for driver (null: logged out). */
    private JsonObject view(JsonObject park, ParkState.Driver driver) {
        JsonObject item = park.deepCopy();
        item.remove("feeRule");
        item.addProperty("isCollected", collection(driver, park) == null ? 0 : 1);
        item.addProperty("isShort", isShort(park));
        item.addProperty("shareUrl", state.value("shareAppUrl").getAsString() + "?parkId=" + park.get("parkId").getAsString());
        return item;
    }

    private static int isShort(JsonObject park) {
        return park.get("leftParkSpaceNum").getAsInt() < SHORT_SHARE * park.get("totalParkSpaceNum").getAsInt() ? 1 : 0;
    }

    private static boolean isDeleted(JsonObject park) {
        return park.has("isDelete") && park.get("isDelete").getAsInt() == 1;
    }

    /** Metres along the earth's surface from (lat, lng) to the park (haversine). */
    private static int distance(double lat, double lng, JsonObject park) {
        double parkLat = park.get("latitude").getAsDouble();
        double parkLng = park.get("longitude").getAsDouble();
        double a = Math.pow(Math.sin(Math.toRadians(parkLat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(parkLat)) * Math.pow(Math.sin(Math.toRadians(parkLng - lng) / 2), 2);
        return (int) Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a)));
    }

    private static Map<String, Object> page(List<JsonObject> list, int total) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("total", total);
        return result;
    }

    private static double coordinate(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            throw new ParkServer.ApiError("400", "参数错误");
        }
    }

    private static int positive(String value) {
        try {
            int number = Integer.parseInt(value);
            if (number > 0) {
                return number;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ParkServer.ApiError("400", "参数错误");
    }
}
