/*
 * Backend replacement (stand-in), the news service: column lists GET /list/{catid}/1.html
 * ?pagesize=&page= (code 0/message, data.lists) and the search GET /api/rmt/search_all
 * ?q=&page=&type=&page_size= (code 0/ms), and each item's web page /detail/{catid}/{id}.html.
 * Pages count from 1; 0 means the first.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static backend.Server.Req;
import static backend.Server.obj;
import static backend.Server.store;
import static backend.Store.s;

final class News {

    private News() {
    }

    static void routes() {
        Server.route("/api/rmt/search_all", News::search);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.sort(out, (a, b) -> Long.compare(b.get("adddate").getAsLong(), a.get("adddate").getAsLong()));
        return out;
    }

    private static JsonObject data(List<JsonObject> rows, int page, int size, String catid) {
        JsonObject bar = obj("nowpage", Math.max(page, 1), "count", rows.size(), "pagesize", size,
                "pages", (rows.size() + size - 1) / size);
        return obj("lists", Store.page(rows, page, size), "pagebar", bar, "nowcat", obj("catid", Integer.parseInt(catid)));
    }

    /** The catid comes from the path (see Server). */
    static JsonObject list(Req r) {
        String catid = r.str("catid");
        int size = Math.max(r.num("pagesize", 20), 1);
        List<JsonObject> rows = newestFirst(store.all("news", "catid", catid));
        JsonObject o = obj("code", 0, "message", "success");
        o.add("data", data(rows, r.num("page", 1), size, catid));
        return o;
    }

    /**
     * The web page of a news item, /detail/{catid}/{id}.html; null when there is none. The id names
     * the item: the search screen hands on the catid of its latest reply (nowcat), not the item's.
     */
    static byte[] page(String catid, String id) {
        JsonObject row = store.get("news", "id", id);
        if (row == null) {
            return null;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(row.get("adddate").getAsLong() * 1000));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(s(row, "title"))
                + "</title></head><body><h1>" + esc(s(row, "title")) + "</h1><p>" + esc(s(row, "copyfrom")) + " "
                + esc(s(row, "author")) + " " + date + "</p><p>" + esc(s(row, "description")) + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Articles whose title or description holds q. */
    static JsonObject search(Req r) {
        String q = r.need("q", "请输入搜索内容");
        int size = Math.max(r.num("page_size", 10), 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : newestFirst(store.rows("news"))) {
            if (s(row, "title").contains(q) || String.valueOf(s(row, "description")).contains(q)) {
                rows.add(row);
            }
        }
        JsonObject o = obj("code", 0, "ms", "success");
        o.add("data", data(rows, r.num("page", 1), size, rows.isEmpty() ? "0" : s(rows.get(0), "catid")));
        return o;
    }
}
