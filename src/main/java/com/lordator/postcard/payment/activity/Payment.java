/*
 * Payment screen for one order: it reads the amount and the order id from the launching Intent,
 * shows the amount to two decimals and offers two routes. The coupon route forwards every extra of
 * the launching Intent to MyDiscountDetails, tagged with type "payment". The online route hands
 * the order id and amount to BillingService and, on success, asks MyOrderBo to complete the order.
 * update turns a reply for request state 10 into a status text and a toast.
 */
package com.lordator.postcard.payment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.base.ui.BindView;
import com.lordator.postcard.R;
import com.lordator.postcard.mydiscount.activity.MyDiscountDetails;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.util.BaseResult;

import billing.BillingService;

/**
 * 支付：显示应付金额，可用优惠券支付或在线支付
 */
public class Payment extends MoheActivity {

    @BindView(click = true, id = R.id.back_btn)
    Button back_btn;

    @BindView(id = R.id.payment_sum_tview)
    TextView payment_sum_tview;

    @BindView(click = true, id = R.id.coupon_pay_btn)
    Button coupon_pay_btn;

    @BindView(click = true, id = R.id.online_pay_btn)
    Button online_pay_btn;

    @BindView(id = R.id.payment_state_tview)
    TextView payment_state_tview;

    private double payment;
    private String orderId;

    @Override
    public void setRootView() {
        setContentView(R.layout.payment);
    }

    @Override
    public void initWidget() {
        // A missing extra gives 0, shown as 0.00.
        payment = getIntent().getDoubleExtra("payment", 0);
        // Null when the extra is absent; it is passed as is to billing and to completion.
        orderId = getIntent().getStringExtra("order_id");
        payment_sum_tview.setText("应付金额：" + String.format("%.2f", payment) + "元");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.coupon_pay_btn:
                // 优惠券页面用同样的参数写入订单
                Intent intent = new Intent(this, MyDiscountDetails.class);
                // putExtras copies all the launching extras, so payment and order_id reach the
                // coupon page too.
                intent.putExtras(getIntent());
                // Set after the copy, so it replaces any type extra carried over.
                intent.putExtra("type", "payment");
                showActivity(this, intent);
                break;
            case R.id.online_pay_btn:
                // On failure the billing message goes to the state view; on success only
                // completion is requested, and the text is left to update.
                BillingService.get().pay(this, orderId, payment, new BillingService.Callback() {
                    @Override
                    public void onResult(boolean paid, String message) {
                        if (paid) {
                            new MyOrderBo().completeOrder(orderId);
                        } else {
                            payment_state_tview.setText(message);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Object obj, int requestState) {
        switch (requestState) {
            // A reply for state 10 sets the state text from BaseResult.isResult: 支付完成 on true,
            // 支付失败 on false.
            case 10:
                BaseResult base = (BaseResult) obj;
                String state = base.isResult() ? "支付完成" : "支付失败";
                payment_state_tview.setText(state);
                Toast.makeText(this, state, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
