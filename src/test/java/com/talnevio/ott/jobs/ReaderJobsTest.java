/*
 * Drives the reader's screens under Robolectric against an in-process backend whose rows live in
 * Server.store. The tests cover the newspaper pager and its article boxes, article detail with
 * font sizes and WeChat sharing, underlining and annotating a passage with labels, the notes list,
 * the daily quiz and its scoring, and the reading history. Each test signs in a fresh reader with
 * newReader, opens screens through the Screens helpers and polls with waitUntil while HTTP answers
 * arrive; settle drains the HTTP dispatcher and the main looper. Every read or write of
 * Server.store is done inside synchronized (Server.store), and recordWeChat routes each sendReq
 * into sentToWeChat so shares can be checked.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.find;
import static com.talnevio.ott.Screens.item;
import static com.talnevio.ott.Screens.latestPopup;
import static com.talnevio.ott.Screens.nextStarted;
import static com.talnevio.ott.Screens.text;
import static com.talnevio.ott.Screens.waitForToast;
import static com.talnevio.ott.Screens.waitUntil;
import static com.talnevio.ott.SessionFixture.cache;
import static com.talnevio.ott.SessionFixture.logInNew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.Screens;
import com.talnevio.ott.activity.DaTiActivity;
import com.talnevio.ott.activity.DingBaoDetailListActivity;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.MyBiJIActivity;
import com.talnevio.ott.activity.PiZhuActivity;
import com.talnevio.ott.activity.RecordListActivity;
import com.talnevio.ott.activity.WenZhangDetailActivity;
import com.talnevio.ott.base.MyApplication;
import com.talnevio.ott.view.ReplaceSpan;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Server;
import backend.Store;
import net.http.HttpClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The newspaper by page, articles and sharing, notes and labels, the daily quiz, reading history. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    /**
     * Numbers the readers newReader creates; kept static rather than per instance because JUnit
     * builds a new instance for every test method, so each test still gets a distinct phone
     * number.
     */
    private static int serial;
    /** What the app handed to the WeChat SDK. */
    private final List<BaseReq> sentToWeChat = new CopyOnWriteArrayList<>();

    /** Lets the server's answers still on their way land in this test, not in the next one. */
    @After
    public void letAnswersInFlightLand() throws Exception {
        // Without this, a callback for a request started late in one test could run while the next
        // test is already asserting on its own screens.
        settle();
    }

    /** Runs the screens until no request is on its way (the home page's lists are in, say). */
    private static void settle() throws Exception {
        // HttpClient exposes no dispatcher, so its singleton field and its OkHttpClient field are
        // reached by reflection.
        Field instance = HttpClient.class.getDeclaredField("instance");
        Field client = HttpClient.class.getDeclaredField("okHttpClient");
        instance.setAccessible(true);
        client.setAccessible(true);
        // instance is static, hence get(null); the dispatcher's running and queued counts say
        // whether any call is still on its way.
        Dispatcher calls = ((OkHttpClient) client.get(instance.get(null))).dispatcher();
        // Idling the main looper delivers answers whose callbacks can start further requests, so
        // the wait and the idle repeat until the count stays at zero after an idle.
        do {
            waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /**
     * Covers the paper tab: today's two pages, the article box on page 1, switching days, the
     * picture tab with and without pictures, and sharing a captured page.
     */
    @Test
    public void browsesTheNewspaperByPageAndSharesAPage() throws Exception {
        newReader();
        MainActivity main = openMain();
        recordWeChat();
        main.findViewById(R.id.rmrb_tab).performClick();
        waitUntil(() -> main.findViewById(R.id.layout_view_pager) != null);
        ViewPager pages = main.findViewById(R.id.layout_view_pager);
        // Today's paper in the store is expected to have exactly two pages; the adapter is polled
        // because it is set only after the answer arrives.
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        TextView date = main.findViewById(R.id.tv_date);
        // The date label starts on today, in the yyyy-MM-dd form that day builds.
        assertEquals(day(0), date.getText().toString());

        // the article boxes of page 1, placed once its image is in
        waitUntil(() -> page(pages, "第1版") != null);
        // The canvas is read once page 1 exists, but its children are added later, so their count
        // is polled separately.
        ViewGroup canvas = page(pages, "第1版").findViewById(R.id.rl_canvas);
        waitUntil(() -> canvas.getChildCount() == 3);
        // Child 1 of the canvas is the box expected to open article 1001, as the extras checked
        // below show.
        canvas.getChildAt(1).performClick();
        Intent article = nextStarted();
        assertEquals(WenZhangDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra("articleId"));

        // yesterday's paper from the date picker
        main.findViewById(R.id.rl_time_select).performClick();
        // The date picker is a popup window, so its list is reached through latestPopup rather
        // than the activity's views.
        RecyclerView dates = latestPopup().getContentView().findViewById(R.id.rv_select_time);
        // Position 5 in the picker is expected to be yesterday, and picking it reloads the pager
        // with the one page of that day.
        item(dates, 5).performClick();
        assertEquals(day(-1), date.getText().toString());
        waitUntil(() -> pages.getAdapter().getCount() == 1);

        // the second tab: the pictures whose title is the date; none the day before
        main.findViewById(R.id.rl_tab_right).performClick();
        // left_container turning visible is the sign that the tab switch took effect.
        assertEquals(View.VISIBLE, main.findViewById(R.id.left_container).getVisibility());
        ViewPager pictures = main.findViewById(R.id.picture_view_pager);
        waitUntil(() -> pictures.getAdapter() != null);
        assertEquals(1, pictures.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.ll_empty_layout).getVisibility());
        main.findViewById(R.id.rl_time_select).performClick();
        // Position 4 picks a day one earlier than position 5, a day whose paper has no pictures.
        item(latestPopup().getContentView().findViewById(R.id.rv_select_time), 4).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty_layout).getVisibility());
        // The picture pager is hidden with INVISIBLE, not GONE, while the empty layout shows.
        assertEquals(View.INVISIBLE, pictures.getVisibility());

        // share the page to a friend: the captured page goes to the WeChat SDK
        main.findViewById(R.id.rl_tab_left).performClick();
        main.findViewById(R.id.iv_share).performClick();
        latestPopup().getContentView().findViewById(R.id.iv_share_friend).performClick();
        // Polled, unlike the link share in the next test, because the page capture and its send
        // finish after the click returns.
        waitUntil(() -> !sentToWeChat.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sentToWeChat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // A page share is tagged with a transaction starting with "img".
        assertTrue(req.transaction.startsWith("img"));
        WXImageObject image = (WXImageObject) req.message.mediaObject;
        assertTrue(image.imagePath.endsWith("/12304/share_rmrb.png"));
        // The thumbnail must be present and no larger than 32768 bytes, a size the following
        // checkArgs call is also expected to accept.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32768);
        assertTrue(req.checkArgs());
        // the captured page itself, saved where the request points
        byte[] png = Files.readAllBytes(new File(image.imagePath).toPath());
        // A PNG file's signature has the ASCII letters P, N, G at bytes 1 to 3 (byte 0 is 0x89),
        // so this proves a real image was written at the path.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
    }

    /**
     * Covers an article's fields, the smallest font setting, sharing its link to the timeline, and
     * a fresh screen under the largest setting.
     */
    @Test
    public void readsANewspaperArticleAndSharesItsLink() throws Exception {
        newReader();
        // FONT_SIZE 0 is set before the screen opens, since the tests only check the size a screen
        // picks up when it is created.
        cache().put("FONT_SIZE", 0);
        WenZhangDetailActivity article = openFirstArticleOfTheDay();
        waitUntil(() -> text(article, R.id.wzxq_zhubiaoti_tv).equals("全市阅报栏完成智能化改造"));
        assertEquals("三百余块电子屏同步更新", text(article, R.id.wzxq_biaoti_tv));
        assertEquals("公共文化", text(article, R.id.wzxq_yingtou_tv));
        assertEquals("本报记者 张明", text(article, R.id.wzxq_zuozhe_tv));
        // Three spaces separate the paper's name from its date in the byline.
        assertEquals("城市日报   " + day(0), text(article, R.id.wzxq_fabu_tv));
        assertTrue(text(article, R.id.wzxq_content_tv).startsWith("本报讯 全市阅报栏智能化改造近日完成。\n\n改造后"));
        // FONT_SIZE 0 maps the WebView to WebSettings.TextSize.SMALLEST.
        assertEquals(WebSettings.TextSize.SMALLEST, ((WebView) article.findViewById(R.id.webview)).getSettings().getTextSize());
        // the main title and the body follow FONT_SIZE too: its title and normal sizes
        assertEquals(dimen(R.dimen.text_size_small_title), textSize(article, R.id.wzxq_zhubiaoti_tv), 0.01);
        assertEquals(dimen(R.dimen.text_size_small_normal), textSize(article, R.id.wzxq_content_tv), 0.01);

        article.findViewById(R.id.share_img).performClick();
        latestPopup().getContentView().findViewById(R.id.iv_share_group).performClick();
        // The link share is sent within the click, so no wait is needed here, unlike the page
        // share.
        assertEquals(1, sentToWeChat.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sentToWeChat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The shared link carries the article id and intoType=1 as query parameters.
        assertEquals("https://h5.example/2023/shareh5/index.html?articleId=1001&intoType=1",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("全市阅报栏完成智能化改造", req.message.title);
        assertEquals("公共文化", req.message.description);
        assertTrue(req.checkArgs());

        // Only a newly opened screen is checked after FONT_SIZE changes to 3; the first screen's
        // sizes are left as they were.
        cache().put("FONT_SIZE", 3);
        WenZhangDetailActivity larger = Screens.open(articleIntent("1001"));
        assertEquals(dimen(R.dimen.text_size_super_title), textSize(larger, R.id.wzxq_zhubiaoti_tv), 0.01);
        assertEquals(dimen(R.dimen.text_size_super_normal), textSize(larger, R.id.wzxq_content_tv), 0.01);
    }

    /**
     * Covers an article whose content holds HTML and one the server does not know, which also
     * cannot be shared.
     */
    @Test
    public void anArticleWithAnHtmlPartOrNoneAtAll() throws Exception {
        newReader();
        openMain();
        recordWeChat();
        // Adds a paper layout holding one article, id 911001, with no subtitle and content made of
        // an HTML block followed by plain text.
        JsonObject layout = new JsonObject();
        layout.addProperty("date", "2000-01-11");
        layout.addProperty("layoutIndex", "1");
        layout.addProperty("layoutName", "图文");
        JsonObject a = new JsonObject();
        a.addProperty("articleId", 911001);
        a.addProperty("mainTitle", "图文报道");
        a.addProperty("content", "<div><img src=\"x.png\"/></div>图片说明。");
        layout.add("articleList", new JsonArray());
        layout.getAsJsonArray("articleList").add(a);
        // Server.store is shared with the backend's request threads, so it is written under its
        // own lock.
        synchronized (Server.store) {
            Server.store.add("paper", layout);
        }
        WenZhangDetailActivity html = Screens.open(articleIntent("911001"));
        waitUntil(() -> text(html, R.id.wzxq_zhubiaoti_tv).equals("图文报道"));
        // The WebView gets the HTML part, ending where the expected string ends, while the text
        // after the block goes to the content TextView.
        assertEquals("<div><img src=\"x.png\"/>", shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertEquals("图片说明。", text(html, R.id.wzxq_content_tv));
        // An article without a subtitle hides that view with GONE.
        assertEquals(View.GONE, html.findViewById(R.id.wzxq_biaoti_tv).getVisibility());

        // an article the server does not know: its message, and nothing to share
        WenZhangDetailActivity missing = Screens.open(articleIntent("404404"));
        // An unknown id makes the server answer with an error that the screen shows as a toast.
        waitForToast("文章不存在");
        // Sharing before any article loaded must only show the toast below and hand nothing to the
        // SDK.
        missing.findViewById(R.id.share_img).performClick();
        latestPopup().getContentView().findViewById(R.id.iv_share_friend).performClick();
        assertEquals("文章尚未加载", ShadowToast.getTextOfLatestToast());
        assertTrue(sentToWeChat.isEmpty());
    }

    /**
     * Covers underlining a passage: long-press, the PiZhu screen with a new label, the stored
     * note, and the underline drawn back in the article.
     */
    @Test
    public void underlinesAPassageWithANewLabel() throws Exception {
        String userId = newReader();
        WenZhangDetailActivity article = openFirstArticleOfTheDay();
        waitUntil(() -> text(article, R.id.wzxq_zhubiaoti_tv).length() > 0);
        TextView content = article.findViewById(R.id.wzxq_content_tv);
        // A long click on the body opens a popup whose it_huaxian item leads to the PiZhu screen.
        content.performLongClick();
        latestPopup().getContentView().findViewById(R.id.it_huaxian).performClick();
        Intent toPiZhu = nextStarted();
        // The screen is built by hand with a controller so that window focus can be delivered
        // below.
        ActivityController<PiZhuActivity> controller = Robolectric.buildActivity(PiZhuActivity.class, toPiZhu).setup();
        // The passage is expected to be filled in only once the window has focus, as
        // annotationChecksAndLabelDeletion shows with its clipboard.
        controller.windowFocusChanged(true);
        PiZhuActivity piZhu = controller.get();
        assertEquals("划线", text(piZhu, R.id.general_title));
        assertEquals("本报讯 全市阅报栏智能化改造近日完成。", text(piZhu, R.id.piebi_tv_content));

        addLabel(piZhu, "要闻摘录");
        RecyclerView labels = piZhu.findViewById(R.id.piebi_rv_biaoqian);
        // Position 0 of the label list is the add item, so the newly added label is at position 1.
        item(labels, 1).findViewById(R.id.tag_rl).performClick();
        piZhu.findViewById(R.id.rl_save_submit).performClick();
        // The expected toast text ends with a space, and waitForToast matches it as written.
        waitForToast("保存成功 ");
        assertTrue(piZhu.isFinishing());
        JsonObject note;
        synchronized (Server.store) {
            // The note is read straight from the store; the reader is new, so this is their only
            // note.
            note = Server.store.get("notes", "userId", userId);
        }
        // Type "1" is stored for an underline, type "2" for an annotation in the next test.
        assertEquals("1", Store.s(note, "type"));
        assertEquals("本报讯 全市阅报栏智能化改造近日完成。", Store.s(note, "content"));
        assertEquals("1001", Store.s(note, "articleId"));
        assertEquals("要闻摘录", Store.s(labelOf(note), "labelName"));

        // back in the article the passage is underlined
        shadowOf(article).receiveResult(toPiZhu, shadowOf(piZhu).getResultCode(), shadowOf(piZhu).getResultIntent());
        Spanned shown = (Spanned) content.getText();
        UnderlineSpan[] underlines = shown.getSpans(0, shown.length(), UnderlineSpan.class);
        // Exactly one underline, covering the whole selected sentence and nothing else.
        assertEquals(1, underlines.length);
        assertEquals("本报讯 全市阅报栏智能化改造近日完成。", shown.subSequence(shown.getSpanStart(underlines[0]), shown.getSpanEnd(underlines[0])).toString());
    }

    /**
     * Covers the checks the annotation screen runs on save, in order, plus deleting a label after
     * its confirmation.
     */
    @Test
    public void annotationChecksAndLabelDeletion() throws Exception {
        String userId = newReader();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PiZhuActivity.class);
        // Type 2 opens the screen as an annotation, which also asks for a remark.
        intent.putExtra("type", 2);
        intent.putExtra("articleId", "1002");
        ActivityController<PiZhuActivity> controller = Robolectric.buildActivity(PiZhuActivity.class, intent).setup();
        PiZhuActivity piZhu = controller.get();
        assertEquals("批注", text(piZhu, R.id.general_title));
        View save = piZhu.findViewById(R.id.rl_save_submit);
        // The first check on save: no passage selected yet.
        save.performClick();
        assertEquals("未选择重点语句", ShadowToast.getTextOfLatestToast());

        ClipboardManager clipboard = (ClipboardManager) piZhu.getSystemService(Context.CLIPBOARD_SERVICE);
        // The passage reaches the screen through the clipboard, read when focus arrives on the
        // next line.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "首批社区读报员今天上岗。"));
        controller.windowFocusChanged(true);
        save.performClick();
        // With a passage present, the next check asks for a label.
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());

        item(piZhu.findViewById(R.id.piebi_rv_biaoqian), 0).findViewById(R.id.tag_add_rl).performClick();
        // Submitting the add-label popup with an empty name is refused with a toast; the popup is
        // then dismissed by hand.
        latestPopup().getContentView().findViewById(R.id.rl_save_submit).performClick();
        assertEquals("请输入标签", ShadowToast.getTextOfLatestToast());
        latestPopup().dismiss();
        addLabel(piZhu, "社区");
        addLabel(piZhu, "待删");
        RecyclerView labels = piZhu.findViewById(R.id.piebi_rv_biaoqian);
        // Positions are 0 the add item, 1 the first label added, 2 the second, so this
        // long-presses the second label to delete it.
        item(labels, 2).findViewById(R.id.tag_rl).performLongClick();
        latestPopup().getContentView().findViewById(R.id.rl_save_submit).performClick();
        // Polled because the deletion waits for the server before the list shrinks from three
        // items to two.
        waitUntil(() -> labels.getAdapter().getItemCount() == 2);
        synchronized (Server.store) {
            assertEquals(1, Server.store.all("labels", "userId", userId).size());
        }

        // Selects the remaining label, leaving the remark as the last check on save.
        item(labels, 1).findViewById(R.id.tag_rl).performClick();
        save.performClick();
        assertEquals("请输入批注", ShadowToast.getTextOfLatestToast());
        EditText remark = piZhu.findViewById(R.id.et_piebi_input);
        remark.setText("读报讲报");
        // The counter reads characters typed over the 200 allowed; the four-character remark gives
        // "4/200".
        assertEquals("4/200", text(piZhu, R.id.piebi_tv_remark_count));
        save.performClick();
        waitForToast("保存成功 ");
        synchronized (Server.store) {
            JsonObject note = Server.store.get("notes", "userId", userId);
            assertEquals("2", Store.s(note, "type"));
            assertEquals("读报讲报", Store.s(note, "remark"));
            assertEquals("社区", Store.s(labelOf(note), "labelName"));
        }
    }

    /**
     * Covers the notes screen: labels on the left, notes of the chosen label on the right,
     * deleting a note, opening a note's article, and the add button.
     */
    @Test
    public void myNotesByLabelDeleteOneAndOpenAnother() throws Exception {
        String userId = newReader();
        // Labels and notes are put into the store directly, so this test does not depend on the
        // PiZhu screen.
        String first = label(userId, "要闻");
        String second = label(userId, "社区");
        // The "/huanhang" marker in stored content is shown as a blank line, as the asserts below
        // on "\n\n" check.
        note(userId, first, "1", "本报讯 全市阅报栏智能化改造近日完成。/huanhang改造后的阅报栏可以同步显示当日报纸，市民扫码即可签到、报修。", "");
        note(userId, second, "2", "首批社区读报员今天上岗。", "值得推广");
        MainActivity main = openMain();
        main.findViewById(R.id.mine_tab).performClick();
        waitUntil(() -> main.findViewById(R.id.bijiLayout) != null);
        main.findViewById(R.id.bijiLayout).performClick();
        MyBiJIActivity notes = Screens.open(nextStarted());
        RecyclerView left = notes.findViewById(R.id.list_left);
        RecyclerView right = notes.findViewById(R.id.list_right);
        // The first label is chosen on opening, so the right list holds only its one note.
        waitUntil(() -> left.getAdapter().getItemCount() == 2 && right.getAdapter().getItemCount() == 1);
        assertEquals("要闻", text(item(left, 0), R.id.biji_left_label));
        View row = item(right, 0);
        assertEquals("全市阅报栏完成智能化改造", text(row, R.id.biji_right_title));
        // The page line joins the note's date and its page name.
        assertEquals(day(0) + "第1版", text(row, R.id.biji_right_page));
        assertTrue(text(row, R.id.biji_right_content).contains("完成。\n\n改造后"));
        assertTrue(text(row, R.id.biji_right_date).startsWith("划线于"));

        // the second label's note, deleted after its confirmation
        item(left, 1).findViewById(R.id.biji_left_layout).performClick();
        // Polled until the right list shows the second label's note, since it reloads from the
        // server.
        waitUntil(() -> text(item(right, 0), R.id.biji_right_title).equals("社区读报员上岗"));
        assertEquals("值得推广", text(item(right, 0), R.id.biji_right_remark));
        // A long press asks for confirmation in a popup before the note is deleted on the server.
        item(right, 0).performLongClick();
        assertEquals("确认删除该笔记吗", text(latestPopup().getContentView(), R.id.tip));
        latestPopup().getContentView().findViewById(R.id.rl_submit).performClick();
        waitUntil(() -> right.getAdapter().getItemCount() == 0);
        synchronized (Server.store) {
            // Only the first label's note is left in the store.
            assertEquals(1, Server.store.all("notes", "userId", userId).size());
        }

        // the first note opens its article with the passage marked
        item(left, 0).findViewById(R.id.biji_left_layout).performClick();
        // Waits for both the count and the title, because the list briefly still shows the
        // previous label's state.
        waitUntil(() -> right.getAdapter().getItemCount() == 1 && text(item(right, 0), R.id.biji_right_title).startsWith("全市"));
        item(right, 0).performClick();
        WenZhangDetailActivity article = Screens.open(nextStarted());
        waitUntil(() -> text(article, R.id.wzxq_zhubiaoti_tv).length() > 0);
        Spanned shown = (Spanned) ((TextView) article.findViewById(R.id.wzxq_content_tv)).getText();
        UnderlineSpan underline = shown.getSpans(0, shown.length(), UnderlineSpan.class)[0];
        // The underline covers the stored passage with its marker turned into a blank line,
        // proving the marker is handled on the article screen too.
        assertEquals("本报讯 全市阅报栏智能化改造近日完成。\n\n改造后的阅报栏可以同步显示当日报纸，市民扫码即可签到、报修。",
                shown.subSequence(shown.getSpanStart(underline), shown.getSpanEnd(underline)).toString());

        // "去添加" leaves for the newspaper tab
        notes.findViewById(R.id.btn_addNewArticle).performClick();
        assertTrue(notes.isFinishing());
        // Finishing the notes screen from here switches main to the paper tab, so its pager
        // appears.
        waitUntil(() -> main.findViewById(R.id.layout_view_pager) != null);
    }

    /**
     * The notes screen opened from an article, for a reader without notes: its empty layout, and a
     * finish that leaves main's tab alone.
     */
    @Test
    public void myNotesEmptyAndOpenedFromAnArticle() throws Exception {
        newReader();
        MainActivity main = openMain();
        WenZhangDetailActivity article = Screens.open(articleIntent("1002"));
        article.findViewById(R.id.wzxq_mybiji_tv).performClick();
        MyBiJIActivity notes = Screens.open(nextStarted());
        waitUntil(() -> notes.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notes.findViewById(R.id.layout_content).getVisibility());
        notes.findViewById(R.id.btn_addNewArticle).performClick();
        assertTrue(notes.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // Opened from an article rather than from main, the button does not switch main to the
        // paper tab, so the pager stays absent.
        assertEquals(null, main.findViewById(R.id.layout_view_pager));
    }

    /**
     * Answers the three quiz questions right: fill-in, single choice and multiple choice, then
     * checks the totals shown and stored.
     */
    @Test
    public void answersTheDailyQuiz() throws Exception {
        String userId = newReader();
        MainActivity main = openMain();
        waitUntil(() -> main.findViewById(R.id.datiButton) != null);
        main.findViewById(R.id.datiButton).performClick();
        DaTiActivity quiz = Screens.open(nextStarted());
        // The counter shows "1" once the questions have loaded.
        waitUntil(() -> text(quiz, R.id.zhuanti_top_state_text).equals("1"));
        assertEquals("填空题", text(quiz, R.id.bianti_feedback_type));
        TextView subjectView = quiz.findViewById(R.id.tishi_xinxi);
        Spanned subject = (Spanned) subjectView.getText();
        // The blank in the question is a ReplaceSpan over four underscores.
        ReplaceSpan blank = subject.getSpans(0, subject.length(), ReplaceSpan.class)[0];
        assertEquals("____", subject.subSequence(subject.getSpanStart(blank), subject.getSpanEnd(blank)).toString());
        // Clicks the blank's ClickableSpan as a tap would, before the answer is typed.
        subject.getSpans(0, subject.length(), ClickableSpan.class)[0].onClick(subjectView);
        ((EditText) quiz.findViewById(R.id.answer_edit_text)).setText("免费");
        quiz.findViewById(R.id.confirm_btn).performClick();
        // After a right answer the screen moves on by itself after a two-second delay.
        nextQuestion();

        assertEquals("单选题", text(quiz, R.id.bianti_feedback_type));
        RecyclerView options = quiz.findViewById(R.id.option_list);
        assertEquals("A.签到", text(item(options, 0), R.id.tv_name));
        item(options, 0).findViewById(R.id.layout_option).performClick();
        quiz.findViewById(R.id.confirm_btn).performClick();
        nextQuestion();

        assertEquals("多选题", text(quiz, R.id.bianti_feedback_type));
        item(options, 0).findViewById(R.id.layout_option).performClick();
        item(options, 1).findViewById(R.id.layout_option).performClick();
        quiz.findViewById(R.id.confirm_btn).performClick();
        nextQuestion();

        waitUntil(() -> quiz.findViewById(R.id.jieshu_layout).getVisibility() == View.VISIBLE);
        // One point per right answer: three out of three gives a score of 3, 100% right, no wrong
        // answers and +3.
        assertEquals("3", text(quiz, R.id.tongji_score));
        assertEquals("正确率：100%", text(quiz, R.id.tongji_correct));
        assertEquals("错题数：0", text(quiz, R.id.tongji_wrong));
        assertEquals("V值：+3", text(quiz, R.id.tongji_v));
        synchronized (Server.store) {
            // The quiz row and the user's total both hold the score.
            assertEquals("3", Store.s(Server.store.get("quizzes", "userId", userId), "score"));
            assertEquals("3", Store.s(Server.store.get("users", "id", userId), "score"));
        }
    }

    /**
     * Covers the quiz's empty-answer checks, wrong answers with their feedback, the daily cap and
     * the retry button.
     */
    @Test
    public void quizChecksWrongAnswersCapAndRetry() throws Exception {
        String userId = newReader();
        // A quiz score of 5 already earned today, which the comment further down calls the daily
        // cap.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("userId", userId);
        earlier.addProperty("kind", "quiz");
        earlier.addProperty("score", 5);
        earlier.addProperty("createTime", day(0) + " 08:00:00");
        synchronized (Server.store) {
            Server.store.add("scores", earlier);
        }
        DaTiActivity quiz = Screens.open(DaTiActivity.class);
        waitUntil(() -> text(quiz, R.id.zhuanti_top_state_text).equals("1"));
        View confirm = quiz.findViewById(R.id.confirm_btn);
        confirm.performClick();
        assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
        ((EditText) quiz.findViewById(R.id.answer_edit_text)).setText("收费");
        confirm.performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.feedback_answer_layout).getVisibility());
        assertEquals("正确答案：免费", text(quiz, R.id.bianti_feedback_answer));
        assertEquals("下一题", text(quiz, R.id.next_question_btn));
        confirm.performClick();

        assertEquals("单选题", text(quiz, R.id.bianti_feedback_type));
        confirm.performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        RecyclerView options = quiz.findViewById(R.id.option_list);
        // Option 1 is a wrong choice for the single-choice question.
        item(options, 1).findViewById(R.id.layout_option).performClick();
        confirm.performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.feedback_answer_layout).getVisibility());
        confirm.performClick();

        // only one of the two right options: wrong, and the last question closes the quiz
        assertEquals("多选题", text(quiz, R.id.bianti_feedback_type));
        item(options, 0).findViewById(R.id.layout_option).performClick();
        confirm.performClick();
        // On the last question the confirm button is hidden after answering, so the timer alone
        // leads to the results.
        assertEquals(View.GONE, confirm.getVisibility());
        nextQuestion();
        waitUntil(() -> quiz.findViewById(R.id.jieshu_layout).getVisibility() == View.VISIBLE);
        // Three wrong answers: score 0 and three wrong.
        assertEquals("0", text(quiz, R.id.tongji_score));
        assertEquals("错题数：3", text(quiz, R.id.tongji_wrong));
        // today's V-value is already at its cap of 5
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.quan_he_fen).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.tongji_v).getVisibility());

        // Retry opens a new quiz screen and finishes this one.
        quiz.findViewById(R.id.retry).performClick();
        assertEquals(DaTiActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(quiz.isFinishing());
    }

    /**
     * Reading an issue adds a reading record, which then shows on the 我的 strip and in the full
     * history, whose item reopens the issue.
     */
    @Test
    public void readingAnIssueShowsInTheReadingHistory() throws Exception {
        String userId = newReader();
        // Main is built with a controller so it can be paused and resumed around reading the
        // issue.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        settle();
        main.findViewById(R.id.mine_tab).performClick();
        // A new reader has no records, so the no-record text shows.
        waitUntil(() -> main.findViewById(R.id.noRecordText) != null
                && main.findViewById(R.id.noRecordText).getVisibility() == View.VISIBLE);

        // reading an e-paper issue, opened as the periodical screen opens it
        mainController.pause();
        // The extras match those the history later passes back when reopening the issue, as the
        // asserts at the end check.
        Intent read = new Intent(RuntimeEnvironment.getApplication(), DingBaoDetailListActivity.class);
        read.putExtra("id", "2");
        read.putExtra("title", "城市晚报");
        read.putExtra("time", day(0) + "期");
        read.putExtra("thumb", "upload/readings/cover-1.png");
        Robolectric.buildActivity(DingBaoDetailListActivity.class, read).setup();
        // The record is written on the server after the screen opens, so the store is polled, each
        // time under its lock.
        waitUntil(() -> {
            synchronized (Server.store) {
                return Server.store.get("readRecords", "userId", userId) != null;
            }
        });

        // back on 我的 the strip shows it; tapping it opens the whole history
        mainController.resume();
        RecyclerView strip = main.findViewById(R.id.mine_recycler_view);
        waitUntil(() -> strip.getVisibility() == View.VISIBLE && strip.getAdapter().getItemCount() == 1);
        assertEquals(day(0) + "期", text(item(strip, 0), R.id.tv_date));
        item(strip, 0).performClick();
        RecordListActivity history = Screens.open(nextStarted());
        // The history list sits inside the prlmgv_record view, so find digs the RecyclerView out
        // of it.
        RecyclerView list = find(history.findViewById(R.id.prlmgv_record), RecyclerView.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("个人阅览室", text(history, R.id.toolbar_title));
        item(list, 0).performClick();
        Intent again = nextStarted();
        assertEquals(DingBaoDetailListActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("2", again.getStringExtra("id"));
        assertEquals("城市晚报", again.getStringExtra("title"));
        assertEquals(day(0) + "期", again.getStringExtra("time"));
        assertEquals("upload/readings/cover-1.png", again.getStringExtra("thumb"));
    }

    /**
     * The history starts empty; after seven records are added and refreshed it lists all seven,
     * while main's strip shows six.
     */
    @Test
    public void readingHistoryEmptyRefreshAndTheFirstSix() throws Exception {
        String userId = newReader();
        RecordListActivity history = Screens.open(RecordListActivity.class);
        View empty = history.findViewById(R.id.v_no_content);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        for (int i = 1; i <= 7; i++) {
            JsonObject record = new JsonObject();
            record.addProperty("userId", userId);
            record.addProperty("newspaperId", "2");
            record.addProperty("readingsName", "城市晚报");
            record.addProperty("imgUrl", "upload/readings/cover-1.png");
            // Each record's issue label holds its number, so the order of the lists can be
            // checked.
            record.addProperty("paperDate", "第" + i + "期");
            synchronized (Server.store) {
                Server.store.add("readRecords", record);
            }
        }
        // The refresh button reloads the list without reopening the screen.
        history.findViewById(R.id.v_refresh).performClick();
        RecyclerView list = find(history.findViewById(R.id.prlmgv_record), RecyclerView.class);
        waitUntil(() -> empty.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 7);

        MainActivity main = openMain();
        main.findViewById(R.id.mine_tab).performClick();
        waitUntil(() -> main.findViewById(R.id.mine_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.mine_recycler_view)).getAdapter().getItemCount() == 6);
        // The record added last comes first on the strip.
        assertEquals("第7期", text(item(main.findViewById(R.id.mine_recycler_view), 0), R.id.tv_date));
    }

    // ---- helpers ----

    /** A reader of this test's own, signed in as the login screen caches the session. */
    private static String newReader() {
        // Pads the serial to four digits: serial 1 gives "13911000001", an eleven-digit number.
        // The id that logInNew returns is used as each test's userId.
        return logInNew(String.format("1391100%04d", ++serial));
    }

    /** The main screen, as the launcher opens it for a signed-in user, with its home page loaded. */
    private static MainActivity openMain() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        // Waits until the home page's requests are done, so callers start from a loaded screen.
        settle();
        return main;
    }

    /** Main → the newspaper tab → the first article box of today's first page. */
    private WenZhangDetailActivity openFirstArticleOfTheDay() throws Exception {
        MainActivity main = openMain();
        // Recording starts before the article opens, so its shares are captured.
        recordWeChat();
        main.findViewById(R.id.rmrb_tab).performClick();
        waitUntil(() -> main.findViewById(R.id.layout_view_pager) != null);
        ViewPager pages = main.findViewById(R.id.layout_view_pager);
        // Page and canvas are checked in one condition, since the page view is looked up again on
        // each poll.
        waitUntil(() -> page(pages, "第1版") != null && ((ViewGroup) page(pages, "第1版").findViewById(R.id.rl_canvas)).getChildCount() == 3);
        ((ViewGroup) page(pages, "第1版").findViewById(R.id.rl_canvas)).getChildAt(1).performClick();
        // Opens the article from the intent the box click started.
        return Screens.open(nextStarted());
    }

    private static float textSize(WenZhangDetailActivity article, int id) {
        // getTextSize returns pixels, the unit getDimension gives in dimen, so the two compare
        // directly.
        return ((TextView) article.findViewById(id)).getTextSize();
    }

    private static float dimen(int id) {
        return RuntimeEnvironment.getApplication().getResources().getDimension(id);
    }

    private static Intent articleIntent(String articleId) {
        // Opens an article by id the way the box click does, with articleId as a String extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WenZhangDetailActivity.class);
        intent.putExtra("articleId", articleId);
        return intent;
    }

    /** The add-label item, the name typed, submitted; waits for the list to hold it. */
    private static void addLabel(PiZhuActivity piZhu, String name) throws Exception {
        RecyclerView labels = piZhu.findViewById(R.id.piebi_rv_biaoqian);
        // The count before adding lets the wait below detect the new item, however many labels
        // exist.
        int before = labels.getAdapter().getItemCount();
        // The add item is always at position 0 of the list.
        item(labels, 0).findViewById(R.id.tag_add_rl).performClick();
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.et_add_biaoqian)).setText(name);
        popup.findViewById(R.id.rl_save_submit).performClick();
        waitUntil(() -> labels.getAdapter().getItemCount() == before + 1);
        // The new label is appended at the end, at the position the old count gives.
        assertEquals(name, text(item(labels, before), R.id.tag_label));
    }

    private static String label(String userId, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("labelName", name);
        synchronized (Server.store) {
            // The store's add returns the row with the id it assigned, which notes then refer to.
            return Server.store.add("labels", row).get("id").getAsString();
        }
    }

    /** A note as createNote stores it, on an article of today's paper. */
    private static void note(String userId, String labelId, String type, String content, String remark) {
        // The passage's opening picks the article: one starting with "本报讯" belongs to 1001, any
        // other to 1002.
        boolean first = content.startsWith("本报讯");
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        // labelId is stored as a number; labelOf reads it back as a string to look the label up.
        row.addProperty("labelId", Integer.parseInt(labelId));
        row.addProperty("articleId", first ? 1001 : 1002);
        row.addProperty("type", type);
        row.addProperty("content", content);
        row.addProperty("remark", remark);
        row.addProperty("mainTitle", first ? "全市阅报栏完成智能化改造" : "社区读报员上岗");
        row.addProperty("date", day(0));
        row.addProperty("layoutIndex", "1");
        row.addProperty("createTime", day(0) + " 09:00:00");
        synchronized (Server.store) {
            Server.store.add("notes", row);
        }
    }

    private static JsonObject labelOf(JsonObject note) {
        synchronized (Server.store) {
            // Finds the label a note refers to, by the note's labelId read as a string.
            return Server.store.get("labels", "id", Store.s(note, "labelId"));
        }
    }

    /** Lets the quiz's 2-second timer to the next question run out. */
    private static void nextQuestion() {
        // Runs the main looper's tasks due within two seconds, which covers the quiz's delayed
        // move to the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Keeps what the app hands to the IWXAPI it holds, then lets the SDK take it. */
    private void recordWeChat() {
        // The real API is kept so every call, sendReq included, still reaches it after being
        // recorded.
        IWXAPI real = MyApplication.getApplication().getApi();
        MyApplication.getApplication().setApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    // Only sendReq is recorded; every other method just passes through.
                    if (method.getName().equals("sendReq")) {
                        sentToWeChat.add((BaseReq) args[0]);
                    }
                    // Forwards the call with its original arguments and returns the real API's
                    // answer.
                    return method.invoke(real, args);
                }));
    }

    private static String day(int days) {
        // The long literal keeps the product out of int range: days -1 subtracts 86,400,000 ms.
        // Formatting uses the default time zone, as the app's dates are expected to.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
    }

    /** The page of the pager titled title, when the pager holds it. */
    private static View page(ViewPager pager, String title) {
        // Only the pages the pager currently holds as children are searched, so a page not yet
        // created gives null and callers keep polling.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(R.id.tv_pager_title);
            if (t != null && title.equals(t.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }
}
