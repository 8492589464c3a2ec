/*
 * Builds offering records with UTC timestamps, parses those timestamps back, uploads records and
 * lists those not yet uploaded. getGongPinBean stamps the purchase time and an expiry lastPeriod
 * days later in the same format that getPeriodTimline parses. upLoadGongPin posts a record with
 * the stored token and user id; when the server answers with status YES it sets isRecycle and
 * writes the bean back, which drops it from getUnRecycleGongpins.
 */
package com.renmevex.caishen.maitreya.util;

import android.util.Log;

import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.database.DatabaseHandler;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.bean.BuyResponseBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BuyGongpinUtil {

    public static GongPinBean getGongPinBean(String productName,String productType, String productid, int lastPeriod) {
        GongPinBean gongPinBean = new GongPinBean();
        Calendar c = Calendar.getInstance();
        // The literal 'Z' together with the UTC zone writes true UTC time, so 14:30 local in UTC+8
        // becomes T06:30:00Z.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        gongPinBean.setLastpruchaeddate(simpleDateFormat.format(c.getTime()));

        gongPinBean.setLastpurchaseddays(lastPeriod);
        // Adds lastPeriod days to that same instant: a 7-day offering bought at T06:30:00Z expires
        // seven days later at T06:30:00Z, and a period of 0 makes expiry equal to purchase.
        c.add(Calendar.DAY_OF_YEAR, gongPinBean.getLastpurchaseddays());
        gongPinBean.setExpired_at(simpleDateFormat.format(c.getTime()));

        gongPinBean.setProductname(productName);
        gongPinBean.setProducttype(productType);
        gongPinBean.setProductid(productid);
        return gongPinBean;
    }

    public static Date getPeriodTimline(String utcTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            // A malformed string is only logged, so callers get null and must check for it.
            date = simpleDateFormat.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * sequence and receipt go to the server as given; the background pass uses the bean's own
     * sequence and "free".
     */
    public static void upLoadGongPin(final int sequence, String receipt, final GongPinBean gongpinBean) {
        FSFApi api = new FSFApi();
        api.buyGongPing(gongpinBean.getProductid(), gongpinBean.getProductname(),
                gongpinBean.getExpired_at(), gongpinBean.getLastpurchaseddays(), gongpinBean.getLastpruchaeddate(),
                gongpinBean.getProducttype(),sequence,receipt, ConfigUtil.getToken(), ConfigUtil.getUserId(),new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // A null result or any status other than YES leaves isRecycle at 0, so the
                        // background pass tries this item again later.
                        if (object != null) {
                            BuyResponseBean responseBean = (BuyResponseBean) object;
                            if ("YES".equals(responseBean.getStatus())) {
                                gongpinBean.setRecycle(true);
                                gongpinBean.writeToDb();
                            } else {
                                Log.e("newFo", "上传服务器失败 ");
                            }
                        } else {
                            Log.e("newFo", "上传服务器失败 ");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Log.e("newFo", "上传服务器失败 ");
                        error.printStackTrace();

                    }
                });
    }

    public static List<GongPinBean> getUnRecycleGongpins() {
        // isRecycle = 0 selects offerings the server has not yet confirmed.
        return DatabaseHandler.getInstance(BaseApplication.mContext).getAllgong_pingItems("isRecycle = 0", null, null);
    }
}
