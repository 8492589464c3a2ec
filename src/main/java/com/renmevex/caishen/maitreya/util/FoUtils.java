/*
 * Stores FoBean records and their offerings in the database and keeps an older JSON list and a
 * sync flag in the SharedPreferences file info. SyncFos replaces every fo row with the given
 * beans, writes their offerings marked as uploaded and raises the flag, which isSync returns once
 * and then clears. getOldFos decodes the list kept under fo_bean, and uploadFo sends one record
 * and marks it uploaded once the server replies with a result.
 */
package com.renmevex.caishen.maitreya.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.database.DatabaseHandler;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.bean.NewFoResponseBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FoUtils {

	private static SharedPreferences	mSharedPreferences;
	private static final String IS_SYNC = "is_sync";
	private static final String INFO = "info";
	
	public static List<FoBean> getFos(){
		// Sorted by sequence ascending; a null from the database becomes an empty list so callers
		// can loop without checking.
		List<FoBean> fobeans = DatabaseHandler.getInstance(BaseApplication.mContext).getAllfoItems(
				null, null, "sequence ASC ");
		if (fobeans == null) {
			fobeans = new ArrayList<>();
		}
		return fobeans;
	}

	public static List<FoBean> getUnRecycleFos() {
		return DatabaseHandler.getInstance(BaseApplication.mContext).getAllfoItems("isRecycle = 0 ",null,null);
	}

	public static ArrayList<FoBean> getOldFos() {
		// A missing key and JSON that decodes to null both yield an empty list.
		String foInfo = getSharedPreferences().getString("fo_bean", null);
		ArrayList<FoBean> fos = null;
		if (foInfo != null) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<FoBean>>() {}.getType();
			fos = gson.fromJson(foInfo,type);
		}
		if (fos == null) {
			fos = new ArrayList<>();
		}
		return fos;
	}

	public static boolean cleanOldFos() {
		// clear wipes the whole info file, so the sync flag is dropped together with the old list.
		return  getSharedPreferences().edit().clear().commit();
	}

	public static void keepFos(List<FoBean> fobeans) {
		for (FoBean fo : fobeans) {
			// Stored as already uploaded, so the background pass skips these beans.
			fo.setRecycle(true);
			fo.writeToDb();
			List<GongPinBean> gBeans = fo.getGongpins();
			for (GongPinBean gBean : gBeans) {
				// Each offering takes its parent's id and sequence, read after the parent has been
				// written.
				gBean.setFo_id(fo.getId());
				gBean.setSequence(fo.getSequence());
				gBean.setRecycle(true);
				gBean.writeToDb();
			}
		}
	}
	
	public static boolean cleanFos(){
		// Deletes every row of the fo table and returns false when it was already empty; offering
		// rows are left as they are.
		return DatabaseHandler.getInstance(BaseApplication.mContext).getWritableDatabase().delete("fo", null, null) > 0;
	}
	
	public static boolean isSync() {
		SharedPreferences sp = getSharedPreferences();
		boolean isSync = sp.getBoolean(IS_SYNC, false);
		// One-shot read: a true value is reset to false before returning, so only the first caller
		// after SyncFos sees true.
		if (isSync) {
			sp.edit().putBoolean(IS_SYNC, false).commit();
		}
		return isSync;
	}
	
	public static void SyncFos(List<FoBean> foBeans) {
		// Clearing first keeps rows of records absent from foBeans from surviving; the flag is
		// raised only after all writes.
		cleanFos();
		keepFos(foBeans);
		getSharedPreferences().edit().putBoolean(IS_SYNC, true).commit();
	}

	private static synchronized SharedPreferences getSharedPreferences() {
    	if(mSharedPreferences == null) { 
    		mSharedPreferences = BaseApplication.mContext.getSharedPreferences(INFO, 0);
    	}
    	return mSharedPreferences;
    }

	public static void uploadFo(final FoBean fo) {
		FSFApi fsfApi = new FSFApi();
		fsfApi.newFo(fo.getFo(),
				fo.getSequence(),
				fo.getShuxiang(),
				fo.getRealname(),
				ConfigUtil.getUserId(),
				ConfigUtil.getToken(),
				new ApiCallback() {
					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							NewFoResponseBean responseBean = (NewFoResponseBean)object;
							// The server's user id is adopted only when none is stored yet; any
							// non-null reply counts as success here, with no status check.
							if (ConfigUtil.getUserId() == 0) {
								ConfigUtil.keepUserId(responseBean.getUserid());
							}
							fo.setRecycle(true);
							fo.writeToDb();
						} else {
							Log.e("newFo","上传服务器失败 1");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e("newFo","上传服务器失败2 ");
						error.printStackTrace();
					}
				});
	}
}
