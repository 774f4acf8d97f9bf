/*
 * Drives the contact-related screens under Robolectric as a logged-in user and checks both what
 * the screen shows and what the in-process backend stored. Each test logs in, opens a screen,
 * types into its fields and taps submit, then reads the latest toast or whether the screen is
 * finishing. Afterwards it looks up the stored row by the phone number typed, so every test uses
 * its own distinct number to keep those lookups unambiguous. Rows carry a type code per entry
 * point: 1 for building a point, 2 for changing one, 3 for the enquiry tab, 4 for either message
 * board and 5 for feedback from the mine tab.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.clickFor;
import static com.talnevio.ott.Screens.nextStarted;
import static com.talnevio.ott.Screens.open;
import static com.talnevio.ott.Screens.openContact;
import static com.talnevio.ott.Screens.text;
import static com.talnevio.ott.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.SessionFixture;
import com.talnevio.ott.activity.DianWeiJianSheActivity;
import com.talnevio.ott.activity.LianxiwomenActivity;
import com.talnevio.ott.activity.LiuyanbanActivity;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.YiJianFanKuiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Server;
import backend.Store;

/** Board-point applications, feedback, the message board and cooperation enquiries (createFeedback). */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    // ---- apply for a board point ----

    @Test
    public void appliesToBuildABoardPoint() throws Exception {
        // The stored row's userId of "2" is checked at the end of this test against this session.
        SessionFixture.logIn("13800000002");
        LianxiwomenActivity contact = openContact();
        assertEquals("电子阅报栏", text(contact, R.id.tv_common_title));
        contact.findViewById(R.id.want_to_build).performClick();
        // The build tile opens the same form class as the change tile in the next test; only the
        // title and the stored type tell them apart.
        DianWeiJianSheActivity form = open(nextStarted());
        assertEquals("点位建设申请", text(form, R.id.tv_novel_top_title));
        type(form, R.id.et_dwjs_name, "赵建设");
        type(form, R.id.et_dwjs_phone, "13900170001");
        type(form, R.id.et_dwjs_email, "zhao@example.com");
        type(form, R.id.et_dwjs_contents, "东城区文化中心门前想建一块阅报栏");
        clickFor(form, R.id.rl_dwjs_submit, "提交成功");
        // A successful submit closes the form.
        assertTrue(form.isFinishing());
        // The row is found by the phone typed into the form, not by the logged-in user.
        JsonObject row = feedback("13900170001");
        assertEquals("1", Store.s(row, "type"));
        assertEquals("赵建设", Store.s(row, "name"));
        assertEquals("zhao@example.com", Store.s(row, "email"));
        assertEquals("东城区文化中心门前想建一块阅报栏", Store.s(row, "content"));
        assertEquals("2", Store.s(row, "userId"));
    }

    /** The change tile: its title, the empty-field checks in the screen's order, the server's refusal, then type 2. */
    @Test
    public void changeApplicationChecksItsFieldsThenSendsTypeTwo() throws Exception {
        SessionFixture.logIn("13800000002");
        LianxiwomenActivity contact = openContact();
        contact.findViewById(R.id.application).performClick();
        DianWeiJianSheActivity form = open(nextStarted());
        assertEquals("点位变更申请", text(form, R.id.tv_novel_top_title));
        View submit = form.findViewById(R.id.rl_dwjs_submit);
        // Each tap with a field still empty stops at the first empty one, in the order name,
        // phone, email, content.
        submit.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_dwjs_name, "钱变更");
        submit.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // This seven-digit phone gets past the screen's empty-field check, so the refusal that
        // follows comes from the server.
        type(form, R.id.et_dwjs_phone, "1390017");
        submit.performClick();
        assertEquals("请输入电子邮箱", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_dwjs_email, "qian@example.com");
        submit.performClick();
        assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_dwjs_contents, "把阅报栏挪到路口");
        // a phone the server does not take: its message, the form stays
        clickFor(form, R.id.rl_dwjs_submit, "请输入正确手机号");
        // The form stays open after the refusal, so only the phone has to be typed again.
        assertFalse(form.isFinishing());
        type(form, R.id.et_dwjs_phone, "13900170002");
        clickFor(form, R.id.rl_dwjs_submit, "提交成功");
        assertEquals("2", Store.s(feedback("13900170002"), "type"));
        // The refused attempt left no row under the short phone.
        assertNull(feedback("1390017"));
    }

    // ---- feedback, the message board, cooperation enquiries ----

    @Test
    public void sendsFeedbackFromMineAndAMessageFromTheHomePage() throws Exception {
        SessionFixture.logIn("13800000002");
        MainActivity main = open(MainActivity.class);
        // The message board reached from the home page stores type 4, the same as the
        // message-board tab of the contact screen.
        main.findViewById(R.id.liuyanButton).performClick();
        LiuyanbanActivity board = open(nextStarted());
        assertEquals("留言板", text(board, R.id.title_text));
        type(board, R.id.edit_name, "孙留言");
        type(board, R.id.edit_tel, "13900170003");
        type(board, R.id.edit_mail, "sun@example.com");
        type(board, R.id.edit_content, "希望多放些晚报");
        clickFor(board, R.id.submit_layout, "提交成功");
        assertTrue(board.isFinishing());
        assertEquals("4", Store.s(feedback("13900170003"), "type"));

        main.findViewById(R.id.mine_tab).performClick();
        // Idling lets the mine page come up before its feedback tile is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.feedbackLayout).performClick();
        YiJianFanKuiActivity form = open(nextStarted());
        // The title is compared as an escaped literal.
        assertEquals("\u610f\u89c1\u53cd\u9988", text(form, R.id.tv_essay_header_title));
        type(form, R.id.ee_name, "李反馈");
        type(form, R.id.ee_phone, "13900170004");
        type(form, R.id.ee_email, "li@example.com");
        type(form, R.id.ee_content, "字体再大一点");
        clickFor(form, R.id.tv_submit, "\u63d0\u4ea4\u6210\u529f");
        assertTrue(form.isFinishing());
        JsonObject row = feedback("13900170004");
        // Feedback sent from the mine tab is the only path here that stores type 5.
        assertEquals("5", Store.s(row, "type"));
        assertEquals("字体再大一点", Store.s(row, "content"));
    }

    @Test
    public void contactTabsSendAnEnquiryAndAMessageAndClearTheirForms() throws Exception {
        SessionFixture.logIn("13800000002");
        LianxiwomenActivity contact = openContact();

        // 内容及商务合作: no email asked for
        tab(contact, 2);
        assertEquals("内容及商务合作", text(contact, R.id.tv_common_title));
        type(contact, R.id.nameEdit, "周合作");
        type(contact, R.id.phoneEdit, "13900170005");
        type(contact, R.id.contentEdit, "想在阅报栏投放公益内容");
        clickFor(contact, R.id.submitButton, "提交成功");
        // After success every field is cleared, emailEdit included, even though nothing was typed
        // into it.
        for (int id : new int[]{R.id.nameEdit, R.id.phoneEdit, R.id.emailEdit, R.id.contentEdit}) {
            assertEquals("", text(contact, id));
        }
        JsonObject enquiry = feedback("13900170005");
        assertEquals("3", Store.s(enquiry, "type"));
        // Without an email field the row still has an email entry, stored as an empty string.
        assertEquals("", Store.s(enquiry, "email"));

        // 留言板
        tab(contact, 3);
        assertEquals("留言板", text(contact, R.id.tv_common_title));
        type(contact, R.id.et_user_name, "吴留言");
        type(contact, R.id.et_user_phone, "13900170006");
        type(contact, R.id.et_user_email, "wu@example.com");
        type(contact, R.id.et_user_content, "报栏灯坏了");
        clickFor(contact, R.id.submitBTN, "提交成功");
        for (int id : new int[]{R.id.et_user_name, R.id.et_user_phone, R.id.et_user_email, R.id.et_user_content}) {
            assertEquals("", text(contact, id));
        }
        assertEquals("4", Store.s(feedback("13900170006"), "type"));
    }

    /** The empty-field checks of the feedback screen (its texts are escaped literals) and of the enquiry tab, which asks no email. */
    @Test
    public void feedbackFormsCheckTheirFieldsInOrder() throws Exception {
        SessionFixture.logIn("13800000002");
        // The feedback screen is opened directly here instead of through the mine tab.
        YiJianFanKuiActivity form = open(YiJianFanKuiActivity.class);
        View submit = form.findViewById(R.id.tv_submit);
        submit.performClick();
        assertEquals("\u8bf7\u8f93\u5165\u59d3\u540d", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ee_name, "郑");
        submit.performClick();
        assertEquals("\u8bf7\u8f93\u5165\u624b\u673a\u53f7", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ee_phone, "13900170007");
        submit.performClick();
        assertEquals("\u8bf7\u8f93\u5165\u7535\u5b50\u90ae\u7bb1", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ee_email, "zheng@example.com");
        submit.performClick();
        assertEquals("\u8bf7\u8f93\u5165\u54a8\u8be2\u5185\u5bb9", ShadowToast.getTextOfLatestToast());
        // After the refused taps the screen is still open.
        assertFalse(form.isFinishing());

        // On the enquiry tab the check goes from phone straight to content, with no email step.
        LianxiwomenActivity contact = openContact();
        tab(contact, 2);
        View send = contact.findViewById(R.id.submitButton);
        send.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.nameEdit, "王");
        send.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.phoneEdit, "13900170008");
        send.performClick();
        assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
        // A refused submit keeps what was typed, unlike a successful one, which clears the form.
        assertEquals("王", text(contact, R.id.nameEdit));
        // Neither form sent anything, so neither phone has a row.
        assertNull(feedback("13900170007"));
        assertNull(feedback("13900170008"));
    }

    // ---- helpers ----

    /** Taps a tab of the contact screen and lets its page come up. */
    private static void tab(LianxiwomenActivity contact, int index) {
        ((TabLayout) contact.findViewById(R.id.tab_title)).getTabAt(index).select();
        // Idling the main looper lets the selected page be laid out before its fields are found.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The feedback the server stored for this phone, or null. */
    private static JsonObject feedback(String phone) {
        // The read holds the store's monitor, the same lock taken by any other code that
        // synchronizes on Server.store.
        synchronized (Server.store) {
            // The first argument names the table and the next two give the column and the value to
            // match.
            return Server.store.get("feedback", "mobilePhone", phone);
        }
    }
}
