/*
 * The backend replacement's data (part of the stand-in server, see Server): plain tables of JSON
 * rows by name, seeded from data.json, plus the uploaded files by URL path. Seed strings
 * "${date:N}", "${day:N}", "${time:N}" and "${stamp:N}" become today+N days as yyyy-MM-dd,
 * yyyyMMdd, yyyy-MM-dd HH:mm:ss and epoch seconds (a number), so the seed stays current.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

    /** Every table by name; rows are JSON objects with an "id" (or their own key). */
    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Uploaded files by URL path. */
    public final Map<String, byte[]> files = new HashMap<>();

    private final Map<String, Integer> lastIds = new HashMap<>();

    private static final Pattern DAYS = Pattern.compile("\\$\\{(date|day|time|stamp):(-?\\d+)}");
    private static final long DAY = 24L * 3600 * 1000;

    Store(File data) throws Exception {
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        JsonObject seed = resolve(JsonParser.parseString(text)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            if (table.getKey().startsWith("_")) {
                continue;
            }
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                rows(table.getKey()).add(row.getAsJsonObject());
            }
        }
    }

    /** The rows of a table (created empty when new). */
    public List<JsonObject> rows(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** The first row whose key holds value (compared as text), or null. */
    public JsonObject get(String table, String key, Object value) {
        List<JsonObject> all = all(table, key, value);
        return all.isEmpty() ? null : all.get(0);
    }

    /** All rows whose key holds value (compared as text). */
    public List<JsonObject> all(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (value != null && String.valueOf(value).equals(s(row, key))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Appends row, giving it the next id when it has none. */
    public JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) {
            // ids are never reused, even after a delete
            int max = lastIds.containsKey(table) ? lastIds.get(table) : 0;
            for (JsonObject r : rows(table)) {
                max = Math.max(max, r.has("id") ? r.get("id").getAsInt() : 0);
            }
            row.addProperty("id", max + 1);
            lastIds.put(table, max + 1);
        }
        rows(table).add(row);
        return row;
    }

    public void remove(String table, String key, Object value) {
        for (Iterator<JsonObject> it = rows(table).iterator(); it.hasNext(); ) {
            if (String.valueOf(value).equals(s(it.next(), key))) {
                it.remove();
            }
        }
    }

    /** A new session for user; returns its token. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        add("sessions", Server.obj("token", token, "userId", s(user, "id"), "createTime", time(0)));
        return token;
    }

    /** The value of key as text; null when absent or JSON null. */
    public static String s(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject row, String key) {
        try {
            return Integer.parseInt(s(row, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** yyyy-MM-dd of today + days. */
    static String date(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * DAY));
    }

    /** yyyy-MM-dd HH:mm:ss of now + days. */
    static String time(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * DAY));
    }

    /** A page of rows: page counts from 1 (0 and less mean the first). */
    static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        for (int i = from; i < rows.size() && i < from + Math.max(size, 1); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Copies of rows with only the given keys. */
    static JsonArray pick(Iterable<JsonObject> rows, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(pick(row, keys));
        }
        return out;
    }

    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (row.has(k)) {
                o.add(k, row.get(k));
            }
        }
        return o;
    }

    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(resolve(x));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                out.add(x.getKey(), resolve(x.getValue()));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DAYS.matcher(e.getAsString());
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                int n = Integer.parseInt(m.group(2));
                String kind = m.group(1);
                long at = System.currentTimeMillis() + n * DAY;
                if (kind.equals("stamp") && m.group().equals(e.getAsString())) {
                    return new JsonPrimitive(at / 1000);
                }
                m.appendReplacement(sb, kind.equals("date") ? date(n) : kind.equals("time") ? time(n)
                        : kind.equals("day") ? date(n).replace("-", "") : String.valueOf(at / 1000));
            }
            m.appendTail(sb);
            return new JsonPrimitive(sb.toString());
        }
        return e;
    }
}
