/*
 * Backend replacement (stand-in), the operations family /Dwgz/api/ (code 0/message, 10200 = no
 * data, 10100 = not logged in): boards on the map, repair reports, inspection (xj) and monitoring
 * (jb) tasks with their photos, progress lists and details.
 * Task progress: "4" taken, not submitted; "1" submitted, under review; "2" passed; "3" refused.
 * Repair state: 1 submitted, 2 dispatched, 3 refused, 4 done.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Server.Fail;
import static backend.Server.Req;
import static backend.Server.obj;
import static backend.Server.okB;
import static backend.Server.store;
import static backend.Store.s;

final class Dwgz {

    private static final String P = "/Dwgz/api/";
    /** V-score for a submitted repair report, inspection and monitoring result. */
    private static final int REPAIR_SCORE = 1, TASK_SCORE = 2;

    private Dwgz() {
    }

    static void routes() {
        Server.route(P + "getMap", Dwgz::getMap);
        Server.route(P + "getXjTaskMap", Dwgz::getXjTaskMap);
        Server.route(P + "getJbTaskMap", Dwgz::getJbTaskMap);
        Server.route(P + "getXjTaskList", r -> myTasks(r, "xj"));
        Server.route(P + "getJbTaskList", r -> myTasks(r, "jb"));
        Server.route(P + "getXjDeviceList", r -> list(open("xj", "xj_code", r.need("xj_code", "未找到该任务"))));
        Server.route(P + "getJbDeviceList", r -> list(open("jb", "unique_code", r.need("unique_code", "未找到唯一编码"))));
        Server.route(P + "receiveXjTask", r -> receive(r, "xj"));
        Server.route(P + "receiveJbTask", r -> receive(r, "jb"));
        Server.route(P + "uploadXjImage", r -> upload(r, "xj", true));
        Server.route(P + "uploadJbImage", r -> upload(r, "jb", true));
        Server.route(P + "uploadBxImage", r -> upload(r, "bx", false));
        Server.route(P + "submitXjData", r -> submit(r, "xj"));
        Server.route(P + "submitJbData", r -> submit(r, "jb"));
        Server.route(P + "sumbitBxData", Dwgz::submitRepair);
        Server.route(P + "getBaoXiuList", Dwgz::getBaoXiuList);
        Server.route(P + "getXjProgressList", r -> progress(r, "xj"));
        Server.route(P + "getJbProgressList", r -> progress(r, "jb"));
        Server.route(P + "getDetails", Dwgz::getDetails);
        Server.route(P + "getXjDetails", r -> details(r, "xj", "xunJian"));
        Server.route(P + "getJbDetails", r -> details(r, "jb", "jianBo"));
    }

    /** A list reply, or 10200 when it is empty. */
    private static JsonObject list(List<JsonObject> rows) {
        if (rows.isEmpty()) {
            throw new Fail("10200", "暂无数据");
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row);
        }
        return okB(out);
    }

    /** A page reply {pagebar, lists}, or 10200 when there is nothing at all. */
    private static JsonObject page(List<JsonObject> rows, Req r) {
        if (rows.isEmpty()) {
            throw new Fail("10200", "暂无数据");
        }
        int size = Math.max(r.num("pageSize", 10), 1);
        int page = Math.max(r.num("currentPage", 1), 1);
        JsonObject bar = obj("nowpage", page, "count", rows.size(), "pagesize", size,
                "pages", (rows.size() + size - 1) / size);
        return okB(obj("pagebar", bar, "lists", Store.page(rows, page, size)));
    }

    /** Boards in the region sent (an empty key matches all). */
    private static List<JsonObject> boards(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject board : store.rows("boards")) {
            boolean in = true;
            for (String key : new String[]{"province", "city", "area"}) {
                String v = r.str(key);
                in &= v == null || v.isEmpty() || v.equals(s(board, key));
            }
            if (in) {
                out.add(board);
            }
        }
        return out;
    }

    private static JsonObject getMap(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject board : boards(r)) {
            out.add(Store.pick(board, "id", "unique_code", "mac", "agent_name", "address", "lat", "lng", "is_online"));
        }
        return list(out);
    }

    /** Tasks of kind ("xj" or "jb") not yet taken, whose key holds value. */
    private static List<JsonObject> open(String kind, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject task : store.all(kind + "Tasks", key, value)) {
            if (s(task, kind + "_user_id") == null) {
                out.add(task);
            }
        }
        return out;
    }

    private static boolean matches(JsonObject task, String content, String... keys) {
        if (content == null || content.isEmpty()) {
            return true;
        }
        for (String k : keys) {
            if (s(task, k) != null && s(task, k).contains(content)) {
                return true;
            }
        }
        return false;
    }

    /** Open inspection tasks on the region's boards, one point per task. */
    private static JsonObject getXjTaskMap(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject board : boards(r)) {
            for (JsonObject task : open("xj", "unique_code", s(board, "unique_code"))) {
                if (matches(task, r.str("content"), "xj_code", "address")) {
                    out.add(Store.pick(task, "xj_code", "unique_code", "address", "lat", "lng"));
                }
            }
        }
        return list(out);
    }

    /** The region's boards that have open monitoring tasks, one point per board. */
    private static JsonObject getJbTaskMap(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject board : boards(r)) {
            for (JsonObject task : open("jb", "unique_code", s(board, "unique_code"))) {
                if (matches(task, r.str("content"), "jb_task_name", "location")) {
                    out.add(obj("unique_code", s(board, "unique_code"), "address", s(board, "address"),
                            "lat", s(board, "lat"), "lng", s(board, "lng")));
                    break;
                }
            }
        }
        return list(out);
    }

    /** The user's taken tasks still to submit (taken, or refused). */
    private static JsonObject myTasks(Req r, String kind) {
        JsonObject user = r.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject task : store.all(kind + "Tasks", kind + "_user_id", s(user, "id"))) {
            if (s(task, kind + "_progress").matches("[43]")) {
                out.add(task);
            }
        }
        return list(out);
    }

    private static JsonObject task(String kind, String code) {
        JsonObject task = store.get(kind + "Tasks", kind + "_code", code);
        if (task == null) {
            throw new Fail("未找到该任务");
        }
        return task;
    }

    private static JsonObject receive(Req r, String kind) {
        JsonObject user = r.user();
        JsonObject task = task(kind, r.need(kind + "_code", "未找到该任务"));
        if (s(task, kind + "_user_id") != null) {
            throw new Fail("该任务已被领取");
        }
        task.addProperty(kind + "_user_id", s(user, "id"));
        task.addProperty(kind + "_user_phone", r.str(kind + "_user_phone"));
        task.addProperty(kind + "_user_name", r.str(kind + "_user_name"));
        task.addProperty(kind + "_progress", "4");
        task.addProperty("receive_time", Store.time(0));
        return okB(null);
    }

    /** Photos: inspection and monitoring get [{file_url}], repairs a list of URLs. */
    private static JsonObject upload(Req r, String kind, boolean records) {
        r.user();
        if (r.files.isEmpty()) {
            throw new Fail("请上传照片");
        }
        JsonArray out = new JsonArray();
        for (Server.Part part : r.files) {
            String url = r.base() + Server.keep("/Dwgz/upload/" + kind + "/", part);
            if (records) {
                out.add(obj("file_url", url));
            } else {
                out.add(url);
            }
        }
        return okB(out);
    }

    /** The stored file of an image URL the server handed out, or refused. */
    private static String uploaded(String url) {
        String path = url.replaceFirst("^https?://[^/]+", "");
        if (!store.files.containsKey(path)) {
            throw new Fail("请上传照片");
        }
        return url;
    }

    private static JsonObject submit(Req r, String kind) {
        JsonObject user = r.user();
        JsonObject task = task(kind, r.need(kind + "_code", "未找到该任务"));
        if (!s(user, "id").equals(s(task, kind + "_user_id")) || !s(task, kind + "_progress").matches("[43]")) {
            throw new Fail("未找到该任务");
        }
        if (!r.need("unique_code", "请扫码或输入设备编码").equals(s(task, "unique_code"))) {
            throw new Fail("设备编码与任务不符");
        }
        JsonArray images = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.need(kind + "_image", "请上传照片")).getAsJsonArray()) {
            String url = e.isJsonObject() ? s(e.getAsJsonObject(), "file_url") : e.getAsString();
            images.add(obj("file_url", uploaded(url)));
        }
        if (images.size() == 0) {
            throw new Fail("请上传照片");
        }
        task.addProperty(kind + "_time", r.need(kind + "_time", "请选择时间"));
        task.addProperty(kind + "_remarks", r.need(kind + "_remarks", "请输入备注信息"));
        task.addProperty("location", r.need("location", "请选择点位"));
        task.addProperty("submit_lat", r.need("lat", "未找到经纬度"));
        task.addProperty("submit_lng", r.need("lng", "未找到经纬度"));
        task.add("imgList", images);
        task.addProperty(kind + "_progress", "1");
        task.addProperty("examine_explain", "");
        Account.addScore(user, TASK_SCORE, "1", kind.equals("xj") ? "设备巡检" : "媒体监播",
                kind.equals("xj") ? "check" : "monitor");
        return okB(null);
    }

    /** A repair report for a board (or, for a "WXBX" code, a place given by address). */
    private static JsonObject submitRepair(Req r) {
        JsonObject user = r.user();
        String code = r.need("unique_code", "未找到唯一编码");
        JsonObject board = store.get("boards", "unique_code", code);
        String address;
        if (code.contains("WXBX")) {
            address = r.need("device_address", "请输入详细地址");
            r.need("areaArr", "请选择省市区");
        } else if (board == null) {
            throw new Fail("未找到该设备");
        } else {
            address = s(board, "address");
        }
        String cause = r.need("fault_cause", "请选择原因");
        JsonArray images = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.need("bx_image", "请上传照片")).getAsJsonArray()) {
            images.add(obj("picture", uploaded(e.getAsString()), "create_time", Store.time(0), "type", 1));
        }
        if (images.size() == 0) {
            throw new Fail("请上传照片");
        }
        JsonObject row = obj("userId", s(user, "id"), "unique_code", code, "fault_cause", cause,
                "fault_describe", r.need("fault_describe", "请输入故障描述"),
                "baoxiu_name", r.need("baoxiu_name", "请输入姓名"), "baoxiu_phone", r.need("baoxiu_phone", "请输入电话"),
                "device_address", address, "areaArr", r.str("areaArr"),
                "device_information", board == null ? address : s(board, "deviceName") + " " + address,
                "organization_name", board == null ? "" : s(board, "agent_name"),
                "username", s(user, "nickName"), "origin", "app", "baoxiu_state", 1, "baoxiu_info", "",
                "baoxiu_time", Store.time(0), "create_time", Store.time(0));
        store.add("repairs", row);
        row.addProperty("baoxiu_id", row.get("id").getAsInt());
        row.addProperty("baoxiu_code", "BX" + Store.date(0).replace("-", "") + String.format("%04d", row.get("id").getAsInt()));
        int n = 0;
        for (JsonElement img : images) {
            img.getAsJsonObject().addProperty("data_id", row.get("id").getAsInt());
            img.getAsJsonObject().addProperty("picture_id", ++n);
        }
        row.add("imgList", images);
        Account.addScore(user, REPAIR_SCORE, "1", "设备报修", "repair");
        return okB(null);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    private static JsonObject getBaoXiuList(Req r) {
        // the contact screen's progress list sends the userId alone, with no token
        JsonObject user = r.token == null ? store.get("users", "id", r.str("userId")) : r.user();
        if (user == null) {
            throw new Fail("10100", "请先登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : newestFirst(store.all("repairs", "userId", s(user, "id")))) {
            JsonObject item = row.deepCopy();
            item.remove("imgList");
            rows.add(item);
        }
        return page(rows, r);
    }

    /** The user's taken tasks with their progress, newest taken first. */
    private static JsonObject progress(Req r, String kind) {
        JsonObject user = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : store.all(kind + "Tasks", kind + "_user_id", s(user, "id"))) {
            JsonObject item = Store.pick(task, kind + "_code", kind + "_time", kind + "_progress", "unique_code",
                    "receive_time");
            item.addProperty("address", s(task, kind.equals("xj") ? "address" : "location"));
            rows.add(item);
        }
        Collections.sort(rows, (a, b) -> String.valueOf(s(b, "receive_time")).compareTo(String.valueOf(s(a, "receive_time"))));
        return page(rows, r);
    }

    private static JsonObject getDetails(Req r) {
        JsonObject user = r.user();
        JsonObject row = store.get("repairs", "id", r.need("baoxiuId", "未找到该报修单"));
        if (row == null || !s(user, "id").equals(s(row, "userId"))) {
            throw new Fail("未找到该报修单");
        }
        JsonObject obj = row.deepCopy();
        obj.remove("imgList");
        return okB(obj("obj", obj, "imgList", row.get("imgList")));
    }

    private static JsonObject details(Req r, String kind, String name) {
        JsonObject user = r.user();
        JsonObject task = task(kind, r.need(kind + "_code", "未找到该任务"));
        if (!s(user, "id").equals(s(task, kind + "_user_id"))) {
            throw new Fail("未找到该任务");
        }
        JsonObject detail = task.deepCopy();
        detail.remove("imgList");
        if (!detail.has("address") || task.has("submit_lat")) {
            detail.addProperty("address", s(task, "location"));
        }
        return okB(obj(name, detail, "imgList", task.has("imgList") ? task.get("imgList") : new JsonArray()));
    }
}
