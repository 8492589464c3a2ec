/*
 * Keeps the app's background work going while the service runs. On creation it registers receivers
 * for the music action, screen-off and connectivity changes, plus a call-state listener, and
 * onDestroy undoes each of these registrations. Each start command spawns a thread that sets one
 * wake-up alarm per FoBean record, then runs a pass that uploads records and offerings whose
 * isRecycle flag is still 0. The connectivity receiver reruns that same pass whenever some network
 * is reported, so items that failed while offline are retried.
 */
package com.renmevex.caishen.maitreya.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenvinor.utils.LogMessage;
import com.zenvinor.utils.NetworkUtils;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.util.ApplicationUtil;
import com.renmevex.caishen.maitreya.util.BuyGongpinUtil;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;

import java.util.List;

public class BackGroundServices extends Service{
    /**
     * Kept as fields so onDestroy can unregister the exact instances that onCreate registered.
     */
    private MyPhoneStateListener mPhoneStateListener;
    private OnNetWorkChangeReciver mOnNetWorkChangeReciver;
    private MusicBroadcastReceiver mMusicBroadcastReceiver;
    private onScreenOffReceive mScreenOffReceive;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!ApplicationUtil.isApplicationBroughtToBackground(BackGroundServices.this)) {
            ConfigUtil.getMusicSet();
        }
        mMusicBroadcastReceiver = new MusicBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_MUSIC);
        registerReceiver(mMusicBroadcastReceiver, intentFilter);
        mScreenOffReceive = new onScreenOffReceive();
        IntentFilter onScreenoffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        registerReceiver(mScreenOffReceive, onScreenoffFilter);
        mPhoneStateListener = new MyPhoneStateListener();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE keeps delivering call-state changes to this listener until onDestroy
        // calls listen again with LISTEN_NONE.
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mOnNetWorkChangeReciver = new OnNetWorkChangeReciver();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mOnNetWorkChangeReciver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every receiver registered in onCreate is removed here; unregistering a receiver that was
        // never registered throws IllegalArgumentException, so this must stay paired with
        // onCreate.
        unregisterReceiver(mMusicBroadcastReceiver);
        unregisterReceiver(mScreenOffReceive);
        unregisterReceiver(mOnNetWorkChangeReciver);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only: binding is not supported, so callers reach it through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Alarm setup runs on its own thread so the database read in FoUtils.getFos stays off the
        // calling thread; the upload pass below does not wait for it.
        new Thread() {
            @Override
            public void run() {
                List<FoBean> foBeans = FoUtils.getFos();
                for (FoBean f : foBeans) {
                    // Remind 23 hours after the last incense, unless that moment is more than an hour past
                    long ms = f.getShangXiangDate();
                    ms += (23 * 60 * 60 * 1000);
                    // Example: last incense at 10:00 gives ms at 09:00 the next day, and the alarm
                    // is still set if now is no later than 10:00 that day.
                    if (ms + (60 * 60 * 1000) >= System.currentTimeMillis()) {
                        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(
                                "com.renmevex.caishen.maitreya.receiver.NotificationReceiver");
                        // The record's sequence is the request code, so each record gets its own
                        // PendingIntent; FLAG_UPDATE_CURRENT reuses it on later starts, so set
                        // replaces that record's alarm instead of adding another.
                        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
                                f.getSequence(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; a time
                        // already past fires at once.
                        am.set(AlarmManager.RTC_WAKEUP, ms, pi);
                    }
                }
            }
        }.start();
        // Items are marked uploaded only inside the API success callbacks, so a failed upload
        // leaves them for the next start or connectivity change.
        uploadFoAndGongping();
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadFoAndGongping() {
        LogMessage.i("", "开始检查未上传佛");
        List<FoBean> fos = FoUtils.getUnRecycleFos();
        for (FoBean fo: fos) {
            // The queries already select isRecycle = 0; this check also skips any loaded bean
            // whose flag is set.
            if (!fo.getIsRecycle()) {
                FoUtils.uploadFo(fo);
            }
        }
        LogMessage.i("", "开始检查未上传贡品");
        List<GongPinBean> gongPinBeans = BuyGongpinUtil.getUnRecycleGongpins();
        for (GongPinBean gongPinBean : gongPinBeans) {
            if (!gongPinBean.getIsRecycle()) {
                // Offerings are sent with their own sequence and the fixed receipt "free".
                BuyGongpinUtil.upLoadGongPin(gongPinBean.getSequence(), "free", gongPinBean);
            }
        }
        LogMessage.i("", "检查结束");
    }

    public static final String ACTION_MUSIC = "com.renmevex.caishen.maitreya.music";

    /**
     * Values carried by the OPTION int extra of an ACTION_MUSIC broadcast; a missing extra reads
     * as 0 and matches none of them.
     */
    public static final int MUSIC_START = 1;
    public static final int MUSIC_PAUSE = 2;
    public static final int MUSIC_STOP = 3;

    public static final String OPTION = "option";

    class MusicBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int option = intent.getIntExtra(OPTION, 0);
            switch (option) {
                case MUSIC_PAUSE:
                    ApplicationUtil.isApplicationBroughtToBackground(context);
                    break;
            }
        }
    }

    class onScreenOffReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    class OnNetWorkChangeReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Only runs the pass when NetworkUtils reports some network type, so losing the
                // connection does not trigger an upload attempt.
                if (NetworkUtils.getNetworkState(getApplicationContext()) != NetworkUtils.TYPE_NO){
                    uploadFoAndGongping();
                }
            }
        }
    }
}
