/*
 * Covers paying an order. payment(user) builds a two-recipient card through the PreviewSendTest
 * and BackEditTest helpers, selects both cards on the send screen and opens the Payment screen,
 * which shows a 10.00 sum. The coupon test then picks coupons on MyDiscountDetails. The online
 * test swaps the BillingService instance through PaidBilling and restores a new default
 * afterwards. The settings test opens the coupon list when no order is waiting. Order status is
 * read back from the server, where "1" is unpaid and "2" is paid.
 */
package com.lordator.postcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lordator.postcard.activity.PhotoSelectSampleActivity;
import com.lordator.postcard.activity.PostcardSendActivity;
import com.lordator.postcard.mydiscount.activity.MyDiscountDetails;
import com.lordator.postcard.payment.activity.Payment;
import com.lordator.postcard.setup.activity.SetUpActivity;
import com.lordator.postcard.user.entity.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import billing.BillingService;

import static com.lordator.postcard.BackEditTest.next;
import static com.lordator.postcard.BackEditTest.orders;
import static com.lordator.postcard.BackEditTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying the sent cards with coupons or online, and the coupon list from the settings. */
public class PaymentTest extends AppTest {

    @Test
    public void couponsPayTheOrderOnlyWhenTheyCoverTheSum() throws Exception {
        User user = PreviewSendTest.userWithAddress("13800000301"); // coupons of 5 and 10 come with the account
        Payment payment = payment(user);
        assertEquals("应付金额：10.00元", BackEditTest.text(payment, R.id.payment_sum_tview));
        click(payment, R.id.coupon_pay_btn);
        Intent pick = next(payment);
        pick.removeExtra("filegetpath"); // without the card's picture, as the status alone is written
        pick.removeExtra("mUrl");
        MyDiscountDetails coupons = start(MyDiscountDetails.class, pick);
        ListView list = coupons.findViewById(R.id.mydiscount_lview);
        // The list is filled asynchronously, so the test waits until the adapter exists and holds
        // both coupons.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.complete_btn).getVisibility());

        // The coupon worth 5 alone is below the 10.00 sum, so completion is refused, and both
        // coupons stay on the server, as the count of 2 shows.
        list.performItemClick(null, 0, 0); // 5
        click(coupons, R.id.complete_btn);
        assertTrue(ShadowToast.showedToast("支付总额不足，请重新选择"));
        assertEquals(2, ((List<?>) api("user", "coupon_get", "user_id=" + user.getId())).size());

        // With both selected, 5 + 10 = 15 covers 10.00. The order moves to status "2", and both
        // coupons are consumed, leaving 0.
        list.performItemClick(null, 1, 1); // + 10
        click(coupons, R.id.complete_btn);
        waitFor(() -> "2".equals(orders(user).get(0).get("order_status")));
        assertEquals(0, ((List<?>) api("user", "coupon_get", "user_id=" + user.getId())).size());
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertEquals(PhotoSelectSampleActivity.class.getName(), next(coupons).getComponent().getClassName());
    }

    @Test
    public void onlinePaymentStaysUnpaidWithTheStandIn() throws Exception {
        User user = PreviewSendTest.userWithAddress("13800000302");
        Payment payment = payment(user);
        click(payment, R.id.online_pay_btn);
        waitFor(() -> "未支付".equals(BackEditTest.text(payment, R.id.payment_state_tview)));
        // With the default billing service the screen reports unpaid and the order stays at status
        // "1".
        assertEquals("1", orders(user).get(0).get("order_status"));

        // a billing service that answers paid completes the order
        PaidBilling.use(new PaidBilling());
        try {
            click(payment, R.id.online_pay_btn);
            waitFor(() -> "支付完成".equals(BackEditTest.text(payment, R.id.payment_state_tview)));
            assertEquals("2", orders(user).get(0).get("order_status"));
        } finally {
            PaidBilling.use(new BillingService());
        }
    }

    @Test
    public void couponListFromSettingsShowsTheUsersCoupons() throws Exception {
        User user = loggedInUser("13800000303");
        SetUpActivity setup = start(SetUpActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetUpActivity.class));
        click(setup, R.id.my_discount_setup);
        MyDiscountDetails coupons = start(MyDiscountDetails.class, next(setup));
        ListView list = coupons.findViewById(R.id.mydiscount_lview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView builds the second row directly from the adapter, so it does not need to be laid
        // out on screen.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("10", text(row, R.id.money_tview));
        assertEquals("朵朵10元优惠券", text(row, R.id.money_str_tview));
        assertEquals("2099-12-31", text(row, R.id.time_tview));
        assertEquals("未使用", text(row, R.id.use_situation_tview));
        // Opened from settings there is no order to pay, so the complete button is invisible,
        // unlike the coupon test where it is visible.
        assertEquals(View.INVISIBLE, coupons.findViewById(R.id.complete_btn).getVisibility());
    }

    /** The user's card to two recipients, both selected on the send screen, then "pay". */
    private static Payment payment(User user) throws Exception {
        PostcardSendActivity send = PreviewSendTest.sendScreen(user);
        GridView grid = send.findViewById(R.id.postcard_grid);
        // Clicking positions 0 and 1 selects the cards of both recipients before pay is pressed.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        click(send, R.id.pay_btn);
        return start(Payment.class, next(send));
    }

    /** Test-only billing service that answers paid. */
    static class PaidBilling extends BillingService {
        /**
         * Assigns the static instance field inherited from BillingService; the online payment test
         * relies on the payment screen reading it.
         */
        static void use(BillingService service) {
            instance = service;
        }

        @Override
        public void pay(Activity activity, String orderId, double amount, Callback callback) {
            // Answers success at once on the caller's thread, whatever the order or amount.
            callback.onResult(true, "已支付");
        }
    }
}
