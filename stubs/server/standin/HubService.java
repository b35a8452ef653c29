package standin;

import static standin.StandInServer.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the hub/book data service (WebServicesRetrofix): /DataService.svc/json/<Op>.
 * Every answer is the service's envelope {"<Op>Result": "<JSON string of ErrorCode, ErrorMessage, Data>"};
 * GetCustomerInfo answers a JSON string literal holding that inner object, as its caller parses it.
 */
public class HubService implements HttpHandler {
    static final int NEED_LOGIN = 100, NOT_FOUND = 101, NEED_ACTIVE_CODE = 102;
    private final JsonObject db;

    public HubService(JsonObject db) {
        this.db = db;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String op = StandInServer.op(ex);
        Map<String, String> p = StandInServer.params(ex);
        JsonObject inner;
        synchronized (db) {
            inner = answer(op, p, ex.getRequestHeaders().getFirst("CustomerId"));
        }
        String innerJson = StandInServer.json(ex, inner);
        if (op.equals("GetCustomerInfo")) {
            StandInServer.sendJson(ex, StandInServer.GSON.toJson(new JsonPrimitive(innerJson)));
            return;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty(op.equals("GetAppInfoV2") ? "GetAppInfoV2Result" : op + "Result", innerJson);
        StandInServer.sendJson(ex, StandInServer.GSON.toJson(envelope));
    }

    private JsonObject answer(String op, Map<String, String> p, String customerId) {
        switch (op) {
            case "GetAppFeatureList": {
                int size = num(p.get("Size"), 10);
                int last = num(p.get("LastAppId"), 0);
                JsonArray page = new JsonArray();
                // A page starts with the app LastAppId itself (its caller drops that first item).
                for (JsonObject app : sorted("apps", "AppId")) {
                    if (app.get("IsPublic").getAsBoolean() && app.get("AppId").getAsInt() >= last && page.size() < size) {
                        page.add(app);
                    }
                }
                return result(0, "", page);
            }
            case "GetAppInfoV2": {
                JsonObject app = find("apps", "AppCode", p.get("AppCode"));
                if (app == null) {
                    return result(NOT_FOUND, "Không tìm thấy ứng dụng có mã " + p.get("AppCode"), null);
                }
                JsonObject customer = find("customers", "CustomerId", customerId);
                if (app.get("NeedLogin").getAsBoolean() && customer == null) {
                    return result(NEED_LOGIN, "Bạn cần đăng nhập để xem ứng dụng này", app);
                }
                if (app.get("IsRequireActiveCode").getAsBoolean()
                        && (customer == null || !customer.getAsJsonArray("Apps").contains(app.get("AppId")))) {
                    return result(NEED_ACTIVE_CODE, "Ứng dụng cần mã kích hoạt", app);
                }
                return result(0, "", app);
            }
            case "GetBookByBookSet": {
                long set = num(p.get("BookSetId"), 0);
                int size = num(p.get("Size"), 20);
                int last = num(p.get("LastId"), 0);
                JsonArray page = new JsonArray();
                for (JsonObject book : sorted("books", "BookId")) {
                    if (book.getAsJsonObject("BookSet").get("BookSetId").getAsLong() == set
                            && book.get("BookId").getAsInt() > last && page.size() < size) {
                        page.add(book);
                    }
                }
                return result(0, "", page);
            }
            case "GetBookPage": {
                int bookId = num(p.get("BookId"), 0);
                JsonArray pages = new JsonArray();
                for (JsonObject page : sorted("pages", "PageNumber")) {
                    if (page.get("BooId").getAsInt() == bookId) pages.add(page);
                }
                return result(0, "", pages);
            }
            case "GetIncreaseBookViewCount": {
                JsonObject book = find("books", "BookId", p.get("BookId"));
                if (book == null) return result(NOT_FOUND, "Không tìm thấy sách", null);
                book.addProperty("Views", book.get("Views").getAsInt() + 1);
                return result(0, "", book.get("Views"));
            }
            case "GetCustomerInfo": {
                JsonObject customer = find("customers", "CustomerId", p.get("CustomerId"));
                return customer == null ? result(NOT_FOUND, "Không tìm thấy khách hàng", null) : result(0, "", customer);
            }
            default:
                return result(NOT_FOUND, "Unknown operation " + op, null);
        }
    }


    private List<JsonObject> sorted(String table, String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) rows.add(e.getAsJsonObject());
        rows.sort(Comparator.comparingLong(o -> o.get(key).getAsLong()));
        return rows;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (value != null && v != null && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
