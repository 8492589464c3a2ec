/*
 * Receives result callbacks from the mm.purchasesdk purchase flow and turns each status code into
 * a readable result line. Initialization results go to the IAPHandler as a message with what 10000
 * and the text in obj. Billing, query and unsubscribe results are built into text and written to
 * standard output. Failure texts come from Purchase.getReason, while success cases append whatever
 * order details the SDK put in the result map.
 */
package com.renmevex.caishen.mmbilling;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";
	/**
	 * The context must be an Activity; any other Context makes the cast throw ClassCastException.
	 */
	public IAPListener(Context context, IAPHandler iapHandler ){
		this.context = (Activity)context;
		this.iapHandler = iapHandler;
	}
	private Activity context;
	private IAPHandler iapHandler ;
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
	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		
		String result = "订购结果：订购成功";
		Message message;
		message = iapHandler.obtainMessage(10001);
		
		
		// Codes 102, 104 and 1001 count as success. Each non-blank map field is appended in the
		// fixed order LeftDay, OrderId, Paycode, TradeID, OrderType, so a map holding only OrderId
		// A1 and Paycode P yields the success text followed by ,OrderID ： A1,Paycode:P.
		switch(code){
		case 102:
		case 104:
		case 1001:
			if (arg1 != null) {
				//显示剩余时间
				String remaindertime = (String) arg1.get("LeftDay");
				if (remaindertime!= null && remaindertime.trim().length() != 0) {
					result = result + ",剩余时间 ： "  + remaindertime;
				}
				
				String orderID = (String) arg1.get("OrderId");
				if (orderID!= null && orderID.trim().length() != 0) {
					result = result + ",OrderID ： "  + orderID;
				}
				
				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result = result + ",Paycode:" + paycode;
				}
				
				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result = result + ",tradeID:" + tradeID;
				}
				
				String ordertype = (String) arg1.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result = result + ",ORDERTYPE:" + ordertype;
				}
			}
			break;
		default:
			result = "订购结果：" + Purchase.getReason(code);
		}
		System.out.println(result);
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// The handler receives what 10000 with the reason text in obj; sendToTarget queues the
		// message on that handler.
		Message message = iapHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		Message message = iapHandler.obtainMessage(10002);
		
		String result = "查询成功,该商品已购买";
		// Only code 101 means the item was already bought; it appends LeftDay, OrderId and Paycode
		// as the billing case does, but not TradeID or OrderType.
		switch(code){
		case 101:
			
			String remaindertime = (String) arg1.get("LeftDay");
			if (remaindertime!= null && remaindertime.trim().length() != 0) {
				result = result + ",剩余时间 ： "  + remaindertime;
			}
			
			String orderID = (String) arg1.get("OrderId");
			if (orderID!= null && orderID.trim().length() != 0) {
				result = result + ",OrderID ： "  + orderID;
			}
			
			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result = result + ",Paycode:" + paycode;
			}
			
			break;
		default:
			result = "查询结果：" + Purchase.getReason(code);
		}
		System.out.println(result);
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
	}

}
