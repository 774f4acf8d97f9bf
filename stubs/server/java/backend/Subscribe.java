/*
 * Backend replacement (stand-in), the rest of mobileSubscribe: notes and labels, reading history
 * and the daily quiz (articleInterface); periodicals and their orders (readingsInterface);
 * addresses, goods and V-score orders (shopInterface); LED and poster publishing on boards
 * (publishInterface); contract templates, uploads and contracts (aboutUsInterface).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static backend.Server.Fail;
import static backend.Server.Req;
import static backend.Server.obj;
import static backend.Server.ok;
import static backend.Server.store;
import static backend.Store.s;

final class Subscribe {

    private static final String P = "/mobileSubscribe/";
    /** At most this much V-score a day from the quiz. */
    private static final int QUIZ_DAILY = 5;

    private Subscribe() {
    }

    static void routes() {
        Server.route(P + "articleInterface/findLabelList.html", Subscribe::findLabelList);
        Server.route(P + "articleInterface/createLabel.html", Subscribe::createLabel);
        Server.route(P + "articleInterface/deleteLabel.html", Subscribe::deleteLabel);
        Server.route(P + "articleInterface/createNote.html", Subscribe::createNote);
        Server.route(P + "articleInterface/findNoteList.html", Subscribe::findNoteList);
        Server.route(P + "articleInterface/deleteNote.html", Subscribe::deleteNote);
        Server.route(P + "articleInterface/findReadRecordList.html", Subscribe::findReadRecordList);
        Server.route(P + "articleInterface/createReadRecord.html", Subscribe::createReadRecord);
        Server.route(P + "articleInterface/findQuestionList.html", Subscribe::findQuestionList);
        Server.route(P + "articleInterface/completeQuestion.html", Subscribe::completeQuestion);
        Server.route(P + "readingsInterface/findReadingsList.html", Subscribe::findReadingsList);
        Server.route(P + "readingsInterface/findBeforeReadingsList.html", Subscribe::findBeforeReadingsList);
        Server.route(P + "readingsInterface/findReadingsDetail.html", Subscribe::findReadingsDetail);
        Server.route(P + "readingsInterface/createReadingsOrder.html", Subscribe::createReadingsOrder);
        Server.route(P + "shopInterface/findAddressList.html", Subscribe::findAddressList);
        Server.route(P + "shopInterface/createAddress.html", Subscribe::createAddress);
        Server.route(P + "shopInterface/modifyAddress.html", Subscribe::modifyAddress);
        Server.route(P + "shopInterface/findAddressDetail.html", Subscribe::findAddressDetail);
        Server.route(P + "shopInterface/deleteAddress.html", Subscribe::deleteAddress);
        Server.route(P + "shopInterface/findGoodsList.html", Subscribe::findGoodsList);
        Server.route(P + "shopInterface/findGoodsDetail.html", Subscribe::findGoodsDetail);
        Server.route(P + "shopInterface/createOrder.html", Subscribe::createOrder);
        Server.route(P + "shopInterface/findOrderList.html", Subscribe::findOrderList);
        Server.route(P + "shopInterface/findOrderDetail.html", Subscribe::findOrderDetail);
        Server.route(P + "publishInterface/findDeviceList.html", Subscribe::findDeviceList);
        Server.route(P + "publishInterface/ledPublish.html", r -> publish(r, 4));
        Server.route(P + "publishInterface/showPublish.html", r -> publish(r, 2));
        Server.route(P + "publishInterface/searchPublishList.html", Subscribe::searchPublishList);
        Server.route(P + "publishInterface/publishDetail.html", Subscribe::publishDetail);
        Server.route(P + "publishInterface/modifyPublishStatus.html", Subscribe::modifyPublishStatus);
        Server.route(P + "aboutUsInterface/findContractPaperList.html", Subscribe::findContractPaperList);
        Server.route(P + "aboutUsInterface/uploadContractFile.html", Subscribe::uploadContractFile);
        Server.route(P + "aboutUsInterface/createContract.html", Subscribe::createContract);
        Server.route(P + "aboutUsInterface/findContractList.html", Subscribe::findContractList);
    }

    /** The row of table with this id owned by user (userId), else refused with message. */
    private static JsonObject own(String table, String id, JsonObject user, String message) {
        JsonObject row = store.get(table, "id", id);
        if (row == null || !s(user, "id").equals(s(row, "userId"))) {
            throw new Fail(message);
        }
        return row;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    // ---- labels and notes ----

    private static JsonObject findLabelList(Req r) {
        JsonObject user = r.user();
        return ok(obj("labelList", Store.pick(store.all("labels", "userId", s(user, "id")), "id", "labelName")));
    }

    private static JsonObject createLabel(Req r) {
        JsonObject user = r.user();
        String name = r.need("labelName", "请输入标签");
        for (JsonObject label : store.all("labels", "userId", s(user, "id"))) {
            if (name.equals(s(label, "labelName"))) {
                throw new Fail("该标签已存在");
            }
        }
        store.add("labels", obj("userId", s(user, "id"), "labelName", name, "createTime", Store.time(0)));
        return ok(null);
    }

    private static JsonObject deleteLabel(Req r) {
        JsonObject user = r.user();
        JsonObject label = own("labels", r.need("labelId", "请选择标签"), user, "未找到该标签");
        store.rows("labels").remove(label);
        store.remove("notes", "labelId", s(label, "id"));
        return ok(null);
    }

    /** The newspaper article with this id and its layout (page), or null. */
    static JsonObject[] article(String articleId) {
        for (JsonObject layout : store.rows("paper")) {
            for (JsonElement a : layout.getAsJsonArray("articleList")) {
                if (s(a.getAsJsonObject(), "articleId").equals(articleId)) {
                    return new JsonObject[]{a.getAsJsonObject(), layout};
                }
            }
        }
        return null;
    }

    private static JsonObject createNote(Req r) {
        JsonObject user = r.user();
        String content = r.need("content", "未选择重点语句");
        String type = r.need("type", "笔记类型有误");
        if (!type.matches("[12]")) {
            throw new Fail("笔记类型有误");
        }
        String remark = type.equals("2") ? r.need("remark", "请输入批注") : r.str("remark");
        JsonObject label = own("labels", r.need("labelId", "请选择标签"), user, "请选择标签");
        JsonObject[] found = article(r.need("articleId", "文章不存在"));
        if (found == null) {
            throw new Fail("文章不存在");
        }
        store.add("notes", obj("userId", s(user, "id"), "labelId", label.get("id"), "articleId", found[0].get("articleId"),
                "type", type, "content", content, "remark", remark, "mainTitle", s(found[0], "mainTitle"),
                "date", s(found[1], "date"), "layoutIndex", s(found[1], "layoutIndex"), "createTime", Store.time(0)));
        return ok(null);
    }

    private static JsonObject findNoteList(Req r) {
        JsonObject user = r.user();
        String labelId = r.str("labelId");
        JsonArray list = new JsonArray();
        for (JsonObject note : newestFirst(store.all("notes", "userId", s(user, "id")))) {
            if (labelId == null || labelId.isEmpty() || labelId.equals(s(note, "labelId"))) {
                JsonObject copy = note.deepCopy();
                copy.addProperty("labelName", s(store.get("labels", "id", s(note, "labelId")), "labelName"));
                list.add(copy);
            }
        }
        return ok(obj("noteList", list));
    }

    private static JsonObject deleteNote(Req r) {
        JsonObject user = r.user();
        store.rows("notes").remove(own("notes", r.need("noteId", "未找到该笔记"), user, "未找到该笔记"));
        return ok(null);
    }

    // ---- reading history and quiz ----

    private static JsonObject findReadRecordList(Req r) {
        JsonObject user = r.user();
        return ok(obj("readRecordList", Store.pick(newestFirst(store.all("readRecords", "userId", s(user, "id"))),
                "id", "userId", "newspaperId", "readingsName", "imgUrl", "paperDate", "createTime")));
    }

    /** One record per user and issue; reading it again moves it to the top. */
    private static JsonObject createReadRecord(Req r) {
        JsonObject user = r.user();
        JsonObject reading = store.get("readings", "id", r.need("newspaperId", "未找到该报刊"));
        if (reading == null) {
            throw new Fail("未找到该报刊");
        }
        for (JsonObject old : store.all("readRecords", "userId", s(user, "id"))) {
            if (s(old, "newspaperId").equals(s(reading, "id"))) {
                store.rows("readRecords").remove(old);
            }
        }
        store.add("readRecords", obj("userId", s(user, "id"), "newspaperId", s(reading, "id"),
                "readingsName", s(reading, "readingsName"), "imgUrl", r.str("imgUrl"), "paperDate", r.str("paperDate"),
                "createTime", Store.time(0)));
        return ok(null);
    }

    private static int quizToday(JsonObject user) {
        int sum = 0;
        for (JsonObject row : store.all("scores", "userId", s(user, "id"))) {
            if ("quiz".equals(s(row, "kind")) && s(row, "createTime").startsWith(Store.date(0))) {
                sum += Store.i(row, "score");
            }
        }
        return sum;
    }

    private static JsonObject findQuestionList(Req r) {
        JsonObject user = r.user();
        return ok(obj("questionList", Store.pick(store.rows("questions"), "id", "type", "subject", "options",
                "answer", "answerDetail", "mainTitle", "source"), "todayScore", quizToday(user)));
    }

    /** score = answers right; adds V-score up to QUIZ_DAILY a day. */
    private static JsonObject completeQuestion(Req r) {
        JsonObject user = r.user();
        int score = r.num("score", -1);
        if (score < 0 || score > store.rows("questions").size()) {
            throw new Fail("答题分数有误");
        }
        store.add("quizzes", obj("userId", s(user, "id"), "score", score, "createTime", Store.time(0)));
        int add = Math.min(score, QUIZ_DAILY - quizToday(user));
        if (add > 0) {
            Account.addScore(user, add, "1", "每日答题", "quiz");
        }
        return ok(obj("todayScore", quizToday(user)));
    }

    // ---- periodicals ----

    private static JsonObject readings(List<JsonObject> rows, Req r) {
        JsonArray page = Store.page(rows, r.num("page", 1), r.num("limit", 10));
        return ok(obj("count", rows.size(), "readingsList", page));
    }

    /** The newest issue of each periodical, optionally matching keywords. */
    private static JsonObject findReadingsList(Req r) {
        String keywords = r.str("keywords");
        List<JsonObject> rows = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject row : newestFirst(store.rows("readings"))) {
            if (seen.add(s(row, "readingsNameId")) && (keywords == null || keywords.trim().isEmpty()
                    || s(row, "readingsName").contains(keywords.trim()) || s(row, "description").contains(keywords.trim()))) {
                rows.add(row);
            }
        }
        return readings(rows, r);
    }

    /** Other issues of the same periodical (by readingsNameId, or by readingsName). */
    private static JsonObject findBeforeReadingsList(Req r) {
        String except = r.str("exceptId");
        String nameId = r.str("readingsNameId");
        String name = r.str("readingsName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : newestFirst(store.rows("readings"))) {
            boolean same = nameId != null ? nameId.equals(s(row, "readingsNameId")) : name != null && name.equals(s(row, "readingsName"));
            if (same && !s(row, "id").equals(except)) {
                rows.add(row);
            }
        }
        return readings(rows, r);
    }

    private static JsonObject findReadingsDetail(Req r) {
        JsonObject reading = store.get("readings", "id", r.need("id", "未找到该报刊"));
        if (reading == null) {
            throw new Fail("未找到该报刊");
        }
        return ok(obj("imgList", reading.get("imgList")));
    }

    private static JsonObject createReadingsOrder(Req r) {
        JsonObject user = r.user();
        JsonObject reading = store.get("readings", "id", r.need("readingsId", "未找到该报刊"));
        if (reading == null) {
            throw new Fail("未找到该报刊");
        }
        JsonObject address = own("addresses", r.need("addressId", "请选择收货地址"), user, "请选择收货地址");
        int count = r.num("orderCount", 0);
        if (count < 1) {
            throw new Fail("订阅数量有误");
        }
        BigDecimal total = new BigDecimal(s(reading, "price")).multiply(new BigDecimal(count));
        if (total.compareTo(new BigDecimal(r.need("price", "订单金额有误"))) != 0) {
            throw new Fail("订单金额有误");
        }
        JsonObject order = store.add("readingsOrders", obj("userId", s(user, "id"), "readingsId", s(reading, "id"),
                "readingsName", s(reading, "readingsName"), "version", s(reading, "version"), "orderCount", count,
                "price", total.toPlainString(), "remark", r.str("remark"), "addressId", s(address, "id"),
                "name", s(address, "name"), "phone", s(address, "phone"), "address", s(address, "address"),
                "ticketTitle", r.str("ticketTitle"), "ticketPhone", r.str("ticketPhone"),
                "ticketEmail", r.str("ticketEmail"), "ticketNo", r.str("ticketNo"), "status", "0",
                "createTime", Store.time(0)));
        return ok(obj("id", s(order, "id")));
    }

    // ---- addresses ----

    private static JsonObject findAddressList(Req r) {
        JsonObject user = r.user();
        return ok(obj("addressList", Store.pick(store.all("addresses", "userId", s(user, "id")), "id", "name",
                "phone", "address", "provinceCode", "cityCode", "areaCode", "streetCode", "isDefault")));
    }

    /** Fills an address from the request; a new default clears the user's other defaults. */
    private static void fill(JsonObject address, Req r, JsonObject user) {
        address.addProperty("name", r.need("name", "请输入收货人姓名"));
        address.addProperty("phone", r.phone("phone"));
        address.addProperty("address", r.need("address", "请输入详细地址"));
        for (String key : new String[]{"provinceCode", "cityCode", "areaCode", "streetCode"}) {
            address.addProperty(key, r.str(key) == null ? "" : r.str(key));
        }
        String isDefault = "1".equals(r.str("isDefault")) ? "1" : "0";
        if (isDefault.equals("1")) {
            for (JsonObject other : store.all("addresses", "userId", s(user, "id"))) {
                other.addProperty("isDefault", "0");
            }
        }
        address.addProperty("isDefault", isDefault);
    }

    private static JsonObject createAddress(Req r) {
        JsonObject user = r.user();
        JsonObject address = obj("userId", s(user, "id"));
        fill(address, r, user);
        store.add("addresses", address);
        return ok(obj("id", address.get("id")));
    }

    private static JsonObject modifyAddress(Req r) {
        JsonObject user = r.user();
        fill(own("addresses", r.need("id", "未找到该地址"), user, "未找到该地址"), r, user);
        return ok(null);
    }

    private static JsonObject findAddressDetail(Req r) {
        JsonObject user = r.user();
        return ok(obj("address", own("addresses", r.need("id", "未找到该地址"), user, "未找到该地址")));
    }

    private static JsonObject deleteAddress(Req r) {
        JsonObject user = r.user();
        store.rows("addresses").remove(own("addresses", r.need("id", "未找到该地址"), user, "未找到该地址"));
        return ok(null);
    }

    // ---- goods and V-score orders ----

    private static JsonObject findGoodsList(Req r) {
        List<JsonObject> rows = store.all("goods", "categoryId", r.need("categoryId", "商品分类有误"));
        return ok(obj("count", rows.size(), "goodsList", Store.page(rows, r.num("page", 1), r.num("limit", 10))));
    }

    private static JsonObject findGoodsDetail(Req r) {
        JsonObject user = r.user();
        JsonObject goods = store.get("goods", "id", r.need("id", "未找到该商品"));
        if (goods == null) {
            throw new Fail("未找到该商品");
        }
        return ok(obj("goods", goods, "userVScore", String.valueOf(Store.i(user, "score"))));
    }

    /** Exchanges V-score for goods: type "1" is shipped to an address, "2" goes to a phone, the others get a code. */
    private static JsonObject createOrder(Req r) {
        JsonObject user = r.user();
        JsonObject goods = store.get("goods", "id", r.need("goodsId", "未找到该商品"));
        if (goods == null) {
            throw new Fail("未找到该商品");
        }
        if (Store.i(goods, "storeCount") < 1) {
            throw new Fail("库存不足");
        }
        int price = Store.i(goods, "vScore");
        if (Store.i(user, "score") < price) {
            throw new Fail("V值不足");
        }
        JsonObject order = obj("userId", s(user, "id"), "goodsId", s(goods, "id"), "goodsName", s(goods, "goodsName"),
                "goodsType", s(goods, "goodsType"), "imgPath", s(goods, "imgPath"), "vScore", String.valueOf(price),
                "remark", s(goods, "remark"), "createTime", Store.time(0));
        if ("1".equals(s(goods, "goodsType"))) {
            JsonObject address = own("addresses", r.need("addressId", "请选择收货地址"), user, "请选择收货地址");
            order.addProperty("addressId", s(address, "id"));
            order.addProperty("phone", s(address, "phone"));
            order.addProperty("address", s(address, "address"));
        } else {
            order.addProperty("phone", "2".equals(s(goods, "goodsType")) ? r.phone("phone") : "");
            order.addProperty("exchangeCode", UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase());
        }
        goods.addProperty("storeCount", Store.i(goods, "storeCount") - 1);
        goods.addProperty("salesCount", Store.i(goods, "salesCount") + 1);
        Account.addScore(user, price, "2", "兑换" + s(goods, "goodsName"), "exchange");
        store.add("orders", order);
        return ok(obj("id", s(order, "id")));
    }

    private static JsonObject findOrderList(Req r) {
        JsonObject user = r.user();
        List<JsonObject> rows = newestFirst(store.all("orders", "userId", s(user, "id")));
        return ok(obj("count", rows.size(), "orderList", Store.page(rows, r.num("page", 1), r.num("limit", 10))));
    }

    private static JsonObject findOrderDetail(Req r) {
        JsonObject user = r.user();
        return ok(obj("order", own("orders", r.need("id", "未找到该订单"), user, "未找到该订单")));
    }

    // ---- publishing on boards ----

    /** A board as the publishing screens see it. */
    private static JsonObject device(JsonObject board) {
        return obj("id", board.get("id"), "mac", s(board, "mac"), "deviceName", s(board, "deviceName"),
                "address", s(board, "address"), "uniqueCode", s(board, "unique_code"),
                "isOnline", "t".equals(s(board, "is_online")) ? "1" : "0", "orgName", s(board, "agent_name"),
                "latitude", s(board, "lat"), "longitude", s(board, "lng"), "location", s(board, "address"));
    }

    private static JsonObject findDeviceList(Req r) {
        r.user();
        JsonArray list = new JsonArray();
        for (JsonObject board : store.all("boards", "ownerPhone", r.phone("mobilePhone"))) {
            list.add(device(board));
        }
        return ok(obj("deviceList", list));
    }

    /** LED text (type 4) or poster images (type 2) for the owner's boards; waits for review (0). */
    private static JsonObject publish(Req r, int type) {
        JsonObject user = r.user();
        String phone = r.phone("mobilePhone");
        JsonArray macs = new JsonArray();
        for (String mac : r.need("selectDeviceStr", "请选择设备").split(",")) {
            JsonObject board = store.get("boards", "mac", mac.trim());
            if (board == null || !phone.equals(s(board, "ownerPhone"))) {
                throw new Fail("设备不存在或不属于该用户");
            }
            macs.add(mac.trim());
        }
        String start = r.need("startTime", "请选择上刊日期");
        String end = r.need("endTime", "请选择下刊日期");
        if (end.compareTo(start) < 0) {
            throw new Fail("下刊日期不能早于上刊日期");
        }
        JsonObject row = obj("publishType", type, "publishStatus", 0, "userId", s(user, "id"), "mobilePhone", phone,
                "macs", macs, "startTime", start, "endTime", end, "submitType", r.str("submitType"),
                "createTime", Store.time(0));
        if (type == 4) {
            row.addProperty("publishName", r.need("ledName", "请输入标题"));
            row.addProperty("ledName", s(row, "publishName"));
            row.addProperty("ledContent", r.need("ledContent", "请输入内容"));
        } else {
            row.addProperty("publishName", r.need("showName", "请输入标题"));
            row.addProperty("showName", s(row, "publishName"));
            if (r.num("showSeconds", 0) < 1) {
                throw new Fail("请输入显示时间");
            }
            row.addProperty("showSeconds", r.str("showSeconds"));
            for (String key : new String[]{"showType", "advertType", "position"}) {
                row.addProperty(key, r.str(key));
            }
            JsonArray files = new JsonArray();
            for (JsonElement f : JsonParser.parseString(r.need("fileJsonStr", "请上传图片")).getAsJsonArray()) {
                String path = s(f.getAsJsonObject(), "path");
                if (path == null || !store.files.containsKey("/information/" + path)) {
                    throw new Fail("请上传图片");
                }
                files.add(obj("path", path));
            }
            if (files.size() == 0) {
                throw new Fail("请上传图片");
            }
            row.add("fileList", files);
        }
        store.add("publishes", row);
        row.addProperty("publishId", s(row, "id"));
        return ok(null);
    }

    private static JsonObject searchPublishList(Req r) {
        r.user();
        String status = r.str("publishStatus");
        String type = r.str("publishType");
        JsonArray list = new JsonArray();
        for (JsonObject row : newestFirst(store.all("publishes", "mobilePhone", r.phone("mobilePhone")))) {
            if ((status == null || status.isEmpty() || status.equals(s(row, "publishStatus")))
                    && (type == null || type.isEmpty() || type.equals(s(row, "publishType")))) {
                JsonObject item = Store.pick(row, "publishId", "publishName", "publishStatus", "publishType", "createTime");
                item.addProperty("deviceCount", row.getAsJsonArray("macs").size());
                list.add(item);
            }
        }
        return ok(obj("publishList", list));
    }

    private static JsonObject publishOf(Req r) {
        JsonObject user = r.user();
        JsonObject row = store.get("publishes", "publishId", r.need("publishId", "未找到该任务"));
        if (row == null || !s(user, "id").equals(s(row, "userId"))) {
            throw new Fail("未找到该任务");
        }
        return row;
    }

    private static JsonObject publishDetail(Req r) {
        JsonObject row = publishOf(r);
        JsonArray devices = new JsonArray();
        for (JsonElement mac : row.getAsJsonArray("macs")) {
            JsonObject board = store.get("boards", "mac", mac.getAsString());
            if (board != null) {
                devices.add(device(board));
            }
        }
        if ("4".equals(s(row, "publishType"))) {
            return ok(obj("deviceList", devices, "ledPublish",
                    Store.pick(row, "publishId", "startTime", "endTime", "ledName", "ledContent", "publishStatus")));
        }
        return ok(obj("deviceList", devices, "fileList", row.get("fileList"), "showPublish",
                Store.pick(row, "publishId", "startTime", "endTime", "showName", "showSeconds", "publishStatus")));
    }

    /** Review and playback: 0 → 1 (publish) or 3 (stop), 1 → -1 (revoke), -1 or 3 → 0 (resume). */
    private static JsonObject modifyPublishStatus(Req r) {
        JsonObject row = publishOf(r);
        String from = s(row, "publishStatus");
        String to = r.need("publishStatus", "状态有误");
        String move = from + ">" + to;
        if (!move.matches("0>1|0>3|1>-1|-1>0|3>0")) {
            throw new Fail("当前状态不能进行该操作");
        }
        row.addProperty("publishStatus", Integer.parseInt(to));
        return ok(null);
    }

    // ---- contracts ----

    private static JsonObject findContractPaperList(Req r) {
        return ok(obj("contractPaperList", Store.pick(store.rows("contractPapers"), "id", "name", "filePath")));
    }

    private static JsonObject uploadContractFile(Req r) {
        r.user();
        if (r.files.isEmpty()) {
            throw new Fail("请上传合同");
        }
        String path = Server.keep(P + "upload/contract/", r.files.get(0));
        return ok(obj("filePath", path.substring(P.length())));
    }

    private static JsonObject createContract(Req r) {
        JsonObject user = r.user();
        String filePath = r.need("filePath", "请上传合同");
        if (!store.files.containsKey(P + filePath)) {
            throw new Fail("请上传合同");
        }
        JsonObject row = obj("userId", s(user, "id"), "companyName", r.need("companyName", "请填写企业名称"),
                "name", r.need("name", "请填写真实姓名"), "idCardNo", r.need("idCardNo", "请填写身份证号"),
                "phone", r.phone("phone"), "email", r.need("email", "请填写电子邮箱"), "filePath", filePath,
                "status", "0", "aStatus", "0", "bStatus", "0", "createTime", Store.time(0));
        if (!s(row, "idCardNo").matches("\\d{17}[\\dXx]")) {
            throw new Fail("身份证号格式有误");
        }
        store.add("contracts", row);
        return ok(obj("id", row.get("id")));
    }

    /** The user's contracts, newest first; status "" all, "0" to sign, "1" to pay, "2" done. */
    private static JsonObject findContractList(Req r) {
        JsonObject user = r.user();
        String status = r.str("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : newestFirst(store.all("contracts", "userId", s(user, "id")))) {
            if (status == null || status.isEmpty() || status.equals(s(row, "status"))) {
                rows.add(row);
            }
        }
        return ok(obj("count", rows.size(), "contractList", Store.page(rows, r.num("page", 1), r.num("limit", 10))));
    }
}
