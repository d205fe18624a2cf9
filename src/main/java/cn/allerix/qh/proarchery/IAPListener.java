/*
 * Receives the purchase SDK's callbacks and turns each status code into readable text.
 * Initialization and billing results go to the shared IAPHandler as messages with what codes 10000
 * and 10001, while query and unsubscribe results are only printed. A billing code of 102 or 104
 * takes the success path and also calls back into the owning activity. The billing, query and
 * unsubscribe callbacks each close the activity's progress dialog.
 */
package cn.allerix.qh.proarchery;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
  private final String TAG = "IAPListener";
  
  private BaseProjectActivity context;
  private IAPHandler iapHandler;
  
  public IAPListener(Context context, IAPHandler iapHandler) {
    // The cast means the Context passed in must be a BaseProjectActivity, or the constructor
    // throws ClassCastException.
    this.context = (BaseProjectActivity) context;
    this.iapHandler = iapHandler;
  }
  
  @Override
  public void onAfterApply() {
  }
  
  @Override
  public void onAfterDownload() {
  }
  
  @Override
  public void onBeforeApply() {
  }
  
  @Override
  public void onBeforeDownload() {
  }
  
  /** Initialization result. */
  public void onInitFinish(int code) {
    Log.d(TAG, "Init finish, status code = " + code);
    // Purchase.getReason turns the status code into text, so the handler receives a sentence
    // rather than the raw code.
    String result = "初始化结果：" + Purchase.getReason(code);
    Message message = iapHandler.obtainMessage(10000);
    message.obj = result;
    message.sendToTarget();
  }
  
  /** Billing result. */
  public void onBillingFinish(int code, HashMap arg1) {
    Log.d(TAG, "billing finish, status code = " + code);
    String result = "订购结果：订购成功";;
    // Only codes 102 and 104 take this branch. For example, code 102 with LeftDay "30" and OrderId
    // "A1" gives 订购结果：订购成功,剩余时间 ： 30,OrderID ： A1, because each field is appended only when it is
    // present and not blank.
    if (code == 102 || code == 104) {
      if (arg1 != null) {
          String strDay = (String) arg1.get("LeftDay");
          if ((strDay != null) && (strDay.trim().length() != 0))
              result = result + "," + "剩余时间 ： " + strDay;

          String orderID = (String) arg1.get("OrderId");
          if ((orderID != null) && (orderID.trim().length() != 0))
              result = result + "," + "OrderID ： " + orderID;

          String paycode = (String) arg1.get("Paycode");
          if ((paycode != null) && (paycode.trim().length() != 0))
              result = result + ",Paycode:" + paycode;
          
          String tradeID = (String) arg1.get("TradeID");
          if ((tradeID != null) && (tradeID.trim().length() != 0))
              result = result + ",tradeID:" + tradeID;
          
          String ordertype = (String) arg1.get("OrderType");
          if ((tradeID != null) && (tradeID.trim().length() != 0))
              result = result + ",ORDERTYPE:" + ordertype;
      }
      // These calls run even when arg1 is null, so the activity callbacks do not depend on the
      // detail map.
      context.AddPurchaseGold();
      context.RechargeEvent();
      Log.e("Archery", "Recharge Success!!!!");
    } else {
      result = "订购结果：" + Purchase.getReason(code);
    }
    // Sent on both the success path and the failure path, once result holds its final text.
    iapHandler.obtainMessage(10001, result).sendToTarget();
    context.dismissProgressDialog();
  }

  /** Query result. */
  public void onQueryFinish(int code, HashMap arg1) {
    Log.d(TAG, "license finish, status code = " + code);
    String result = "\ufffd\ufffd\u046f\ufffd\u0279\ufffd,\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\u0479\ufffd\ufffd\ufffd";
    iapHandler.obtainMessage(10002);
    if(code != 101){
        result = "\ufffd\ufffd\u046f\ufffd\ufffd\ufffd" + Purchase.getReason(code);
    }else{
        // Reached only for code 101, and fields are appended under the same non-blank rule that
        // billing uses.
        String strDay = (String) arg1.get("LeftDay");
        if ((strDay != null) && (strDay.trim().length() != 0))
            result = result + "," + "\u02a3\ufffd\ufffd\u02b1\ufffd\ufffd" + strDay;

        String orderID = (String) arg1.get("OrderId");
        if ((orderID != null) && (orderID.trim().length() != 0))
            result = result + "," + "OrderID \ufffd\ufffd" + orderID;

        String paycode = (String) arg1.get("Paycode");
        if ((paycode != null) && (paycode.trim().length() != 0))
            result = result + ",Paycode:" + paycode;
    }
    System.out.println(result);
    context.dismissProgressDialog();
  }

  /** Unsubscribe result. */
  public void onUnsubscribeFinish(int code) {
    String result = "\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd" + Purchase.getReason(code);
    System.out.println(result);
    context.dismissProgressDialog();
  }
  
}
