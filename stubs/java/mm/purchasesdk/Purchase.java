/*
 * Stand-in for the billing SDK (mm.purchasesdk). No billing service is reached: init reports its result,
 * and an order answers unpaid with a reason, unless a test's own call to payNextOrder() pays it.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int NOT_PAID = 401;

	private static Purchase instance;
	private boolean paid;
	private int orders;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case NOT_PAID:
			return "未付款，订购未完成";
		default:
			return "未知错误(" + code + ")";
		}
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		System.out.println("billing: order " + paycode + (paid ? " paid" : " unpaid"));
		if (!paid) {
			listener.onBillingFinish(NOT_PAID, null);
			return;
		}
		paid = false;
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", paycode);
		info.put("OrderId", "order-" + ++orders);
		listener.onBillingFinish(ORDER_OK, info);
	}

	/** Only a test calls this: the next order is paid. */
	public void payNextOrder() {
		paid = true;
	}
}
