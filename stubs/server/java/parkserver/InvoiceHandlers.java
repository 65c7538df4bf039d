package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Invoices: the driver's invoiceable bills (seed "invoiceableBills", invoiceType 1 parking, 2 bag),
 * the invoice for bills of one park (an entry of "invoices"; its bills are no longer invoiceable),
 * the invoices issued, one invoice, and sending an invoice again to an e-mail address. An invoice's
 * page, "pages/invoice-&lt;invoiceId&gt;.html", is rendered by {@link #page}.
 */
class InvoiceHandlers {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private final ParkState state;
    private ParkServer server;

    InvoiceHandlers(ParkState state) {
        this.state = state;
    }

    void register(ParkServer server) {
        this.server = server;
        server.route("GET", "invoice/v2/api/invoiceableParkingBills", true, call -> invoiceableBills(call, 1));
        server.route("GET", "invoice/v2/api/invoiceableBagBills", true, call -> invoiceableBills(call, 2));
        server.route("POST", "invoice/v2/api/getInvoiceUrl", true, this::createInvoice);
        server.route("GET", "invoice/v2/api/invoiceRecords", true, this::invoices);
        server.route("GET", "invoice/v2/api/invoiceDetail", true, call -> view(invoice(call, call.query.get("invoiceId"))));
        server.route("POST", "invoice/v2/api/resendInvoice", true, this::resendInvoice);
    }

    /** Newest first. */
    private Object invoiceableBills(ParkServer.Call call, int invoiceType) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject bill : owned("invoiceableBills", call.driver)) {
            if (bill.get("invoiceType").getAsInt() == invoiceType) {
                bills.add(strip(bill));
            }
        }
        bills.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        return page(call, bills);
    }

    /** The chosen bills must all be the driver's invoiceable bills of that type at that park. */
    private Object createInvoice(ParkServer.Call call) {
        int invoiceType = call.body.has("invoiceType") ? call.body.get("invoiceType").getAsInt() : 0;
        String parkId = call.bodyString("parkId");
        JsonArray orderIds = call.body.has("orderIds") ? call.body.getAsJsonArray("orderIds") : new JsonArray();
        if (orderIds.isEmpty()) {
            throw new ParkServer.ApiError("1301", "请选择开票记录");
        }
        List<JsonObject> bills = new ArrayList<>();
        int amount = 0;
        for (JsonElement orderId : orderIds) {
            JsonObject bill = null;
            for (JsonObject b : owned("invoiceableBills", call.driver)) {
                if (b.get("recordId").getAsString().equals(orderId.getAsString())) {
                    bill = b;
                }
            }
            if (bill == null || bill.get("invoiceType").getAsInt() != invoiceType) {
                throw new ParkServer.ApiError("1302", "记录不存在或已开票");
            }
            if (!bill.get("parkId").getAsString().equals(parkId)) {
                throw new ParkServer.ApiError("1303", "只能为同一停车场的记录开票");
            }
            bills.add(bill);
            amount += bill.get("amount").getAsInt();
        }
        String id = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (state.list("invoices").size() + 1);
        JsonObject invoice = new JsonObject();
        invoice.addProperty("invoiceId", "I" + id);
        invoice.addProperty("groupId", "G" + id);
        invoice.addProperty("driverId", call.driver.driverId);
        invoice.addProperty("invoiceType", invoiceType);
        invoice.addProperty("parkId", parkId);
        invoice.addProperty("parkName", bills.get(0).get("parkName").getAsString());
        invoice.addProperty("amount", amount);
        invoice.add("orderIds", orderIds);
        invoice.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        state.list("invoices").add(invoice);
        for (JsonObject bill : bills) {
            state.list("invoiceableBills").remove(bill);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("url", url(invoice));
        return result;
    }

    /** Newest first. */
    private Object invoices(ParkServer.Call call) {
        List<JsonObject> invoices = new ArrayList<>();
        for (JsonObject invoice : owned("invoices", call.driver)) {
            invoices.add(0, view(invoice));
        }
        return page(call, invoices);
    }

    private Object resendInvoice(ParkServer.Call call) {
        JsonObject invoice = invoice(call, call.bodyString("invoiceId"));
        String email = call.bodyString("email");
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new ParkServer.ApiError("1304", "邮箱地址不正确");
        }
        invoice.addProperty("email", email);
        return null;
    }

    /** pages/invoice-&lt;invoiceId&gt;.html: the invoice's park, amount and orders; null when there is none. */
    static JsonObject page(ParkState state, String invoiceId) {
        for (JsonElement element : state.list("invoices")) {
            JsonObject invoice = element.getAsJsonObject();
            if (invoice.get("invoiceId").getAsString().equals(invoiceId)) {
                JsonObject page = new JsonObject();
                page.addProperty("title", "电子发票 " + invoiceId);
                page.addProperty("content", String.format("%s，金额%.2f元，订单%s", invoice.get("parkName").getAsString(),
                        invoice.get("amount").getAsInt() / 100.0, invoice.get("orderIds")));
                return page;
            }
        }
        return null;
    }

    private JsonObject invoice(ParkServer.Call call, String invoiceId) {
        for (JsonObject invoice : owned("invoices", call.driver)) {
            if (invoice.get("invoiceId").getAsString().equals(invoiceId)) {
                return invoice;
            }
        }
        throw new ParkServer.ApiError("1305", "发票不存在");
    }

    /** The invoice as the app reads it (InvoiceInfo's fields), with its page's url. */
    private JsonObject view(JsonObject invoice) {
        JsonObject copy = strip(invoice);
        copy.addProperty("url", url(invoice));
        return copy;
    }

    /** An entry without its owner. */
    private static JsonObject strip(JsonObject entry) {
        JsonObject copy = entry.deepCopy();
        copy.remove("driverId");
        return copy;
    }

    private String url(JsonObject invoice) {
        return server.getBaseUrl() + "pages/invoice-" + invoice.get("invoiceId").getAsString() + ".html";
    }

    private List<JsonObject> owned(String list, ParkState.Driver driver) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : state.list(list)) {
            if (element.getAsJsonObject().get("driverId").getAsLong() == driver.driverId) {
                entries.add(element.getAsJsonObject());
            }
        }
        return entries;
    }

    /** Page pageNo (from 1) of pageSize entries, with the total. */
    static Map<String, Object> page(ParkServer.Call call, List<JsonObject> entries) {
        int pageNo;
        int pageSize;
        try {
            pageNo = Integer.parseInt(call.query.get("pageNo"));
            pageSize = Integer.parseInt(call.query.get("pageSize"));
        } catch (NumberFormatException e) {
            throw new ParkServer.ApiError("400", "参数错误");
        }
        int from = Math.min(Math.max(pageNo - 1, 0) * pageSize, entries.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", entries.subList(from, Math.min(from + Math.max(pageSize, 0), entries.size())));
        result.put("total", entries.size());
        return result;
    }
}
