/*
 * Tests VIP handling against a local pay server started in setUp at the app's pay_server address
 * and stopped in tearDown: placing an order, the order query MainActivity runs at start, plan
 * expiry and the launch ad. Orders are keyed in the order_data preferences, and the plan is
 * recorded in font1_data as pay_result, save1_data and vip_day, which these tests write and read
 * directly. Query results arrive off the main thread, so tests wait with await or until the
 * activity's HTTP client has no running or queued calls.
 */
package com.bralerix.fashionfont;

import static com.bralerix.fashionfont.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralerix.fashionfont.activity.MainActivity;
import com.bralerix.fashionfont.activity.OrderActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import dialog.LoginDialog;
import payserver.PayServer;
import utils.PrefsUtil;

/** VIP: ordering, the start-up order query, expiry and the launch ad. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private PayServer payServer;

    @Before
    public void setUp() throws Exception {
        // The server listens where the app's pay_server string points, so the app's requests reach
        // it unchanged.
        payServer = new PayServer(app().getString(R.string.pay_server));
    }

    @After
    public void tearDown() {
        payServer.stop();
    }

    /**
     * Missing keys read back as def.
     */
    private static Object vip(String key, Object def) {
        return PrefsUtil.get(app(), "font1_data", key, def);
    }

    private static void clear(String file) {
        // commit writes synchronously, so the next start sees the emptied file.
        app().getSharedPreferences(file, 0).edit().clear().commit();
    }

    private static void awaitQueries(MainActivity main) throws InterruptedException {
        // Both the running and the queued count of the OkHttp dispatcher must be zero, meaning
        // every order query has finished.
        await(() -> main.client.dispatcher().runningCallsCount() + main.client.dispatcher().queuedCallsCount() == 0);
    }

    @Test
    public void orderActivityOrdersTheChosenPlanAtThePayServer() throws Exception {
        OrderActivity order = start(OrderActivity.class, new Intent());
        assertEquals(4, order.planGroup.getChildCount());
        // The 180-day plan is chosen; its fee must reach the server.
        order.findViewById(R.id.plan_180).performClick();
        // The time taken before the click bounds the order id's timestamp from below.
        long before = System.currentTimeMillis();
        click(order.findViewById(R.id.pay_but));
        // The pay flow ends at the missing-WeChat toast after the server answers off the main
        // thread.
        await(() -> "您的设备未安装微信客户端".equals(toast()));
        Map<String, String> orders = PrefsUtil.getAll(app(), "order_data");
        assertEquals(1, orders.size());
        String orderId = orders.values().iterator().next();
        // The id is font1 followed by a millisecond timestamp no earlier than before; the server
        // stored fee 6990 for it.
        assertTrue(orderId.startsWith("font1") && Long.parseLong(orderId.substring(5)) >= before);
        assertEquals("6990", payServer.orders.get(orderId));
    }

    @Test
    public void aPaidOrderSetsTheVipPlanFromItsFeeAtStart() throws Exception {
        // Fees index plans 0 to 3: a paid order with fee 6990 must set save1_data to 1.
        String[] fees = {"1990", "6990", "9990", "19990"};
        for (int plan = 0; plan < fees.length; plan++) {
            clear("font1_data");
            clear("order_data");
            // Subtracting the plan index keeps each round's id distinct even within one
            // millisecond.
            String orderId = "font1" + (System.currentTimeMillis() - plan);
            payServer.orders.put(orderId, fees[plan]);
            payServer.markPaid(orderId);
            prefs("order_data", orderId, orderId);
            startMain();
            await(() -> (boolean) vip("pay_result", false));
            assertEquals(plan, vip("save1_data", -1));
            // vip_day holds the order id's timestamp part.
            assertEquals(orderId.substring(5), vip("vip_day", ""));
        }
    }

    @Test
    public void anUnpaidOrderChangesNothing() throws Exception {
        String orderId = "font1" + System.currentTimeMillis();
        payServer.orders.put(orderId, "1990");
        prefs("order_data", orderId, orderId);
        awaitQueries(startMain());
        assertEquals(false, vip("pay_result", false));
        assertEquals("", vip("vip_day", ""));
    }

    @Test
    public void aQueryReplyWithoutTheFieldsChangesNothingAndDoesNotCrash() throws Exception {
        // The pay server is replaced by one answering {} on the same port, so the query reply
        // lacks every field; uncaught exceptions from any thread are collected instead of stopping
        // the run.
        payServer.stop();
        HttpServer server = serve(URI.create(app().getString(R.string.pay_server)).getPort(), "{}".getBytes("UTF-8"));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            prefs("order_data", "font1", "font1" + System.currentTimeMillis());
            awaitQueries(startMain());
            // Extra time lets a thread still handling the reply after the calls complete report
            // into crashes.
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            server.stop(0);
        }
        assertEquals(List.of(), crashes);
        assertEquals(false, vip("pay_result", false));
    }

    @Test
    public void vipEndsAfterItsPlanButNeverWhenPermanent() {
        MainActivity main = startMain();
        long day = 86400000L;
        // Each case is plan, days since vip_day, and whether VIP remains: plan 0 keeps it at 29
        // days and loses it at 31, plans 1 and 2 around 180 and 365 days, and plan 3 still holds
        // at 3650.
        long[][] cases = {{0, 31, 0}, {0, 29, 1}, {1, 181, 0}, {1, 179, 1}, {2, 366, 0}, {2, 364, 1}, {3, 3650, 1}};
        for (long[] c : cases) {
            // paid is written again each case because an expired case clears pay_result.
            paid();
            prefs("font1_data", "save1_data", (int) c[0]);
            prefs("font1_data", "vip_day", String.valueOf(System.currentTimeMillis() - c[1] * day));
            main.checkVipExpiry();
            assertEquals("plan " + c[0] + " after " + c[1] + " days", c[2] == 1, vip("pay_result", false));
        }
    }

    @Test
    public void unpaidStartShowsTheLaunchAdThenTheVipPrompt() {
        startMain();
        // One launch ad log at start; 5 s later the VIP prompt dialog shows.
        assertEquals(1, ShadowLog.getLogsForTag("TTFullScreenVideoAd").size());
        later(5000);
        assertTrue(lastDialog() instanceof LoginDialog && lastDialog().isShowing());
        clickInDialog(R.id.tv_confirm);
        assertLoginPopupReachesWeChat("您的设备未安装微信客户端");

        // Logged in, the same prompt's confirm starts OrderActivity.
        loggedIn();
        startMain();
        later(5000);
        clickInDialog(R.id.tv_confirm);
        assertStarts(OrderActivity.class);
    }

    @Test
    public void paidStartHasNoAdAndNoPrompt() {
        paid();
        startMain();
        // 6 s covers the 5 s prompt delay, so no dialog means none was scheduled.
        later(6000);
        assertTrue(ShadowLog.getLogsForTag("TTFullScreenVideoAd").isEmpty());
        assertNull(lastDialog());
    }
}
