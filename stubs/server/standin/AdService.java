package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the ad server SplassScreen asks (POST /api/Ads/GetAdConfig, form AppId = the hub's
 * SolomoadsId): a plain {"ErrorCode":0,"Data":{AdsAppModel}} from the "ads" of the hub data, or a
 * non-zero ErrorCode for a wrong key or an unknown ad app.
 */
public class AdService implements HttpHandler {
    static final String ACCESS_KEY = "YOUR_ADS_PASSWORD";
    private final JsonObject db;

    public AdService(JsonObject db) {
        this.db = db;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        JsonObject answer = new JsonObject();
        JsonObject ads = null;
        synchronized (db) {
            if (ACCESS_KEY.equals(ex.getRequestHeaders().getFirst("Password")) && db.has("ads")) {
                for (JsonElement e : db.getAsJsonArray("ads")) {
                    if (e.getAsJsonObject().get("AppId").getAsString().equals(p.get("AppId"))) ads = e.getAsJsonObject();
                }
            }
        }
        answer.addProperty("ErrorCode", ads == null ? 1 : 0);
        answer.add("Data", ads);
        StandInServer.sendJson(ex, StandInServer.json(ex, answer));
    }
}
