/*
 * Backend replacement (stand-in), mobileSubscribe accountInterface: accounts, SMS codes, sessions,
 * profile, sign-in, owner certification, feedback, V-score records and the app version record.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Server.Fail;
import static backend.Server.Req;
import static backend.Server.obj;
import static backend.Server.ok;
import static backend.Server.store;
import static backend.Store.s;

/**
 * Registers account handlers under one path prefix through Server.route. Each handler reads a Req,
 * reads or changes rows in the shared store, and either returns an ok reply or throws Fail with
 * the message the app shows. The phone-code flows depend on order: sendMessage stores a six-digit
 * code for the phone and returns it in the reply, and register, loginByMessage and modifyPassword
 * then consume the newest unused code under ten minutes old through useCode. Register and both
 * logins end in loggedIn, which returns the user id with the token from store.login. Users are
 * shown through view, which drops the password and turns the score into text. addScore, which Dwgz
 * also calls, adds to or subtracts from the user's score and appends a row to "scores";
 * findOperationScore and findScoreList later total and page those rows.
 */
final class Account {

    private static final String P = "/mobileSubscribe/accountInterface/";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** An SMS code is good for ten minutes. */
    private static final long CODE_LIFE = 10 * 60 * 1000L;

    private Account() {
    }

    static void routes() {
        Server.route(P + "findUserByMobilePhone.html", Account::findUser);
        Server.route(P + "sendMessage.html", Account::sendMessage);
        Server.route(P + "register.html", Account::register);
        Server.route(P + "loginByPassword.html", Account::loginByPassword);
        Server.route(P + "loginByMessage.html", Account::loginByMessage);
        Server.route(P + "modifyPassword.html", Account::modifyPassword);
        Server.route(P + "modifyMobilePhone.html", Account::modifyMobilePhone);
        Server.route(P + "deleteUserInfo.html", Account::deleteUser);
        Server.route(P + "aboutMe.html", Account::aboutMe);
        Server.route(P + "modifyUserInfo.html", Account::modifyUserInfo);
        Server.route(P + "signIn.html", Account::signIn);
        Server.route(P + "ownerVerify.html", Account::ownerVerify);
        Server.route(P + "createFeedback.html", Account::createFeedback);
        Server.route(P + "findApkVersion.html", Account::findApkVersion);
        Server.route(P + "findOperationScore.html", Account::findOperationScore);
        Server.route(P + "findScoreList.html", Account::findScoreList);
    }

