/*
 * Stand-in for the online payment SDK used by the Payment screen. No payment can be made here:
 * every request is answered unpaid, on the main thread.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingService {
    protected static BillingService instance = new BillingService();

    public interface Callback {
        void onResult(boolean paid, String message);
    }

    public static BillingService get() {
        return instance;
    }

    public void pay(Activity activity, String orderId, double amount, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, "未支付");
            }
        });
    }
}
