/*
 * Backend replacement (stand-in), the information family: poster and avatar uploads (reply
 * {res, errMessage, jsonStr | headPath}), the e-newspaper's pages of a date and its articles
 * (code "0"/msg).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Server.Fail;
import static backend.Server.Req;
import static backend.Server.obj;
import static backend.Server.ok;
import static backend.Server.store;
import static backend.Store.s;

final class Media {

    private static final String P = "/information/";

    private Media() {
    }

    static void routes() {
        Server.route(P + "interface/uploadFiles.html", Media::uploadFiles);
        Server.route(P + "interface/uploadMobileImg.html", Media::uploadMobileImg);
        Server.route(P + "rmrbMobileInterface/getRmrbList.html", Media::getRmrbList);
        Server.route(P + "mobileInterface/getArticleContent.html", Media::getArticleContent);
    }

    /** Poster images; jsonStr lists them as [{path}], path under /information/. */
    private static JsonObject uploadFiles(Req r) {
        r.user();
        if (r.files.isEmpty()) {
            throw new Fail("请上传图片");
        }
        JsonArray list = new JsonArray();
        for (Server.Part part : r.files) {
            String path = Server.keep(P + "upload/files/", part).substring(P.length());
            list.add(obj("path", path));
        }
        return obj("res", "success", "errMessage", "", "jsonStr", Server.GSON.toJson(list));
    }

    /** An avatar; headPath is under /information/. */
    private static JsonObject uploadMobileImg(Req r) {
        r.user();
        if (r.files.isEmpty()) {
            throw new Fail("请上传头像");
        }
        String path = Server.keep(P + "upload/head/", r.files.get(0)).substring(P.length());
        return obj("res", "success", "errMessage", "", "headPath", path);
    }

    /** The pages (layouts) of the issue of a date (yyyy-MM-dd), with their articles' tap areas. */
    private static JsonObject getRmrbList(Req r) {
        String date = r.need("date", "请选择日期");
        JsonArray layouts = new JsonArray();
        for (JsonObject layout : store.all("paper", "date", date)) {
            JsonObject copy = layout.deepCopy();
            for (JsonElement a : copy.getAsJsonArray("articleList")) {
                a.getAsJsonObject().remove("content");
                a.getAsJsonObject().addProperty("layoutName", s(layout, "layoutName"));
                a.getAsJsonObject().addProperty("time", date);
            }
            copy.addProperty("articleNums", String.valueOf(copy.getAsJsonArray("articleList").size()));
            copy.addProperty("time", date);
            layouts.add(copy);
        }
        return ok(obj("layoutList", layouts));
    }

    private static JsonObject getArticleContent(Req r) {
        JsonObject[] found = Subscribe.article(r.need("articleId", "文章不存在"));
        if (found == null) {
            throw new Fail("文章不存在");
        }
        JsonObject article = found[0].deepCopy();
        article.addProperty("layoutId", found[1].get("id").getAsInt());
        article.addProperty("layoutName", s(found[1], "layoutName"));
        article.addProperty("time", s(found[1], "date"));
        return ok(obj("article", article));
    }
}
