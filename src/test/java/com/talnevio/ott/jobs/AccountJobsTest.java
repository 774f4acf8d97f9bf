/*
 * Exercises the account flows end to end: the first-launch agreement, SMS and password login,
 * registration, password reset, phone change, profile edit, logout, account deletion and forced
 * logout. Each test opens real activities through Screens, types into fields, clicks, reads
 * toasts, and finally checks the backend store and the app cache. Every test uses its own phone
 * number so rows left by other tests do not interfere. Store reads are synchronized on
 * Server.store because server replies are handled on other threads. Verification codes are read
 * from the store's sms table, as a user would read the message.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.clickFor;
import static com.talnevio.ott.Screens.latestPopup;
import static com.talnevio.ott.Screens.started;
import static com.talnevio.ott.Screens.text;
import static com.talnevio.ott.Screens.type;
import static com.talnevio.ott.SessionFixture.cache;
import static com.talnevio.ott.SessionFixture.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.Screens;
import com.talnevio.ott.activity.ChangePhoneActivity;
import com.talnevio.ott.activity.ForgetPwdActivity;
import com.talnevio.ott.activity.IdAndSafeActivity;
import com.talnevio.ott.activity.LoginActivity;
import com.talnevio.ott.activity.LoginByPwdActivity;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.MoreSettingActivity;
import com.talnevio.ott.activity.MyAddressActivity;
import com.talnevio.ott.activity.MyInfoActivity;
import com.talnevio.ott.activity.RegistActivity;
import com.talnevio.ott.activity.SplashActivity;
import com.talnevio.ott.activity.XieYiWebViewActivity;
import com.talnevio.ott.activity.ZhuXiaoActivity;
import com.talnevio.ott.bean.MineBean;
import com.talnevio.ott.listener.TokenExpiredInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import backend.Server;
import backend.Store;

/** The account jobs, driven through the app's own screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The password newUser accounts are created with, so it logs them in.
     */
    private static final String PWD = "123456";
    /**
     * The value the server is expected to hold in a user's password field after registering with
     * PWD.
     */
    private static final String PWD_MD5 = "e10adc3949ba59abbe56e057f20f883e";

    @Before
    public void startServer() {
        // Runs before each test so every flow has a server to talk to.
        Server.start();
    }

    // ---- first launch ----

    @Test
    public void firstLaunchShowsTheAgreementPanelOnceAndItsLinksOpenTheAgreements() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talnevio.ott");
        SplashActivity splash = Screens.open(launch);
        View panel = splash.findViewById(R.id.ts_permission_dialog);
        assertEquals(View.VISIBLE, panel.getVisibility());

        TextView agreement = splash.findViewById(R.id.ts_agreement_text);
        Spanned text = (Spanned) agreement.getText();
        // The agreement text must carry exactly two links; each is matched to a row of expected by
        // index.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[][] expected = {
                {"《用户服务协议》", "用户协议", "https://app.example/mobileSubscribe/pages/yonghuxieyi.htm"},
                {"《隐私政策》", "隐私政策", "https://app.example/mobileSubscribe/pages/yinsixieyi.htm"}};
        assertEquals(2, links.length);
        for (int i = 0; i < links.length; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // Clicking the span starts the agreement page, and started waits for that start and
            // checks its class.
            links[i].onClick(agreement);
            XieYiWebViewActivity page = Screens.open(started(XieYiWebViewActivity.class));
            assertEquals(expected[i][1], text(page, R.id.titleview));
            assertEquals(expected[i][2], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }

        // "同意": the panel closes and the 2 s countdown opens the login screen (no user cached)
        splash.findViewById(R.id.ts_retry_button).performClick();
        // The panel hides synchronously on the click, before any looper idling.
        assertEquals(View.GONE, panel.getVisibility());
        // Two simulated seconds let the countdown fire; with no session cached, it leads to login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        started(LoginActivity.class);

        // the next launch shows no panel, and "跳过" goes on at once
        SplashActivity again = Screens.open(launch);
        // The acceptance from this test's first launch persists, so a second launch skips the
        // panel.
        assertEquals(View.GONE, again.findViewById(R.id.ts_permission_dialog).getVisibility());
        again.findViewById(R.id.button_skip).performClick();
        // The skip click starts login synchronously, so nextStarted is read without waiting.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    // ---- log in by SMS code ----

    @Test
    public void logsInBySmsCode() throws Exception {
        String phone = newUser("13909000021");
        LoginActivity login = Screens.open(LoginActivity.class);
        type(login, R.id.edit_phone, phone);
        // clickFor clears earlier toasts and waits for the server's reply toast.
        clickFor(login, R.id.get_code_layout, "获取验证码成功");
        // The code button now shows a countdown ending in "s后重试".
        assertTrue(text(login, R.id.get_code_text).endsWith("s后重试"));
        // The newest code sent to this number.
        type(login, R.id.edit_code, smsTo(phone));
        // Ticks the agreement box; without it, login stops at the agreement toast, as the next
        // test shows.
        login.findViewById(R.id.login_input_remember_pw_layout_checkBox).performClick();
        login.findViewById(R.id.get_login).performClick();
        started(MainActivity.class);
        assertSessionOf(phone);
    }

    @Test
    public void smsLoginChecksThePhoneTheUserTheCodeAndTheAgreement() throws Exception {
        String phone = newUser("13909000022");
        LoginActivity login = Screens.open(LoginActivity.class);
        // A 10-digit number is refused at once by both buttons, before any request is made.
        type(login, R.id.edit_phone, "1390900002");
        assertEquals("请输入正确手机号", toastAfter(login, R.id.get_code_layout));
        assertEquals("请输入正确手机号", toastAfter(login, R.id.get_login));
        type(login, R.id.edit_phone, "13909000029");
        // An 11-digit number that has no user is refused by the server, so clickFor waits for that
        // reply.
        clickFor(login, R.id.get_code_layout, "该用户不存在，请先注册");

        type(login, R.id.edit_phone, phone);
        // Submitting with an empty code is refused immediately.
        assertEquals("请输入验证码", toastAfter(login, R.id.get_login));
        clickFor(login, R.id.get_code_layout, "获取验证码成功");
        type(login, R.id.edit_code, "x" + smsTo(phone));
        // The toast arrives within the click, with no wait on the server.
        assertEquals("验证码错误", toastAfter(login, R.id.get_login));
        // the code counts only for the number it was sent to
        type(login, R.id.edit_phone, newUser("13909000023"));
        type(login, R.id.edit_code, smsTo(phone));
        // The code sent to the first phone is refused when a second number is entered.
        assertEquals("验证码错误", toastAfter(login, R.id.get_login));
        type(login, R.id.edit_phone, phone);
        // All fields are right but the agreement box was never ticked. The agreement is therefore
        // checked after the code.
        assertEquals("请阅读并同意服务协议和隐私政策", toastAfter(login, R.id.get_login));
        // No refused attempt started any screen.
        assertNull(Screens.nextStarted());
    }

    // ---- log in by password ----

    @Test
    public void logsInByPasswordAndItsRegisterLinkOpensRegistering() throws Exception {
        String phone = newUser("13909000031");
        LoginActivity login = Screens.open(LoginActivity.class);
        // The password screen is reached from the SMS login screen.
        login.findViewById(R.id.login_by_pwd_text).performClick();
        LoginByPwdActivity byPwd = Screens.open(started(LoginByPwdActivity.class));
        type(byPwd, R.id.login_phone, phone);
        type(byPwd, R.id.login_pwd, "654321");
        // Every password login in this class clicks pwd_toggle_view first. The check test below,
        // which leaves it out, ends on the agreement toast.
        byPwd.findViewById(R.id.pwd_toggle_view).performClick();
        // A wrong password is refused by the server's reply.
        clickFor(byPwd, R.id.login_button, "密码错误");
        type(byPwd, R.id.login_pwd, PWD);
        byPwd.findViewById(R.id.login_button).performClick();
        started(MainActivity.class);
        assertSessionOf(phone);

        // A second instance of the screen, used only to follow its register link.
        LoginByPwdActivity again = Screens.open(LoginByPwdActivity.class);
        again.findViewById(R.id.regist).performClick();
        started(RegistActivity.class);
    }

    @Test
    public void passwordLoginChecksThePhoneThePasswordAndTheAgreement() throws Exception {
        LoginByPwdActivity byPwd = Screens.open(LoginByPwdActivity.class);
        type(byPwd, R.id.login_phone, "1390900003");
        assertEquals("请输入正确手机号", toastAfter(byPwd, R.id.login_button));
        type(byPwd, R.id.login_phone, "13909000032");
        assertEquals("请输入密码", toastAfter(byPwd, R.id.login_button));
        type(byPwd, R.id.login_pwd, PWD);
        assertEquals("请阅读并同意服务协议和隐私政策", toastAfter(byPwd, R.id.login_button));
        assertNull(Screens.nextStarted());
    }

    // ---- register ----

    @Test
    public void registersANewAccountAndIsLoggedIn() throws Exception {
        String phone = "13909000041";
        LoginActivity login = Screens.open(LoginActivity.class);
        login.findViewById(R.id.go_register_text).performClick();
        RegistActivity regist = Screens.open(started(RegistActivity.class));
        type(regist, R.id.phone_input, phone);
        clickFor(regist, R.id.get_code_layout, "获取验证码成功");
        type(regist, R.id.verify_code_input, smsTo(phone));
        type(regist, R.id.password_input, PWD);
        type(regist, R.id.confirm_password_input, PWD);
        // The agreement box must be ticked before registration is accepted; the next test ends on
        // that toast.
        regist.findViewById(R.id.agree_checkbox).performClick();
        regist.findViewById(R.id.submit_layout).performClick();
        started(MainActivity.class);
        // The server stores the value in PWD_MD5, not PWD as typed.
        assertEquals(PWD_MD5, server("users", "mobilePhone", phone, "password"));
        assertSessionOf(phone);
    }

    @Test
    public void registeringChecksInTheCodesOrder() throws Exception {
        String taken = newUser("13909000042");
        String phone = "13909000043";
        RegistActivity regist = Screens.open(RegistActivity.class);
        type(regist, R.id.phone_input, taken);
        // A number that already has a user is refused when asking for a code.
        clickFor(regist, R.id.get_code_layout, "该用户已存在，请直接登录");

        type(regist, R.id.phone_input, "1390900004");
        assertEquals("请输入正确手机号", toastAfter(regist, R.id.submit_layout));
        type(regist, R.id.phone_input, phone);
        assertEquals("请输入验证码", toastAfter(regist, R.id.submit_layout));
        type(regist, R.id.verify_code_input, "1");
        // With both password fields empty, the toast asks for the repeated password.
        assertEquals("请再次输入密码", toastAfter(regist, R.id.submit_layout));
        type(regist, R.id.password_input, "12345");
        // A five-character password fails the length check; the six-character PWD passes it next.
        assertEquals("密码需大于6位", toastAfter(regist, R.id.submit_layout));
        type(regist, R.id.password_input, PWD);
        assertEquals("请确认密码", toastAfter(regist, R.id.submit_layout));
        type(regist, R.id.confirm_password_input, "1234567");
        assertEquals("两次密码输入不一致", toastAfter(regist, R.id.submit_layout));
        type(regist, R.id.confirm_password_input, PWD);
        // The code check comes only after all field checks. No code has been sent to this number
        // yet, so "1" is refused.
        assertEquals("验证码错误", toastAfter(regist, R.id.submit_layout));
        clickFor(regist, R.id.get_code_layout, "获取验证码成功");
        type(regist, R.id.verify_code_input, smsTo(phone));
        // With a valid code the agreement is the last check. Nothing is registered, as the store
        // check below confirms.
        assertEquals("请阅读并同意服务协议和隐私政策", toastAfter(regist, R.id.submit_layout));
        assertNull(server("users", "mobilePhone", phone, "id"));
    }

    // ---- reset a forgotten password ----

    @Test
    public void resetsAForgottenPasswordAndTheNewOneLogsIn() throws Exception {
        String phone = newUser("13909000051");
        LoginByPwdActivity byPwd = Screens.open(LoginByPwdActivity.class);
        // The reset screen opened from the password screen returns there when done.
        byPwd.findViewById(R.id.forgetpwd).performClick();
        ForgetPwdActivity forget = Screens.open(started(ForgetPwdActivity.class));
        type(forget, R.id.phone_edit, phone);
        clickFor(forget, R.id.get_code_layout, "获取验证码成功");
        type(forget, R.id.code_edit, smsTo(phone));
        type(forget, R.id.password_edit, "654321");
        type(forget, R.id.confirm_edit, "654321");
        forget.findViewById(R.id.submit_layout).performClick();
        // A successful reset starts a new password screen and finishes the reset screen.
        byPwd = Screens.open(started(LoginByPwdActivity.class));
        assertTrue(forget.isFinishing());

        type(byPwd, R.id.login_phone, phone);
        type(byPwd, R.id.login_pwd, PWD);
        byPwd.findViewById(R.id.pwd_toggle_view).performClick();
        // The old password no longer works; the new one logs in next.
        clickFor(byPwd, R.id.login_button, "密码错误");
        type(byPwd, R.id.login_pwd, "654321");
        byPwd.findViewById(R.id.login_button).performClick();
        started(MainActivity.class);
    }

    @Test
    public void resetFromAccountSafetyChecksItsFieldsThenJustCloses() throws Exception {
        String phone = newUser("13909000052");
        // Uses this class's UI login, so a real server session exists for the safety screen.
        logIn(phone);
        IdAndSafeActivity safety = Screens.open(IdAndSafeActivity.class);
        safety.findViewById(R.id.rl_forget_pwd).performClick();
        ForgetPwdActivity forget = Screens.open(started(ForgetPwdActivity.class));
        type(forget, R.id.phone_edit, "13909000059");
        // From this path, an unknown number gets a toast without the register hint.
        clickFor(forget, R.id.get_code_layout, "该用户不存在");
        type(forget, R.id.phone_edit, phone);
        assertEquals("请输入验证码", toastAfter(forget, R.id.submit_layout));
        clickFor(forget, R.id.get_code_layout, "获取验证码成功");
        type(forget, R.id.code_edit, "x");
        assertEquals("验证码错误", toastAfter(forget, R.id.submit_layout));
        type(forget, R.id.code_edit, smsTo(phone));
        assertEquals("请输入密码", toastAfter(forget, R.id.submit_layout));
        type(forget, R.id.password_edit, "654321");
        assertEquals("请再次输入密码", toastAfter(forget, R.id.submit_layout));
        type(forget, R.id.confirm_edit, "654320");
        assertEquals("两次密码输入不一致", toastAfter(forget, R.id.submit_layout));
        type(forget, R.id.confirm_edit, "654321");
        forget.findViewById(R.id.submit_layout).performClick();
        // Opened from account safety, the reset finishes on the server reply and starts nothing,
        // as the next line checks.
        Screens.waitUntil(forget::isFinishing);
        assertNull(Screens.nextStarted());
    }

    // ---- change the bound phone ----

    @Test
    public void changesTheBoundPhoneToAFreeNumber() throws Exception {
        String phone = newUser("13909000061");
        String taken = newUser("13909000062");
        String fresh = "13909000063";
        // The id is read before the change, since the phone column is about to move to the new
        // number.
        String id = server("users", "mobilePhone", phone, "id");
        logIn(phone);
        MoreSettingActivity settings = Screens.open(MoreSettingActivity.class);
        settings.findViewById(R.id.more_setting_id_and_safe_rl).performClick();
        IdAndSafeActivity safety = Screens.open(started(IdAndSafeActivity.class));
        // The number is masked as its first three digits, four stars and its last four digits.
        assertEquals("139****0061", text(safety, R.id.tv_phone));
        safety.findViewById(R.id.rl_change_phone).performClick();
        ChangePhoneActivity change = Screens.open(started(ChangePhoneActivity.class));

        type(change, R.id.change_phone_phone_edit, "1390900006");
        assertEquals("请输入正确手机号", toastAfter(change, R.id.change_phone_getcode_layout));
        type(change, R.id.change_phone_phone_edit, taken);
        // A number that already belongs to another user cannot receive a code.
        clickFor(change, R.id.change_phone_getcode_layout, "该用户已存在");
        type(change, R.id.change_phone_phone_edit, fresh);
        assertEquals("请输入验证码", toastAfter(change, R.id.change_phone_submit_layout));
        clickFor(change, R.id.change_phone_getcode_layout, "获取验证码成功");
        type(change, R.id.change_phone_code_edit, "x");
        assertEquals("验证码错误", toastAfter(change, R.id.change_phone_submit_layout));
        type(change, R.id.change_phone_code_edit, smsTo(fresh));
        // The success toast comes from the server reply and closes the screen.
        clickFor(change, R.id.change_phone_submit_layout, "修改成功");
        assertTrue(change.isFinishing());

        // The same user row now carries the new number, and no row keeps the old one.
        assertEquals(fresh, server("users", "id", id, "mobilePhone"));
        assertNull(server("users", "mobilePhone", phone, "id"));
        // The cached phone follows, so a reopened safety screen shows the new masked number.
        assertEquals(fresh, cache().get("PHONE_NUM"));
        assertEquals("139****0063", text(Screens.open(IdAndSafeActivity.class), R.id.tv_phone));
    }

    // ---- view and edit my profile ----

    @Test
    public void showsAndEditsTheProfileWithAnUploadedAvatar() throws Exception {
        String phone = newUser("13909000071");
        String id = server("users", "mobilePhone", phone, "id");
        // logIn returns MainActivity's intent, which is opened here.
        MainActivity main = Screens.open(logIn(phone));
        main.findViewById(R.id.mine_tab).performClick();
        // The mine tab's load stores the user in the cache under MY_INFO; the test waits for the
        // reply.
        Screens.waitUntil(() -> cache().get("MY_INFO") != null);
        // newUser names the user "用户" plus the phone from index 7, here "0071".
        assertEquals("用户0071", ((MineBean.MineUserBean) cache().get("MY_INFO")).getNickName());
        assertEquals("账号：139****0071", text(main, R.id.phoneText));
        main.findViewById(R.id.settingLayout).performClick();
        MoreSettingActivity settings = Screens.open(started(MoreSettingActivity.class));
        settings.findViewById(R.id.more_setting_my_info_rl).performClick();
        MyInfoActivity info = Screens.open(started(MyInfoActivity.class));
        assertEquals("用户0071", text(info, R.id.nickname_editText));
        // The avatar is checked before any other field, so a bare submit asks for a picture.
        assertEquals("请上传头像", toastAfter(info, R.id.submit_textView));

        // the avatar: the picker hands back a picture, which goes up to uploadMobileImg
        info.findViewById(R.id.avatar_imageView).performClick();
        Intent picker = Screens.nextStarted();
        File picture = new File(info.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // Hands the picker's result back with the single picture path under "select_result", which
        // starts the upload.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        // The newest dialog is the upload progress; its dismissal marks the upload's end.
        Dialog uploading = ShadowDialog.getLatestDialog();
        Screens.waitUntil(() -> !uploading.isShowing());

        type(info, R.id.nickname_editText, "");
        // The nickname is checked after the avatar, and the sex after the nickname.
        assertEquals("请输入昵称", toastAfter(info, R.id.submit_textView));
        type(info, R.id.nickname_editText, "读报人");
        assertEquals("请选择性别", toastAfter(info, R.id.submit_textView));
        info.findViewById(R.id.sex_selection_layout).performClick();
        PopupWindow sexes = latestPopup();
        // Idling lets the popup's list bind its rows, so position 1 has a view holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = sexes.getContentView().findViewById(R.id.rv_guzhang);
        // Row 1 is the option shown as "女".
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout).performClick();
        assertEquals("女", text(info, R.id.sex_textView));
        info.findViewById(R.id.submit_textView).performClick();
        Screens.waitUntil(info::isFinishing);

        assertEquals("读报人", server("users", "id", id, "nickName"));
        assertEquals("女", server("users", "id", id, "sex"));
        String head = server("users", "id", id, "headPath");
        // The stored head path is a URL on the upload host under information/upload/head/.
        assertTrue(head, head.startsWith("https://upload-api.example/information/upload/head/"));
        synchronized (Server.store) {
            // Files in the store are keyed by the path part after that host, so the host prefix is
            // cut off.
            assertNotNull(Server.store.files.get(head.substring("https://upload-api.example".length())));
        }
        // The cached profile is refreshed with the new nickname as well.
        assertEquals("读报人", ((MineBean.MineUserBean) cache().get("MY_INFO")).getNickName());

        // leaving the screen while an avatar goes up is safe
        ActivityController<MyInfoActivity> left = Robolectric.buildActivity(MyInfoActivity.class).setup();
        // A second profile screen starts an upload, and the screen is destroyed before the reply
        // arrives.
        left.get().findViewById(R.id.avatar_imageView).performClick();
        shadowOf(left.get()).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        Dialog leftUploading = ShadowDialog.getLatestDialog();
        left.pause().stop().destroy();
        // The progress dialog must still end dismissed after the activity is gone.
        Screens.waitUntil(() -> !leftUploading.isShowing());
    }

    // ---- log out ----

    @Test
    public void logsOutFromSettingsAndFromAccountSafety() throws Exception {
        String phone = newUser("13909000081");
        // Each pair holds which screen to open (0 settings, 1 account safety) and that screen's
        // logout button.
        int[][] screens = {{0, R.id.more_setting_logout_rl}, {1, R.id.rl_back_login}};
        for (int[] screen : screens) {
            logIn(phone);
            Activity from = screen[0] == 0 ? Screens.open(MoreSettingActivity.class) : Screens.open(IdAndSafeActivity.class);
            // Set before logging out so the test can see logout clear this key as well.
            cache().put("TUI_SONG", "false");
            from.findViewById(screen[1]).performClick();
            Intent login = started(LoginActivity.class);
            // Login is started as a new task root, clearing the screens behind it.
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(from.isFinishing());
            // All five session keys are gone after either logout path.
            for (String key : new String[]{"PHONE_NUM", "User_ID", "MY_INFO", "token", "TUI_SONG"}) {
                assertNull(key, cache().get(key));
            }
        }
    }

    // ---- delete the account ----

    @Test
    public void deletesTheAccountWhichThenCannotLogIn() throws Exception {
        String phone = newUser("13909000091");
        // The id is read while the row exists, to check its sessions after deletion.
        String id = server("users", "mobilePhone", phone, "id");
        logIn(phone);
        IdAndSafeActivity safety = Screens.open(IdAndSafeActivity.class);
        safety.findViewById(R.id.tv_cancel_acc).performClick();
        ZhuXiaoActivity delete = Screens.open(started(ZhuXiaoActivity.class));

        // the screen's messages, escaped as the code has them
        type(delete, R.id.et_phone, "1390900009");
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7", toastAfter(delete, R.id.ll_bind));
        // a code goes only to the logged-in account's own number
        type(delete, R.id.et_phone, "13909000098");
        // A well-formed number other than the logged-in one gets the same toast as a malformed
        // one.
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7", toastAfter(delete, R.id.ll_code));
        type(delete, R.id.et_phone, phone);
        assertEquals("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", toastAfter(delete, R.id.ll_bind));
        clickFor(delete, R.id.ll_code, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u6210\u529f");
        type(delete, R.id.et_code, "x");
        assertEquals("\u9a8c\u8bc1\u7801\u9519\u8bef", toastAfter(delete, R.id.ll_bind));
        type(delete, R.id.et_code, smsTo(phone));

        // the confirmation: "取消" keeps the account, "确定" deletes it
        delete.findViewById(R.id.ll_bind).performClick();
        // The confirmation popup, reused for the second ll_bind click below.
        PopupWindow confirm = latestPopup();
        confirm.getContentView().findViewById(R.id.rl_cancel).performClick();
        // Cancel leaves the user row untouched.
        assertEquals(id, server("users", "mobilePhone", phone, "id"));
        delete.findViewById(R.id.ll_bind).performClick();
        // The confirmation popup appears again and its submit button deletes the account.
        confirm.getContentView().findViewById(R.id.rl_submit).performClick();
        Intent login = started(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(cache().get("User_ID"));
        assertNull(cache().get("token"));
        // The user row and every session of that user are removed from the server.
        assertNull(server("users", "mobilePhone", phone, "id"));
        assertNull(server("sessions", "userId", id, "token"));

        LoginByPwdActivity byPwd = Screens.open(LoginByPwdActivity.class);
        type(byPwd, R.id.login_phone, phone);
        type(byPwd, R.id.login_pwd, PWD);
        byPwd.findViewById(R.id.pwd_toggle_view).performClick();
        // The deleted number now logs in as an unknown user.
        clickFor(byPwd, R.id.login_button, "该用户不存在，请先注册");
    }

    // ---- forced logout ----

    @Test
    public void aTokenTheServerDoesNotKnowLogsOutAtMostOncePerSixSeconds() throws Exception {
        // The guard is static for the whole JVM: start from "no logout yet", whatever ran before.
        Field guard = TokenExpiredInterceptor.class.getDeclaredField("lastLogoutTime");
        guard.setAccessible(true);
        // Zero means no forced logout has happened yet.
        guard.setLong(null, 0L);
        String phone = newUser("13909000101");
        String id = server("users", "mobilePhone", phone, "id");

        logIn(phone);
        // The cached token stays, but the server no longer knows it, so each request is refused.
        forgetSessionsOf(id);
        // Clears the toast count so only the two refusals are counted.
        ShadowToast.reset();
        Screens.open(MoreSettingActivity.class).findViewById(R.id.more_setting_my_address_rl).performClick();
        // the address list asks twice (on create and on resume): two refusals in the same moment
        Screens.open(started(MyAddressActivity.class));
        // Both requests fail and show the same failure toast.
        Screens.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        // Only one login start follows, as nextStarted then returns null: the second refusal
        // within six seconds does not log out again.
        Intent login = started(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(Screens.nextStarted());
        // The forced logout clears the cached session as well.
        assertNull(cache().get("User_ID"));
        assertNull(cache().get("token"));
    }

    // ---- helpers ----

    /** Logs in through the password screen; returns the intent for MainActivity. */
    private static Intent logIn(String phone) throws Exception {
        // Unlike SessionFixture.logIn, this goes through the password screen, so the server issues
        // the session the way real login does.
        LoginByPwdActivity byPwd = Screens.open(LoginByPwdActivity.class);
        type(byPwd, R.id.login_phone, phone);
        type(byPwd, R.id.login_pwd, PWD);
        byPwd.findViewById(R.id.pwd_toggle_view).performClick();
        byPwd.findViewById(R.id.login_button).performClick();
        return started(MainActivity.class);
    }

    /**
     * Removes every session row for the user, leaving the user row in place.
     */
    private static void forgetSessionsOf(String userId) {
        synchronized (Server.store) {
            Server.store.remove("sessions", "userId", userId);
        }
    }

    /** The newest code the server sent to phone (as the user reads it from the SMS). */
    private static String smsTo(String phone) {
        // The last sms row for this phone is its newest code; sent.get fails if no code was ever
        // sent to it.
        synchronized (Server.store) {
            java.util.List<JsonObject> sent = Server.store.all("sms", "mobilePhone", phone);
            return Store.s(sent.get(sent.size() - 1), "code");
        }
    }

    /**
     * One field of the first row where key equals value; the tests treat a null result as no such
     * row.
     */
    private static String server(String table, String key, String value, String field) {
        synchronized (Server.store) {
            return Store.s(Server.store.get(table, key, value), field);
        }
    }

    /**
     * A complete session means the cached phone, the cached id, and a cached token that the server
     * maps back to that id.
     */
    private static void assertSessionOf(String phone) {
        String id = server("users", "mobilePhone", phone, "id");
        assertEquals(phone, cache().get("PHONE_NUM"));
        assertEquals(id, cache().get("User_ID"));
        assertEquals(id, server("sessions", "token", (String) cache().get("token"), "userId"));
    }

    /** Clicks and returns the toast the click showed at once (null when none). */
    private static String toastAfter(Activity screen, int id) {
        // Reset first so an earlier toast is not returned. No looper idling follows, so only
        // toasts shown during the click itself count, never those from server replies.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
