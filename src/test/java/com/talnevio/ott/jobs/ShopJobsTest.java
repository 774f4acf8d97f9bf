/*
 * Tests the points shop against the in-process backend: browsing and exchanging goods, the rules
 * on points, address and phone before an exchange, the list of exchange orders with their rights
 * and logistics screens, the V-score record filters and the monthly operations figures. Each test
 * logs in a fresh user by phone number and sets its score directly in Server.store, then drives
 * the screens and waits for their loaded content. Screens are chained through nextStarted(), which
 * hands over the intent the previous screen started. Assertions on the store hold its lock because
 * the same store answers the app's requests.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.count;
import static com.talnevio.ott.Screens.find;
import static com.talnevio.ott.Screens.nextStarted;
import static com.talnevio.ott.Screens.open;
import static com.talnevio.ott.Screens.text;
import static com.talnevio.ott.Screens.waitForToast;
import static com.talnevio.ott.Screens.waitUntil;
import static com.talnevio.ott.SessionFixture.logInNew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.NearMapActivity;
import com.talnevio.ott.activity.VScoreListActivity;
import com.talnevio.ott.activity.VShopActivity;
import com.talnevio.ott.activity.VShopGoodDetailActivity;
import com.talnevio.ott.activity.VShopOrderDetailActivity;
import com.talnevio.ott.activity.VShopQuanYiActivity;
import com.talnevio.ott.activity.VShopSubmitActivity;
import com.talnevio.ott.activity.VShopVScoreActivity;
import com.talnevio.ott.activity.VShopWuLiuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import backend.Server;
import backend.Store;

/** Points shop: exchanging goods, the exchange orders, the V-score records and monthly figures. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    // ---- browse goods and exchange one ----

    @Test
    public void browsesTheShopAndExchangesGoodsForPoints() throws Exception {
        // The user has 60 points; the bag costs 50, so 10 remain after the exchange.
        String userId = logInNewUser("13900013001", 60);
        String addressId = addAddress(userId, "张收货", "北京市东城区东长安街2号");
        // Stock and sales of goods 1 before the exchange, to compare afterwards.
        int[] before = stock("1");

        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.mine_tab).performClick();
        // Lets the mine tab finish its pending main-thread work before the shop row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.vShopLayout).performClick();
        VShopActivity shop = open(nextStarted());
        TextView score = shop.findViewById(R.id.tv_score);
        RecyclerView selected = shop.findViewById(R.id.rv_jx_goods);
        RecyclerView popular = shop.findViewById(R.id.rv_rm_goods);
        // Waits until the score and both lists have loaded: two selected goods and three popular
        // ones.
        waitUntil(() -> score.getText().toString().equals("60") && count(selected) == 2 && count(popular) == 3);
        assertEquals("帆布读报袋", text(row(selected, 0), R.id.vshop_name_text));
        assertEquals("阅报栏纪念书签", text(row(popular, 0), R.id.vshop_name_text));

        row(selected, 0).findViewById(R.id.item_layout).performClick();
        VShopGoodDetailActivity detail = open(nextStarted());
        waitUntil(() -> text(detail, R.id.tv_good_name).equals("帆布读报袋"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.exchange_btn).getVisibility());
        detail.findViewById(R.id.submit_btn).performClick();
        VShopSubmitActivity submit = open(nextStarted());
        waitUntil(() -> text(submit, R.id.name).equals("张收货"));
        submit.findViewById(R.id.submit).performClick();
        // A successful submit finishes the confirmation screen and opens the order detail.
        waitUntil(() -> submit.isFinishing());

        Intent next = nextStarted();
        assertEquals(VShopOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        VShopOrderDetailActivity order = open(next);
        waitUntil(() -> text(order, R.id.order_goods_name).equals("帆布读报袋"));
        assertEquals(View.VISIBLE, order.findViewById(R.id.view_one_layout).getVisibility());
        synchronized (Server.store) {
            assertEquals("10", Store.s(Server.store.get("users", "id", userId), "score"));
            List<JsonObject> orders = Server.store.all("orders", "userId", userId);
            assertEquals(1, orders.size());
            assertEquals(addressId, Store.s(orders.get(0), "addressId"));
            // The order screen receives the new order's id as its "id" extra, which must match the
            // stored order.
            assertEquals(next.getStringExtra("id"), Store.s(orders.get(0), "id"));
            int[] after = stock("1");
            // One exchange takes one unit from stock and adds one sale.
            assertEquals(before[0] - 1, after[0]);
            assertEquals(before[1] + 1, after[1]);
            JsonObject spent = last(Server.store.all("scores", "userId", userId));
            // The exchange adds a score record with operate type "2" for the 50 points spent.
            assertEquals("2", Store.s(spent, "operateType"));
            assertEquals("50", Store.s(spent, "score"));
        }
    }

    @Test
    public void detailOffersTheExchangeOnlyWhenThePointsCoverThePrice() throws Exception {
        // 30 points: short for the 50-point bag, exactly the price of the 30-point card.
        logInNewUser("13900013002", 30);
        // 帆布读报袋 costs 50: short
        VShopGoodDetailActivity dear = openDetail(1, "帆布读报袋");
        assertEquals(View.GONE, dear.findViewById(R.id.exchange_btn).getVisibility());
        assertEquals(View.VISIBLE, dear.findViewById(R.id.tv_unavailable).getVisibility());
        // 电子报月卡 costs 30: just enough
        VShopGoodDetailActivity even = openDetail(2, "电子报月卡");
        // Points equal to the price are enough; only fewer points hide the button and show the
        // unavailable note.
        assertEquals(View.VISIBLE, even.findViewById(R.id.exchange_btn).getVisibility());
        assertEquals(View.GONE, even.findViewById(R.id.tv_unavailable).getVisibility());
    }

    @Test
    public void exchangeNeedsAnAddressForPostedGoodsAndAPhoneForTopUps() throws Exception {
        String userId = logInNewUser("13900013003", 100);
        // type "1" with no address on file
        VShopSubmitActivity posted = openSubmit(1, "帆布读报袋");
        // Goods of type 1 with no address on file show the add-address row, and submitting then
        // stops at the address toast.
        waitUntil(() -> posted.findViewById(R.id.add_address_layout).getVisibility() == View.VISIBLE);
        posted.findViewById(R.id.submit).performClick();
        waitForToast("请选择收货地址");

        // type "2": the phone must have 11 digits
        VShopSubmitActivity topUp = openSubmit(2, "电子报月卡");
        assertEquals(View.VISIBLE, topUp.findViewById(R.id.phone_layout).getVisibility());
        ((TextView) topUp.findViewById(R.id.phone_input)).setText("1390001300");
        topUp.findViewById(R.id.submit).performClick();
        waitForToast("请输入正确手机号");
        synchronized (Server.store) {
            // A rejected phone creates no order.
            assertTrue(Server.store.all("orders", "userId", userId).isEmpty());
        }
        ((TextView) topUp.findViewById(R.id.phone_input)).setText("13900013333");
        topUp.findViewById(R.id.submit).performClick();
        waitUntil(() -> topUp.isFinishing());
        VShopOrderDetailActivity order = open(nextStarted());
        waitUntil(() -> text(order, R.id.tv_order_phone).equals("13900013333"));
        assertEquals(View.VISIBLE, order.findViewById(R.id.layout_type_two).getVisibility());
        synchronized (Server.store) {
            // 100 points less the card's 30 leaves 70, and the order keeps the phone that was
            // typed.
            assertEquals("70", Store.s(Server.store.get("users", "id", userId), "score"));
            assertEquals("13900013333", Store.s(Server.store.get("orders", "userId", userId), "phone"));
        }
    }

    // ---- my exchange orders ----

    @Test
    public void exchangeOrdersOpenWithTheirRightsAndLogistics() throws Exception {
        String userId = logInNewUser("13900013004", 100);
        addAddress(userId, "李收货", "北京市东城区王府井大街9号");
        // Both exchanges use the default address added above; 100 points cover 50 for the bag and
        // 20 for the voucher.
        exchange(1, "帆布读报袋");
        exchange(5, "书店代金券");

        VShopActivity shop = open(VShopActivity.class);
        shop.findViewById(R.id.my_v_score).performClick();
        VShopVScoreActivity scores = open(nextStarted());
        ((TabLayout) scores.findViewById(R.id.tabs)).getTabAt(1).select();
        ViewPager pager = scores.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getCurrentItem() == 1);
        RecyclerView orders = find(scores.findViewById(R.id.voucher_info_recyclerview), RecyclerView.class);
        waitUntil(() -> count(orders) == 2);
        // newest first: the voucher, then the bag
        assertEquals("书店代金券", text(row(orders, 0), R.id.duihuan_title_text));

        row(orders, 1).findViewById(R.id.duihuan_item_layout).performClick();
        VShopOrderDetailActivity bag = open(nextStarted());
        waitUntil(() -> text(bag, R.id.order_goods_name).equals("帆布读报袋"));
        assertEquals(View.VISIBLE, bag.findViewById(R.id.view_one_layout).getVisibility());
        bag.findViewById(R.id.order_logistics).performClick();
        VShopWuLiuActivity wuLiu = open(nextStarted());
        waitUntil(() -> text(wuLiu, R.id.order_name_text).equals("李收货"));
        // The logistics screen shows the same order code as the detail, and the copy row puts that
        // code on the clipboard.
        assertEquals(text(bag, R.id.tv_order_code), text(wuLiu, R.id.order_code));
        wuLiu.findViewById(R.id.copy_order_code_layout).performClick();
        waitForToast("订单号已复制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(bag, R.id.tv_order_code), clipboard.getText().toString());
        // The rights screens differ by goods: the bag's text covers receiving goods, the voucher's
        // its validity.
        bag.findViewById(R.id.order_rights).performClick();
        VShopQuanYiActivity bagRights = open(nextStarted());
        assertTrue(text(bagRights, R.id.content).contains("关于收货"));

        row(orders, 0).findViewById(R.id.duihuan_item_layout).performClick();
        VShopOrderDetailActivity voucher = open(nextStarted());
        waitUntil(() -> text(voucher, R.id.order_goods_name).equals("书店代金券"));
        assertEquals(View.VISIBLE, voucher.findViewById(R.id.layout_type_three_main).getVisibility());
        // The voucher uses the type-three layout instead of the delivery one, and shows the
        // exchange code from the stored order.
        assertEquals(View.GONE, voucher.findViewById(R.id.view_one_layout).getVisibility());
        synchronized (Server.store) {
            String code = Store.s(last(Server.store.all("orders", "userId", userId)), "exchangeCode");
            assertEquals(code, text(voucher, R.id.tv_order_exchange_code));
        }
        voucher.findViewById(R.id.order_rights).performClick();
        VShopQuanYiActivity voucherRights = open(nextStarted());
        assertTrue(text(voucherRights, R.id.content).contains("有效期"));
    }

    // ---- V-score records and monthly figures ----

    @Test
    public void scoreRecordsFilterIncomeAndSpending() throws Exception {
        String userId = logInNewUser("13900013005", 100);
        // One income record of 1 point dated a day ahead, then a voucher exchange that adds a
        // spending record of 20.
        addScore(userId, "1", "1", "每日签到", "sign", 1);
        exchange(5, "书店代金券");

        VShopVScoreActivity scores = open(VShopVScoreActivity.class);
        View page = scores.findViewById(R.id.shouzhi_info_recyclerview);
        RecyclerView records = find(page, RecyclerView.class);
        waitUntil(() -> count(records) == 2);
        // Spending is shown without a sign, income with a leading plus.
        assertEquals("兑换书店代金券", text(row(records, 0), R.id.info_desc_text));
        assertEquals("20", text(row(records, 0), R.id.info_score_text));
        assertEquals("+1", text(row(records, 1), R.id.info_score_text));

        // The first filter keeps only income records, the second only spending.
        scores.findViewById(R.id.ming_xi_text_01_ll).performClick();
        waitUntil(() -> count(records) == 1 && text(row(records, 0), R.id.info_desc_text).equals("每日签到"));
        scores.findViewById(R.id.ming_xi_text_02_ll).performClick();
        waitUntil(() -> count(records) == 1 && text(row(records, 0), R.id.info_desc_text).equals("兑换书店代金券"));
    }

    @Test
    public void withNoRecordsOfAKindTheEmptyViewShows() throws Exception {
        // Only an income record exists, so the spending filter has nothing to list.
        String userId = logInNewUser("13900013006", 5);
        addScore(userId, "5", "1", "每日签到", "sign", 0);
        VShopVScoreActivity scores = open(VShopVScoreActivity.class);
        View page = scores.findViewById(R.id.shouzhi_info_recyclerview);
        RecyclerView records = find(page, RecyclerView.class);
        waitUntil(() -> count(records) == 1);
        scores.findViewById(R.id.ming_xi_text_02_ll).performClick();
        // An empty filter hides the list and shows the empty view beside it; the all filter brings
        // the list back and hides the empty view.
        waitUntil(() -> page.getVisibility() == View.GONE);
        View empty = ((View) page.getParent()).findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        scores.findViewById(R.id.ming_xi_text_all_ll).performClick();
        waitUntil(() -> page.getVisibility() == View.VISIBLE && count(records) == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void monthlyFiguresAddUpTheOperationsPoints() throws Exception {
        // The assertions expect this month's check, monitor and repair points, 2 + 2 + 1 = 5, as
        // the accumulated figure and the 40-day-old monitor record's 5 added in the total of 10,
        // while the sign-in point counts in neither.
        String userId = logInNewUser("13900013007", 0);
        addScore(userId, "2", "1", "设备巡检", "check", 0);
        addScore(userId, "2", "1", "媒体监播", "monitor", 0);
        addScore(userId, "1", "1", "设备报修", "repair", 0);
        addScore(userId, "5", "1", "媒体监播", "monitor", -40);
        addScore(userId, "1", "1", "每日签到", "sign", 0);

        NearMapActivity map = open(NearMapActivity.class);
        RecyclerView tabs = map.findViewById(R.id.top_tab_list);
        waitUntil(() -> count(tabs) == 3);
        // The second map tab is selected before the score button is pressed.
        row(tabs, 1).findViewById(R.id.item_near_map_layout).performClick();
        map.findViewById(R.id.btn_score).performClick();
        VScoreListActivity figures = open(nextStarted());
        waitUntil(() -> text(figures, R.id.total_score_text).equals("10"));
        assertEquals("累计获得 5", text(figures, R.id.accumulated_score_text));
        assertEquals("+ 2", text(figures, R.id.month_check_text));
        assertEquals("+ 2", text(figures, R.id.month_monitor_text));
        assertEquals("+ 1", text(figures, R.id.month_repair_text));
    }

    // ---- helpers ----

    /** A new user with this score, logged in as the login screen caches it; returns its id. */
    private static String logInNewUser(String phone, int score) {
        String userId = logInNew(phone);
        synchronized (Server.store) {
            // Overwrites the score on the user row that logInNew created.
            Server.store.get("users", "id", userId).addProperty("score", score);
        }
        return userId;
    }

    private static String addAddress(String userId, String name, String address) {
        synchronized (Server.store) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("name", name);
            row.addProperty("phone", "13900013999");
            row.addProperty("address", address);
            // Marked as default, the row is the one the confirmation screen fills in.
            row.addProperty("isDefault", "1");
            // Store.add returns the stored row; its generated id is returned.
            return Store.s(Server.store.add("addresses", row), "id");
        }
    }

    private static void addScore(String userId, String score, String operateType, String desc, String kind, int days) {
        synchronized (Server.store) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("score", score);
            row.addProperty("operateType", operateType);
            row.addProperty("operateDesc", desc);
            row.addProperty("kind", kind);
            // createTime is now shifted by days; 24L makes the product a long, so large offsets do
            // not overflow int.
            row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000)));
            Server.store.add("scores", row);
        }
    }

    /** Stock and sales of goods. */
    private static int[] stock(String goodsId) {
        synchronized (Server.store) {
            JsonObject goods = Server.store.get("goods", "id", goodsId);
            // Returns {storeCount, salesCount}, both parsed from the stored strings.
            return new int[]{Integer.parseInt(Store.s(goods, "storeCount")), Integer.parseInt(Store.s(goods, "salesCount"))};
        }
    }

    private static VShopGoodDetailActivity openDetail(int goodsId, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VShopGoodDetailActivity.class);
        // The goods id goes in as an int extra under "id".
        intent.putExtra("id", goodsId);
        VShopGoodDetailActivity detail = open(intent);
        waitUntil(() -> text(detail, R.id.tv_good_name).equals(name));
        return detail;
    }

    private static VShopSubmitActivity openSubmit(int goodsId, String name) throws Exception {
        openDetail(goodsId, name).findViewById(R.id.submit_btn).performClick();
        return open(nextStarted());
    }

    /** Exchanges goods through the detail and confirmation screens (default address, no phone needed). */
    private static void exchange(int goodsId, String name) throws Exception {
        VShopSubmitActivity submit = openSubmit(goodsId, name);
        // Only goods 1 needs the default address, so only then does the test wait for the name to
        // load.
        waitUntil(() -> goodsId != 1 || text(submit, R.id.name).length() > 0);
        submit.findViewById(R.id.submit).performClick();
        waitUntil(() -> submit.isFinishing());
        // Consumes the order detail intent the submit started, so later nextStarted() calls see
        // only newer intents.
        nextStarted();
    }

    /** The row at position, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) throws Exception {
        // Runs the looper 20 ms per poll until the adapter position has a bound view holder.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JsonObject last(List<JsonObject> rows) {
        // The last row in the order the store returns; an empty list throws.
        return rows.get(rows.size() - 1);
    }
}