    /** A user as the app sees it: no password, score as text. */
    static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        v.addProperty("score", String.valueOf(Store.i(user, "score")));
        return v;
    }

    private static JsonObject findUser(Req r) {
        JsonObject user = store.get("users", "mobilePhone", r.phone("mobilePhone"));
        return ok(obj("user", user == null ? null : view(user)));
    }

    private static JsonObject sendMessage(Req r) {
        String phone = r.phone("mobilePhone");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.add("sms", obj("mobilePhone", phone, "code", code, "sendTime", System.currentTimeMillis(),
                "used", false));
        Server.log("SMS to " + phone + ": 验证码 " + code);
        return ok(obj("yzCode", code));
    }

    /** Takes the newest unused code sent to phone in the last ten minutes; refuses when none. */
    private static void useCode(String phone) {
        List<JsonObject> sent = store.all("sms", "mobilePhone", phone);
        for (int i = sent.size() - 1; i >= 0; i--) {
            JsonObject sms = sent.get(i);
            if (!sms.get("used").getAsBoolean()
                    && System.currentTimeMillis() - sms.get("sendTime").getAsLong() < CODE_LIFE) {
                sms.addProperty("used", true);
                return;
            }
        }
        throw new Fail("请先获取验证码");
    }

    private static String password(Req r) {
        String md5 = r.need("password", "请输入密码").toLowerCase();
        if (!md5.matches("[0-9a-f]{32}")) {
            throw new Fail("密码格式有误");
        }
        return md5;
    }

    private static JsonObject loggedIn(JsonObject user) {
        return ok(obj("userId", s(user, "id"), "token", store.login(user)));
    }

    private static JsonObject register(Req r) {
        String phone = r.phone("mobilePhone");
        String md5 = password(r);
        if (store.get("users", "mobilePhone", phone) != null) {
            throw new Fail("该用户已存在，请直接登录");
        }
        useCode(phone);
        JsonObject user = store.add("users", obj("mobilePhone", phone, "password", md5,
                "nickName", "用户" + phone.substring(7), "name", "", "sex", "", "headPath", "", "score", 0,
                "isOwner", "-1", "createTime", Store.time(0)));
        return loggedIn(user);
    }

    private static JsonObject loginByPassword(Req r) {
        JsonObject user = store.get("users", "mobilePhone", r.phone("mobilePhone"));
        if (user == null) {
            throw new Fail("该用户不存在，请先注册");
        }
        if (!password(r).equalsIgnoreCase(s(user, "password"))) {
            throw new Fail("密码错误");
        }
        return loggedIn(user);
    }

    private static JsonObject loginByMessage(Req r) {
        String phone = r.phone("mobilePhone");
        JsonObject user = store.get("users", "mobilePhone", phone);
        if (user == null) {
            throw new Fail("该用户不存在，请先注册");
        }
        useCode(phone);
        return loggedIn(user);
    }

    private static JsonObject modifyPassword(Req r) {
        String phone = r.phone("mobilePhone");
        JsonObject user = store.get("users", "mobilePhone", phone);
        if (user == null) {
            throw new Fail("该用户不存在");
        }
        String md5 = password(r);
        useCode(phone);
        user.addProperty("password", md5);
        return ok(null);
    }

    private static JsonObject modifyMobilePhone(Req r) {
        JsonObject user = r.user();
        String phone = r.phone("mobilePhone");
        JsonObject other = store.get("users", "mobilePhone", phone);
        if (other != null && other != user) {
            throw new Fail("该用户已存在");
        }
        user.addProperty("mobilePhone", phone);
        return ok(null);
    }

    private static JsonObject deleteUser(Req r) {
        JsonObject user = r.user();
        store.rows("users").remove(user);
        store.remove("sessions", "userId", s(user, "id"));
        return ok(null);
    }

    private static JsonObject aboutMe(Req r) {
        JsonObject user = r.user();
        return ok(obj("user", view(user), "isSign", signedToday(user)));
    }

    /** One sign-in a day, daily or at a board. */
    private static boolean signedToday(JsonObject user) {
        for (JsonObject sign : store.all("signs", "userId", s(user, "id"))) {
            if (Store.date(0).equals(s(sign, "date"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject modifyUserInfo(Req r) {
        JsonObject user = r.user();
        user.addProperty("nickName", r.need("nickName", "请输入昵称"));
        user.addProperty("sex", r.need("sex", "请选择性别"));
        user.addProperty("headPath", r.need("headPath", "请上传头像"));
        return ok(null);
    }

    /** Type 1: the daily sign-in; type 2: signing in at a board by its QR code (mac). */
    private static JsonObject signIn(Req r) {
        JsonObject user = r.user();
        String type = r.need("type", "签到类型有误");
        String mac = null;
        if (type.equals("2")) {
            mac = r.need("mac", "请扫描阅报栏中的签到二维码");
            if (store.get("boards", "mac", mac) == null) {
                throw new Fail("未找到该阅报栏");
            }
        } else if (!type.equals("1")) {
            throw new Fail("签到类型有误");
        }
        if (signedToday(user)) {
            throw new Fail("今日已签到");
        }
        store.add("signs", obj("userId", s(user, "id"), "type", type, "mac", mac, "latitude", r.str("latitude"),
                "longitude", r.str("longitude"), "date", Store.date(0), "createTime", Store.time(0)));
        addScore(user, type.equals("1") ? 1 : 2, "1", type.equals("1") ? "每日签到" : "阅报栏扫码签到", "sign");
        return ok(null);
    }

    /** Adds (operateType "1") or spends ("2") V-score and records it; kind groups the records. */
    static void addScore(JsonObject user, int score, String operateType, String desc, String kind) {
        int now = Store.i(user, "score");
        user.addProperty("score", operateType.equals("1") ? now + score : now - score);
        store.add("scores", obj("userId", s(user, "id"), "score", String.valueOf(score), "operateType", operateType,
                "operateDesc", desc, "kind", kind, "createTime", Store.time(0)));
    }

    private static JsonObject ownerVerify(Req r) {
        JsonObject user = r.user();
        JsonObject apply = obj("userId", s(user, "id"), "name", r.need("name", "请填写姓名"),
                "companyName", r.need("companyName", "请填写单位名称"), "address", r.need("address", "请填写详细地址"),
                "department", r.need("department", "请填写所在部门"), "job", r.need("job", "请填写职务"),
                "state", "0", "createTime", Store.time(0));
        if ("1".equals(s(user, "isOwner"))) {
            throw new Fail("已认证为业主");
        }
        store.remove("ownerVerify", "userId", s(user, "id"));
        store.add("ownerVerify", apply);
        user.addProperty("isOwner", "0");
        return ok(null);
    }

    private static JsonObject createFeedback(Req r) {
        String type = r.need("type", "反馈类型有误");
        if (!type.matches("[1-5]")) {
            throw new Fail("反馈类型有误");
        }
        JsonObject row = obj("type", type, "name", r.need("name", "请输入姓名"), "mobilePhone", r.phone("mobilePhone"),
                "email", r.str("email"), "content", r.need("content", "请输入咨询内容"), "createTime", Store.time(0));
        JsonObject session = r.token == null ? null : store.get("sessions", "token", r.token);
        row.addProperty("userId", s(session, "userId"));
        store.add("feedback", row);
        return ok(null);
    }

    private static JsonObject findApkVersion(Req r) {
        List<JsonObject> apks = store.rows("apk");
        return ok(obj("apk", apks.isEmpty() ? null : apks.get(apks.size() - 1)));
    }

    /** The user's operations V-score: all time, this month, and this month by kind. */
    private static JsonObject findOperationScore(Req r) {
        JsonObject user = r.user();
        String month = Store.date(0).substring(0, 7);
        int sum = 0, monthSum = 0, check = 0, monitor = 0, repair = 0;
        for (JsonObject row : store.all("scores", "userId", s(user, "id"))) {
            String kind = s(row, "kind");
            if (!"1".equals(s(row, "operateType")) || !kind.matches("check|monitor|repair")) {
                continue;
            }
            int score = Store.i(row, "score");
            sum += score;
            if (s(row, "createTime").startsWith(month)) {
                monthSum += score;
                check += kind.equals("check") ? score : 0;
                monitor += kind.equals("monitor") ? score : 0;
                repair += kind.equals("repair") ? score : 0;
            }
        }
        return ok(obj("sumScore", "" + sum, "monthSumScore", "" + monthSum, "monthCheckScore", "" + check,
                "monthMonitorScore", "" + monitor, "monthRepairScore", "" + repair));
    }

    /** V-score records, newest first, optionally only incomes ("1") or spendings ("2"). */
    private static JsonObject findScoreList(Req r) {
        JsonObject user = r.user();
        String type = r.str("operateType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.all("scores", "userId", s(user, "id"))) {
            if (type == null || type.isEmpty() || type.equals(s(row, "operateType"))) {
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        JsonArray page = Store.page(rows, r.num("page", 1), r.num("limit", 10));
        return ok(obj("count", rows.size(), "scoreList", page));
    }
}
