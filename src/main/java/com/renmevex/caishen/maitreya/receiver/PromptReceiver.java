/*
 * On its broadcast, reads the last incense time from the "setting" preferences and finds the gap
 * in calendar days to today. It notifies only when that gap is from -10 to 9. Whenever a record
 * exists and the dates parse, it calls PromptShangXiangService.setAlarm so the check runs again.
 * With no record, this receiver schedules nothing.
 */
package com.renmevex.caishen.maitreya.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * ShangXiang Prompt Receiver
 */
public final class PromptReceiver extends BroadcastReceiver{
	private SharedPreferences mReader = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//当到了提示日期后，此时就需要和记录的日子进行对比，当超过范围时不进行提示.
		Log.e("JRSEN", "Prompt receiver");
		mReader = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// -1 marks that no time has been recorded yet.
		long record_time = mReader.getLong("shang_xiang_record_time", -1);
		if(record_time!=-1){
			try {
				//如果已经记录过相应的数据,那么此时需要和当前进行对比,拿到其中的差值
				int checkPool = daysBetween(record_time);
				Log.e("JRSEN", "天数的差值为"+checkPool);
				//需要进行一次判断,当不小于10天或者小于-10天时,此时不进行提示，仅仅进行等待
				//当处于-10~9天时,需要进行提示
				if(checkPool<10&&checkPool>-11){
					Log.e("Come", "进入到IF"+checkPool);
					// Fixed id 9 means each new prompt replaces the previous one.
					sendNotify(context, "请财神:您已经"+checkPool+"天没有上香了", "你财神的财运正在消退，赶快去上香吧!", 9);
				}
				Log.e("Come", "IF外"+checkPool);
				// The first getInstance call already sets an alarm in its constructor. Calling
				// setAlarm again reuses the same PendingIntent, so it replaces that alarm rather
				// than adding another.
				PromptShangXiangService prompt = PromptShangXiangService.getInstance(context);
				//继续开启服务
				prompt.setAlarm();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			Log.e("JRSEN", "没有记录");
		}
	}
	
	/**
	 * Formats both instants as yyyy-MM-dd and parses them back, which drops the time of day. It
	 * then divides the millisecond gap by 86,400,000. The result is positive when time is in the
	 * past. Example: recorded yesterday at 23:00 and checked today at 01:00 gives 1, not 0.
	 */
	public static int daysBetween(long time) throws ParseException     
    {    
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);  
        Date smdate = sdf.parse(sdf.format(new Date()));    
        Date bdate = sdf.parse(sdf.format(new Date(time)));   
        Calendar cal = Calendar.getInstance();    
        cal.setTime(smdate);    
        long time1 = cal.getTimeInMillis();                 
        cal.setTime(bdate);    
        long time2 = cal.getTimeInMillis();         
        long between_days=(time1-time2)/(1000*3600*24);  
            
       // Converts the long to int through its decimal string.
       return Integer.parseInt(String.valueOf(between_days));           
    }  
	
	public void sendNotify(Context context, String title, String note,
			int notifyId) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher;

		n.tickerText = note;
		n.when = System.currentTimeMillis();
		n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		n.flags = Notification.FLAG_AUTO_CANCEL;

		Intent i = new Intent(context, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pi = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_ONE_SHOT);

		n.setLatestEventInfo(context, title, note, pi);
		nm.notify(notifyId, n);

	}

}
