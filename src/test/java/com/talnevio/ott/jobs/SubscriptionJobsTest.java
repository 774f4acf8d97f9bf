/*
 * Drives the periodical screens under Robolectric: the list and search, issue reading, printed
 * subscription orders and the delivery address book. It checks the screens against rows in the
 * in-process Server.store. Tests add or remove store rows inside blocks synchronized on the store,
 * open each screen from the intent the previous screen started, and deliver activity results by
 * hand with receiveResult. Tests that need to pause and resume a screen build it through
 * controllerOf. The helpers at the end build JSON rows, look up addresses and reading records, and
 * find list rows by the text their views show. To do that they lay out a RecyclerView first, so
 * its children exist.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.latestPopup;
import static com.talnevio.ott.Screens.text;
import static com.talnevio.ott.Screens.type;
import static com.talnevio.ott.SessionFixture.logInNew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.Screens;
import com.talnevio.ott.SessionFixture;
import com.talnevio.ott.activity.AddAddressActivity;
import com.talnevio.ott.activity.DingBaoDetailListActivity;
import com.talnevio.ott.activity.DingBaoMoreActivity;
import com.talnevio.ott.activity.DingBaoOrderDetailActivity;
import com.talnevio.ott.activity.DingBaoQrcodeActivity;
import com.talnevio.ott.activity.DingBaoSearchActivity;
import com.talnevio.ott.activity.DingBaoSecond1Activity;
import com.talnevio.ott.activity.DingBaoShiTiActivity;
import com.talnevio.ott.activity.DingBaoSubmitOrderActivity;
import com.talnevio.ott.activity.DingbaodingkanActivity;
import com.talnevio.ott.activity.EditAddressActivity;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.MoreSettingActivity;
import com.talnevio.ott.activity.MyAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Server;
import backend.Store;

/** Periodicals, e-paper issues, printed subscriptions and delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest {

    // ---- browse and search periodicals ----

    @Test
    public void browsesPeriodicalsAndAPeriodicalsPastIssues() throws Exception {
        // Logs in with an existing seed account; these browsing checks add no rows for it.
        SessionFixture.logIn("13800000002");
        DingbaodingkanActivity list = openList();
        RecyclerView grid = list.findViewById(R.id.erv);
        // Both seed periodicals must appear in the grid's visible text.
        Screens.waitUntil(() -> shown(grid).contains("青年文摘周刊") && shown(grid).contains("城市晚报"));

        list.findViewById(R.id.iv_hotline).performClick();
        // The hotline button starts a dial intent with a tel URI.
        assertEquals("tel:01000000000", Screens.nextStarted().getData().toString());

        // the newest issue of 城市晚报 (id 2), with its earlier issue (id 1) below
        clickRow(grid, "城市晚报");
        DingBaoSecond1Activity page = Screens.open(Screens.nextStarted());
        assertEquals("城市晚报", text(page, R.id.titleView));
        // The expected version is read from the seed row, so the test follows whatever the seed
        // holds for id 2.
        assertEquals(seedVersion(2), text(page, R.id.versionView));
        assertEquals("类型：日报", text(page, R.id.typeView));
        // This periodical's page shows the QR entry; the weekly opened in the search test hides
        // it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.qrcodeLayout).getVisibility());
        RecyclerView related = page.findViewById(R.id.recyclerView);
        Screens.waitUntil(() -> shown(related).contains(seedVersion(1)));
        // Only the one earlier issue is listed under the page.
        assertEquals(1, related.getAdapter().getItemCount());

        page.findViewById(R.id.phoneView2).performClick();
        // This page's phone button dials the periodical's own number, not the list's hotline.
        assertEquals("tel:01000000002", Screens.nextStarted().getData().toString());

        page.findViewById(R.id.moreView).performClick();
        DingBaoMoreActivity more = Screens.open(Screens.nextStarted());
        assertEquals("城市晚报", text(more, R.id.header_title_text));
        RecyclerView past = more.findViewById(R.id.recyclerView);
        Screens.waitUntil(() -> shown(past).contains(seedVersion(1)));
        clickRow(past, seedVersion(1));
        DingBaoSecond1Activity earlier = Screens.open(Screens.nextStarted());
        assertEquals(seedVersion(1), text(earlier, R.id.versionView));

        // a past issue in the row below the page replaces the page
        clickRow(related, seedVersion(1));
        // The tapped row starts a new page and finishes this one, which is then opened from the
        // started intent.
        assertTrue(page.isFinishing());
        assertEquals(seedVersion(1), text(Screens.open(Screens.nextStarted()), R.id.versionView));
    }

    @Test
    public void searchShowsMatchesOrTheEmptyView() throws Exception {
        SessionFixture.logIn("13800000002");
        DingbaodingkanActivity list = openList();
        list.findViewById(R.id.view_search).performClick();
        DingBaoSearchActivity search = Screens.open(Screens.nextStarted());
        RecyclerView results = search.findViewById(R.id.searchRecyclerView);

        search(search, "文摘");
        // The search runs on the editor's search action, so the results list must become visible
        // and hold the matching title.
        Screens.waitUntil(() -> results.getVisibility() == View.VISIBLE && shown(results).contains("青年文摘周刊"));
        assertFalse(shown(results).contains("城市晚报"));
        clickRow(results, "青年文摘周刊");
        DingBaoSecond1Activity page = Screens.open(Screens.nextStarted());
        assertEquals("类型：周刊", text(page, R.id.typeView));
        assertEquals(View.GONE, page.findViewById(R.id.qrcodeLayout).getVisibility());

        search(search, "没有这种刊物");
        // With no match the empty view replaces the results list.
        Screens.waitUntil(() -> search.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        SessionFixture.logIn("13800000002");
        List<JsonObject> extra = new ArrayList<>();
        synchronized (Server.store) {
            // Ten extra rows plus the seed's two make the 12 periodicals the paging below counts
            // on.
            for (int i = 0; i < 10; i++) {
                extra.add(Server.store.add("readings", json("readingsName", "订阅分页刊" + i, "readingsNameId", 1200 + i,
                        "readingsType", "2", "type", "4", "version", "第1期", "price", "5", "description", "分页",
                        "orderPhone", "01000000003", "isQRCode", "0", "iconPath", "upload/readings/cover-2.png")));
            }
        }
        // The finally block removes exactly the added row objects, whatever the outcome of the
        // test.
        try {
            DingbaodingkanActivity list = openList();
            RecyclerView grid = list.findViewById(R.id.erv);
            // 12 periodicals: a page of 10, then the last 2 at the end of the grid
            assertEquals(10 + 1, grid.getAdapter().getItemCount());
            // Scrolling to the last item, the extra one, makes the list ask for the next page,
            // which brings the count to 12 + 1.
            grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
            Screens.waitUntil(() -> grid.getAdapter().getItemCount() == 12 + 1);
            // Position 12 is the extra item after the 12 periodicals at 0 to 11, so this shows the
            // end-of-list text.
            grid.scrollToPosition(12);
            Screens.waitUntil(() -> shown(grid).contains("没有更多数据啦"));
        } finally {
            synchronized (Server.store) {
                Server.store.rows("readings").removeAll(extra);
            }
        }
    }

    @Test
    public void savesTheQrImageToTheGallery() throws Exception {
        SessionFixture.logIn("13800000002");
        DingBaoSecond1Activity page = openPeriodical("城市晚报");
        page.findViewById(R.id.qrcodeLayout).performClick();
        DingBaoQrcodeActivity qr = Screens.open(Screens.nextStarted());
        assertEquals("城市晚报", text(qr, R.id.header_title_text));
        // the host has no gallery (media provider): the screen's first insert gets id 1, and its
        // image stream is caught here
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Bytes written to the first inserted image URI are caught in jpeg, so the saved image can
        // be checked.
        shadowOf(qr.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), jpeg);
        // A long press on the QR image opens the popup menu.
        qr.findViewById(R.id.dingbao_qrcode_img).performLongClick();
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        RecyclerView items = menu.getContentView().findViewById(R.id.guzhang_popup_menu_recyclerView);
        clickRow(items, "保存图片");
        Screens.waitForToast("保存成功");
        // Saving closes the menu.
        assertFalse(menu.isShowing());
        // A JPEG stream begins with the bytes 0xFF 0xD8, so these two checks show that the saved
        // image was encoded as JPEG.
        assertEquals((byte) 0xFF, jpeg.toByteArray()[0]);
        assertEquals((byte) 0xD8, jpeg.toByteArray()[1]);
    }

    // ---- read an e-paper issue ----

    @Test
    public void readsAnIssuePageByPageAndRecordsTheReading() throws Exception {
        // A new user starts with no reading record, so the record found below comes from this
        // reading.
        String userId = logInNew("13912000021");
        DingBaoSecond1Activity page = openPeriodical("城市晚报");
        page.findViewById(R.id.detailLayout).performClick();
        DingBaoDetailListActivity issue = Screens.open(Screens.nextStarted());
        assertEquals("城市晚报", text(issue, R.id.tv_novel_top_title));
        assertEquals(seedVersion(2), text(issue, R.id.tv_news_contents_date));

        RecyclerView thumbnails = issue.findViewById(R.id.rv_dingbao_detail_thumbnail);
        ViewPager pager = issue.findViewById(R.id.vp_dingbao_detail_viewpager);
        Screens.waitUntil(() -> pager.getAdapter() != null);
        // The issue has two pages, and the pager and the thumbnail list both show them.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, thumbnails.getAdapter().getItemCount());
        // The thumbnail at position 1 must be bound before its item can be clicked.
        Screens.waitUntil(() -> thumbnails.findViewHolderForAdapterPosition(1) != null);
        thumbnails.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_detail_item).performClick();
        // A tap on the second thumbnail moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());

        // a tap on the page zooms it; back closes the zoom first, then the screen
        View zoom = issue.findViewById(R.id.rl_dingbao_detail_zoom);
        pager.getChildAt(0).findViewById(R.id.rl_viewpager_dingbao_detail).performClick();
        assertEquals(View.VISIBLE, zoom.getVisibility());
        SubsamplingScaleImageView zoomed = issue.findViewById(R.id.iv_dingbao_detail_zoom);
        // The zoom stays open while its image loads.
        Screens.waitUntil(zoomed::hasImage);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // Back closes only the zoom; the activity is not finishing.
        issue.onBackPressed();
        assertEquals(View.GONE, zoom.getVisibility());
        assertFalse(issue.isFinishing());

        // The reading record is written after the request completes, so the test waits for it and
        // then checks the issue id 2, its version and the stored image path.
        Screens.waitUntil(() -> readRecord(userId) != null);
        JsonObject record = readRecord(userId);
        assertEquals("2", Store.s(record, "newspaperId"));
        assertEquals(seedVersion(2), Store.s(record, "paperDate"));
        assertEquals("upload/readings/cover-1.png", Store.s(record, "imgUrl"));
    }

    @Test
    public void anIssueWithoutIdOrPagesSaysSo() throws Exception {
        SessionFixture.logIn("13800000002");
        // An intent without an id extra gets a toast, and the screen finishes.
        DingBaoDetailListActivity none = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DingBaoDetailListActivity.class));
        assertEquals("未找到该报刊", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        JsonObject empty;
        synchronized (Server.store) {
            empty = json("readingsName", "空白刊", "readingsNameId", 1299, "version", "第1期", "price", "1",
                    "imgList", new JsonArray());
            Server.store.add("readings", empty);
        }
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DingBaoDetailListActivity.class);
            // The id is read from the same object after the add, and that object is removed again
            // in the finally block.
            intent.putExtra("id", Store.s(empty, "id"));
            DingBaoDetailListActivity blank = Screens.open(intent);
            Screens.waitForToast("暂无内容");
            // An issue without pages only shows a toast and never gets a pager adapter.
            assertNull(((ViewPager) blank.findViewById(R.id.vp_dingbao_detail_viewpager)).getAdapter());
        } finally {
            synchronized (Server.store) {
                Server.store.rows("readings").remove(empty);
            }
        }
    }

    // ---- order a printed subscription ----

    @Test
    public void ordersThreeCopiesToAPickedAddressWithACompanyInvoice() throws Exception {
        String userId = logInNew("13912000022");
        // The office address is not the default and the home address is, so the default check
        // below does not depend on list order.
        JsonObject office = storeAddress(userId, "赵办公", "13912000221", "北京市东城区办公路1号", "0");
        storeAddress(userId, "赵家里", "13912000222", "北京市东城区家园路2号", "1");
        openPeriodical("城市晚报").findViewById(R.id.shitiLayout).performClick();
        ActivityController<DingBaoShiTiActivity> controller = controllerOf(Screens.nextStarted(), DingBaoShiTiActivity.class);
        DingBaoShiTiActivity shiTi = controller.get();
        // the default address comes first, though it is second in the list
        Screens.waitUntil(() -> "赵家里".equals(text(shiTi, R.id.address_name_text)));

        // The count starts at 1, so three pluses and one minus leave 3, and at 12.5 each the price
        // is 3 × 12.5 = 37.5.
        shiTi.findViewById(R.id.plus_button).performClick();
        shiTi.findViewById(R.id.plus_button).performClick();
        shiTi.findViewById(R.id.plus_button).performClick();
        shiTi.findViewById(R.id.minus_button).performClick();
        assertEquals("3", text(shiTi, R.id.count_text));
        assertEquals("¥37.5", text(shiTi, R.id.price_text));

        // pick the other address in the address list
        shiTi.findViewById(R.id.address_info_layout).performClick();
        Intent pick = Screens.nextStarted();
        MyAddressActivity picker = Screens.open(pick);
        RecyclerView rows = picker.findViewById(R.id.my_address_recycler_view);
        Screens.waitUntil(() -> shown(rows).contains("赵办公"));
        clickRow(rows, "赵办公");
        assertTrue(picker.isFinishing());
        // Pausing before the result and resuming after it matches the real order, in which
        // onActivityResult runs before onResume.
        controller.pause();
        // The picker's own result code and intent, set when the row was tapped, are passed back to
        // shiTi.
        shadowOf(shiTi).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.resume();
        Screens.waitUntil(() -> "赵办公".equals(text(shiTi, R.id.address_name_text)));

        shiTi.findViewById(R.id.invoice_layout).performClick();
        View invoice = latestPopup().getContentView();
        // Switches the invoice popup to the company form with its four fields.
        invoice.findViewById(R.id.rl_fapiao_denwei).performClick();
        type(invoice, R.id.et_danwei_name, "东城区文化中心");
        type(invoice, R.id.et_duty_paragraph, "91110101MA0000000X");
        type(invoice, R.id.et_danwei_phone, "13912000229");
        type(invoice, R.id.et_danwei_email, "piao@example.com");
        // The confirm button accepts the filled company invoice, and the order screen then shows
        // the company type.
        invoice.findViewById(R.id.rl_add_info).performClick();
        assertEquals("单位", text(shiTi, R.id.invoice_type_text));
        // The remark field is reached through the window's decor view.
        type(shiTi.getWindow().getDecorView(), R.id.remark_edit, "周末送达");
        shiTi.findViewById(R.id.submit_button).performClick();

        DingBaoSubmitOrderActivity confirm = Screens.open(Screens.nextStarted());
        assertEquals("城市晚报", text(confirm, R.id.tv_order_name));
        assertEquals("赵办公", text(confirm, R.id.tv_name));
        // The confirmation shows the unit price 12.5 and the total 37.5 worked out on the order
        // screen.
        assertEquals("¥12.5", text(confirm, R.id.tv_unit_price));
        assertEquals("¥37.5", text(confirm, R.id.tv_pay_total));
        assertEquals("单位", text(confirm, R.id.tv_invoice_type));
        confirm.findViewById(R.id.view_submit).performClick();
        // Submitting finishes the confirmation, so waiting for that also waits for the order
        // request.
        Screens.waitUntil(confirm::isFinishing);

        JsonObject order;
        synchronized (Server.store) {
            order = Server.store.get("readingsOrders", "userId", userId);
        }
        assertEquals("2", Store.s(order, "readingsId"));
        assertEquals("3", Store.s(order, "orderCount"));
        assertEquals("37.5", Store.s(order, "price"));
        // The order points at the picked office address, not at the default one.
        assertEquals(Store.s(office, "id"), Store.s(order, "addressId"));
        assertEquals("东城区文化中心", Store.s(order, "ticketTitle"));
        assertEquals("91110101MA0000000X", Store.s(order, "ticketNo"));
        assertEquals("13912000229", Store.s(order, "ticketPhone"));
        assertEquals("piao@example.com", Store.s(order, "ticketEmail"));
        assertEquals("周末送达", Store.s(order, "remark"));

        // After submitting, the order detail screen is started and shows the same order.
        DingBaoOrderDetailActivity detail = Screens.open(Screens.nextStarted());
        assertEquals("赵办公", text(detail, R.id.dingbao_order_detail_account_name_text));
        assertEquals("北京市东城区办公路1号", text(detail, R.id.dingbao_order_detail_account_address_text));
        assertEquals("城市晚报", text(detail, R.id.dingbao_order_detail_book_name_text));
        assertEquals("3", text(detail, R.id.dingbao_order_detail_book_count_text));
        assertEquals("单位", text(detail, R.id.dingbao_order_detail_book_order_fapiao_text));
        assertEquals("周末送达", text(detail, R.id.dingbao_order_detail_book_order_remark_text));
        assertEquals("¥37.5", text(detail, R.id.dbao_order_detail_pay_amount_text));
    }

    @Test
    public void orderNeedsAnAddressAndAFilledInvoice() throws Exception {
        String userId = logInNew("13912000122");
        openPeriodical("城市晚报").findViewById(R.id.shitiLayout).performClick();
        ActivityController<DingBaoShiTiActivity> controller = controllerOf(Screens.nextStarted(), DingBaoShiTiActivity.class);
        DingBaoShiTiActivity shiTi = controller.get();
        // A new user has no address, so the screen shows its add-address prompt.
        Screens.waitUntil(() -> shiTi.findViewById(R.id.add_address_layout).getVisibility() == View.VISIBLE);
        shiTi.findViewById(R.id.submit_button).performClick();
        // Submitting without an address gets a toast and starts no screen.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());

        // the invoice popup's checks, personal then company, in the code's order
        shiTi.findViewById(R.id.invoice_layout).performClick();
        View invoice = latestPopup().getContentView();
        // The empty personal invoice is rejected on its name first.
        invoice.findViewById(R.id.rl_add_info).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.et_name, "赵个人");
        // A seven-digit phone is refused.
        type(invoice, R.id.et_phone, "1391200");
        invoice.findViewById(R.id.rl_add_info).performClick();
        assertEquals("请输入正确收票人电话号码", ShadowToast.getTextOfLatestToast());
        invoice.findViewById(R.id.rl_fapiao_denwei).performClick();
        // The company form checks its own name, then its tax number, then its phone, which is
        // still empty here.
        invoice.findViewById(R.id.rl_add_info).performClick();
        assertEquals("请输入单位名称", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.et_danwei_name, "东城区文化中心");
        invoice.findViewById(R.id.rl_add_info).performClick();
        assertEquals("请输入纳税人识别码", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.et_duty_paragraph, "91110101MA0000000X");
        invoice.findViewById(R.id.rl_add_info).performClick();
        assertEquals("请输入正确收票人电话号码", ShadowToast.getTextOfLatestToast());
        // No invoice was accepted, so the type text stays unchanged.
        assertEquals("不开发票", text(shiTi, R.id.invoice_type_text));
        // personal invoice once its phone is right
        invoice.findViewById(R.id.rl_fapiao_geren).performClick();
        // The personal name typed earlier is still there, so an 11-digit phone is all that is
        // missing.
        type(invoice, R.id.et_phone, "13912001229");
        invoice.findViewById(R.id.rl_add_info).performClick();
        assertEquals("个人", text(shiTi, R.id.invoice_type_text));

        // with no default address, the first one is taken
        storeAddress(userId, "钱一", "13912001221", "北京市东城区一号", "0");
        storeAddress(userId, "钱二", "13912001222", "北京市东城区二号", "0");
        // Pause and resume make the screen load the two new addresses; with neither marked as
        // default, the first is shown.
        controller.pause().resume();
        Screens.waitUntil(() -> "钱一".equals(text(shiTi, R.id.address_name_text)));
        assertEquals(View.GONE, shiTi.findViewById(R.id.add_address_layout).getVisibility());
    }

    @Test
    public void confirmationSendsTheAddressItShowsAfterThePickedOneIsDeleted() throws Exception {
        String userId = logInNew("13912000222");
        JsonObject home = storeAddress(userId, "吴家里", "13912002221", "北京市东城区吴巷1号", "1");
        JsonObject office = storeAddress(userId, "吴办公", "13912002222", "北京市东城区吴巷2号", "0");
        openPeriodical("城市晚报").findViewById(R.id.shitiLayout).performClick();
        DingBaoShiTiActivity shiTi = Screens.open(Screens.nextStarted());
        // The default address is shown first.
        Screens.waitUntil(() -> "吴家里".equals(text(shiTi, R.id.address_name_text)));
        shiTi.findViewById(R.id.submit_button).performClick();
        // Built as a controller, so the confirmation can be paused and resumed around the result.
        ActivityController<DingBaoSubmitOrderActivity> controller = controllerOf(Screens.nextStarted(), DingBaoSubmitOrderActivity.class);
        DingBaoSubmitOrderActivity confirm = controller.get();

        // in the address list the shown address is deleted, then the user goes back
        confirm.findViewById(R.id.view_select_address).performClick();
        Intent pick = Screens.nextStarted();
        MyAddressActivity picker = Screens.open(pick);
        RecyclerView rows = picker.findViewById(R.id.my_address_recycler_view);
        Screens.waitUntil(() -> shown(rows).contains("吴家里"));
        row(rows, "吴家里").findViewById(R.id.address_item_delete).performClick();
        // The confirm button of the delete popup.
        latestPopup().getContentView().findViewById(R.id.about_rl_submit).performClick();
        Screens.waitForToast("删除成功");
        picker.onBackPressed();
        controller.pause();
        // Going back delivers a cancelled result with no data, so no address was picked.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_CANCELED, null);
        controller.resume();
        // On resume the confirmation reloads the addresses and shows the one that is left.
        Screens.waitUntil(() -> "吴办公".equals(text(confirm, R.id.tv_name)));

        confirm.findViewById(R.id.view_submit).performClick();
        Screens.waitUntil(confirm::isFinishing);
        synchronized (Server.store) {
            // The order carries the address that is shown, not the deleted one.
            assertEquals(Store.s(office, "id"), Store.s(Server.store.get("readingsOrders", "userId", userId), "addressId"));
        }
        assertNull(address(userId, Store.s(home, "name")));
    }

    // ---- manage delivery addresses ----

    @Test
    public void addsEditsAndDeletesAddressesWithOneDefault() throws Exception {
        String userId = logInNew("13912000023");
        MainActivity main = Screens.open(MainActivity.class);
        main.findViewById(R.id.mine_tab).performClick();
        // The mine tab's views appear only after the switch, so the test waits for the settings
        // entry to exist.
        Screens.waitUntil(() -> main.findViewById(R.id.settingLayout) != null);
        main.findViewById(R.id.settingLayout).performClick();
        MoreSettingActivity settings = Screens.open(Screens.nextStarted());
        settings.findViewById(R.id.more_setting_my_address_rl).performClick();
        ActivityController<MyAddressActivity> controller = controllerOf(Screens.nextStarted(), MyAddressActivity.class);
        MyAddressActivity mine = controller.get();
        RecyclerView rows = mine.findViewById(R.id.my_address_recycler_view);
        // A new user's address list opens on the empty view.
        Screens.waitUntil(() -> mine.findViewById(R.id.my_address_empty_view).getVisibility() == View.VISIBLE);

        addAddress(mine, "孙甲", "13912000231", "北京市东城区甲巷1号");
        addAddress(mine, "孙乙", "13912000232", "北京市东城区乙巷2号");
        // Each add switches the default on, so the second address takes it and the first loses it:
        // exactly one default.
        assertEquals("0", Store.s(address(userId, "孙甲"), "isDefault"));
        assertEquals("1", Store.s(address(userId, "孙乙"), "isDefault"));
        // Pause and resume make the list reload from the store.
        controller.pause().resume();
        Screens.waitUntil(() -> shown(rows).contains("孙甲") && shown(rows).contains("孙乙"));
        assertEquals(View.GONE, row(rows, "孙甲").findViewById(R.id.default_address_tag).getVisibility());
        assertEquals(View.VISIBLE, row(rows, "孙乙").findViewById(R.id.default_address_tag).getVisibility());

        // from the settings list a tap edits the address; region codes the form has no picker for stay
        address(userId, "孙甲").addProperty("provinceCode", "110000");
        clickRow(rows, "孙甲");
        Intent edit = Screens.nextStarted();
        assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
        EditAddressActivity editor = Screens.open(edit);
        Screens.waitUntil(() -> "孙甲".equals(text(editor, R.id.et_name)));
        Switch isDefault = editor.findViewById(R.id.switch_button);
        // The first address is no longer the default, so its switch starts off.
        assertFalse(isDefault.isChecked());
        type(editor.getWindow().getDecorView(), R.id.et_address, "北京市东城区甲巷10号");
        // Turning the switch on moves the default back to this address, and the other address
        // loses it.
        isDefault.performClick();
        editor.findViewById(R.id.view_save).performClick();
        Screens.waitForToast("修改成功");
        assertTrue(editor.isFinishing());
        assertEquals("北京市东城区甲巷10号", Store.s(address(userId, "孙甲"), "address"));
        assertEquals("110000", Store.s(address(userId, "孙甲"), "provinceCode"));
        assertEquals("1", Store.s(address(userId, "孙甲"), "isDefault"));
        assertEquals("0", Store.s(address(userId, "孙乙"), "isDefault"));

        controller.pause().resume();
        Screens.waitUntil(() -> shown(rows).contains("甲巷10号"));
        row(rows, "孙乙").findViewById(R.id.address_item_delete).performClick();
        PopupWindow confirm = latestPopup();
        // Deleting asks for confirmation in a popup first.
        assertEquals("确认删除该地址？", ((TextView) confirm.getContentView().findViewById(R.id.about_tv_title)).getText().toString());
        confirm.getContentView().findViewById(R.id.about_rl_submit).performClick();
        Screens.waitForToast("删除成功");
        assertNull(address(userId, "孙乙"));
        Screens.waitUntil(() -> !shown(rows).contains("孙乙"));
        assertTrue(shown(rows).contains("孙甲"));

        // the last one gone, the list says it is empty
        row(rows, "孙甲").findViewById(R.id.address_item_delete).performClick();
        latestPopup().getContentView().findViewById(R.id.about_rl_submit).performClick();
        // After the last address is deleted, the empty view shows again.
        Screens.waitUntil(() -> mine.findViewById(R.id.my_address_empty_view).getVisibility() == View.VISIBLE);
        assertNull(address(userId, "孙甲"));
        assertFalse(shown(rows).contains("孙甲"));
    }

    @Test
    public void addressFormsCheckNamePhoneAndAddressInOrder() throws Exception {
        String userId = logInNew("13912000123");
        JsonObject saved = storeAddress(userId, "周某", "13912001231", "北京市东城区周巷1号", "1");
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class);
        // The edit screen takes the address id as an int extra, parsed from the stored string id.
        edit.putExtra("id", Integer.parseInt(Store.s(saved, "id")));
        EditAddressActivity editor = Screens.open(edit);
        Screens.waitUntil(() -> "周某".equals(text(editor, R.id.et_name)));
        Activity[] forms = {Screens.open(add), editor};
        // Per form, in order: the name, phone and address fields and the submit button; the two
        // forms use different ids for the phone field and the submit button.
        int[][] ids = {{R.id.et_name, R.id.et_mobile, R.id.et_address, R.id.rootSubmit},
                {R.id.et_name, R.id.et_phone, R.id.et_address, R.id.view_save}};
        for (int f = 0; f < forms.length; f++) {
            View form = forms[f].getWindow().getDecorView();
            // All three fields are blanked, so the first submit stops at the name.
            type(form, ids[f][0], "");
            type(form, ids[f][1], "");
            type(form, ids[f][2], "");
            form.findViewById(ids[f][3]).performClick();
            assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
            type(form, ids[f][0], "周某");
            // A ten-digit phone is refused; the 11-digit one below passes, and the still-empty
            // address is reported next.
            type(form, ids[f][1], "1391200123");
            form.findViewById(ids[f][3]).performClick();
            assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
            type(form, ids[f][1], "13912001231");
            form.findViewById(ids[f][3]).performClick();
            assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
            // Every check failed, so neither form finished.
            assertFalse(forms[f].isFinishing());
        }
        synchronized (Server.store) {
            // Blanking the editor's fields changed nothing in the store: still one address, with
            // its old text.
            assertEquals(1, Server.store.all("addresses", "userId", userId).size());
        }
        assertEquals("北京市东城区周巷1号", Store.s(saved, "address"));
    }

    // ---- helpers ----

    /** A JSON row of key, value pairs. */
    private static JsonObject json(Object... pairs) {
        // pairs alternates key and value and must have even length; a trailing key without a value
        // would index past the end.
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            // A JsonArray is added as an element and a Number as a number property; any other
            // value becomes its String.valueOf text, so null becomes "null".
            if (pairs[i + 1] instanceof JsonArray) {
                row.add((String) pairs[i], (JsonArray) pairs[i + 1]);
            } else if (pairs[i + 1] instanceof Number) {
                row.addProperty((String) pairs[i], (Number) pairs[i + 1]);
            } else {
                row.addProperty((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        return row;
    }

    private static JsonObject storeAddress(String userId, String name, String phone, String address, String isDefault) {
        synchronized (Server.store) {
            // The region codes are stored as empty strings, and the row returned is the one added
            // to the store.
            return Server.store.add("addresses", json("userId", userId, "name", name, "phone", phone, "address", address,
                    "provinceCode", "", "cityCode", "", "areaCode", "", "streetCode", "", "isDefault", isDefault));
        }
    }

    private static JsonObject address(String userId, String name) {
        synchronized (Server.store) {
            // Returns the first of this user's addresses with that name, or null when there is
            // none.
            for (JsonObject row : Server.store.all("addresses", "userId", userId)) {
                if (name.equals(Store.s(row, "name"))) {
                    return row;
                }
            }
            return null;
        }
    }

    private static JsonObject readRecord(String userId) {
        synchronized (Server.store) {
            // Null until the reading screen has recorded a reading for this user.
            return Server.store.get("readRecords", "userId", userId);
        }
    }

    /** The version the seed gives a periodical issue. */
    private static String seedVersion(int id) {
        synchronized (Server.store) {
            // Reads the version text of the periodical row with this id.
            return Store.s(Server.store.get("readings", "id", id), "version");
        }
    }

    /** Home page → 订报订刊, once its first page is in. */
    private static DingbaodingkanActivity openList() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        main.findViewById(R.id.dingbodingkanIcon).performClick();
        DingbaodingkanActivity list = Screens.open(Screens.nextStarted());
        assertEquals("订报订刊", text(list, R.id.tv_title));
        RecyclerView grid = list.findViewById(R.id.erv);
        // The adapter counts one item beyond the periodicals, so more than 1 means at least one
        // periodical has arrived.
        Screens.waitUntil(() -> grid.getAdapter().getItemCount() > 1);
        return list;
    }

    private static DingBaoSecond1Activity openPeriodical(String name) throws Exception {
        // Opens the list, taps the row that shows the name, and opens the page it starts.
        clickRow(openList().findViewById(R.id.erv), name);
        return Screens.open(Screens.nextStarted());
    }

    /** Adds an address through the add button of the address list, default switched on. */
    private static void addAddress(MyAddressActivity list, String name, String phone, String address) throws Exception {
        list.findViewById(R.id.my_address_add_button).performClick();
        AddAddressActivity form = Screens.open(Screens.nextStarted());
        View root = form.getWindow().getDecorView();
        type(root, R.id.et_name, name);
        type(root, R.id.et_mobile, phone);
        type(root, R.id.et_address, address);
        // rb_switch is toggled on every add, so each new address asks to become the default.
        form.findViewById(R.id.rb_switch).performClick();
        form.findViewById(R.id.rootSubmit).performClick();
        Screens.waitUntil(form::isFinishing);
        // The success toast is checked only after the form has finished.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Activity> ActivityController<T> controllerOf(Intent intent, Class<T> type) {
        // Fails early when the started intent targets another screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the given intent, and
        // returns the controller for later pause and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void search(DingBaoSearchActivity search, String keywords) {
        EditText input = search.findViewById(R.id.searchInput);
        // The text is set first, and the search action then runs the editor's action listener.
        input.setText(keywords);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list row that shows this text (the list laid out first). */
    private static View row(RecyclerView list, String content) {
        // Measuring and laying out at 1080 × 4000 makes the RecyclerView create child views for
        // the rows that fit; only those rows can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Returns the first child whose visible text contains the content; the error message lists
        // everything the list shows.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(content)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + content + " in " + shown(list));
    }

    private static void clickRow(RecyclerView list, String content) {
        row(list, content).performClick();
    }

    /** Every text a view tree shows, joined by "|". */
    private static String shown(View view) {
        // Collects depth first, each visible TextView's text followed by "|"; a row with two
        // TextViews showing "a" and "b" gives "a|b|".
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree, so hidden text
        // never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An EditText is a TextView, so typed text is collected too.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
