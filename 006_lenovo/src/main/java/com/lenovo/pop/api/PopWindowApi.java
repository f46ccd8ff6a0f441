/*
 * Static entry points for the advertising pop-ups of a single-player game and of a game using the
 * game SDK. Each init method starts analytics, deletes old cached ad images and asks
 * SplashAdManager to fetch a group of ad ids. The quit and popWindow methods later read the stored
 * ad list, check that the ad is inside its server-time window and, where the local image is
 * needed, that it exists. They then start QuiteActivity or FlexibleActivity, or report failure to
 * the listener and log an analytics event. The listener reaches each activity through a static
 * setter, so each new call replaces the one stored earlier.
 */
package com.lenovo.pop.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.pop.advertise.AdItemMap;
import com.lenovo.pop.advertise.AdvertiseInfo;
import com.lenovo.pop.advertise.AdvertiseStorage;
import com.lenovo.pop.advertise.ServerTimeClock;
import com.lenovo.pop.advertise.SplashAdManager;
import com.lenovo.pop.analytics.AnalyticsHelper;
import com.lenovo.pop.ui.FlexibleActivity;
import com.lenovo.pop.ui.QuiteActivity;
import com.lenovo.pop.user.UserInfoManager;
import com.lenovo.pop.utility.Utility;

import java.io.File;

public class PopWindowApi {
	private static final String TAG = "PopWindowApi";

	/**
	 * 单机游戏初始化：初始化统计，清理旧图片（6, 7_0-7_9），拉取广告（6-7）
	 * @param context
	 * @param lister
	 */
	public static void initForSingle(final Context context, final OnAuthenListener lister){
		// Analytics is set up outside any try block, so a missing app id throws straight to the
		// caller, before any files are removed or ads fetched.
		AnalyticsHelper.init(context);
		AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_init_single");

		rmOldFile(context, "6");
		// Together with "6", this deletes 11 cached images: 6.png and 7_0.png through 7_9.png.
		for(int i = 0; i < 10 ; i++){
			rmOldFile(context, "7" + "_" + i);
		}

		// The listener goes to the fetch, so the caller learns the result of the download, not of
		// this method.
		SplashAdManager.getInstance().fetchAdvertise(context, Utility.getAppID(context),"6-7","2", lister);
	}

	private static void rmOldFile(Context context, String advertiseId){
		// The path is built as external storage, then the package name, then the id plus ".png";
		// for example, id "7_3" maps to <storage>/<package>/7_3.png. popWindow and showImage use
		// the same layout.
		String imageSrc = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + advertiseId + ".png";
		File file = new File(imageSrc);
		// Only an existing regular file is deleted; a missing file or a directory of that name is
		// left alone without error.
		if(file != null && file.exists() && !file.isDirectory()){
			file.delete();
		}
	}

	/**
	 * 网游初始化，userId 为当前登录用户userId
	 * 初始化统计，清理旧图片（2, 5_0-5_9），拉取广告（1-2-5）
	 * @param context
	 * @param userId
	 * @param lister
	 */
	public static void initForGameSDK(final Context context, String userId, final OnAuthenListener lister){
		AnalyticsHelper.init(context);
		AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_init");

		rmOldFile(context, "2");
		// Clears 2.png and 5_0.png through 5_9.png, the same pattern initForSingle uses for ids 6
		// and 7.
		for(int i = 0; i < 10 ; i++){
			rmOldFile(context, "5"+ "_" + i);
		}

		// The user id is stored before the fetch starts, so the fetch can read it from
		// UserInfoManager.
		UserInfoManager.getInstance().setUserID(userId);
		Log.d(TAG, "initForGameSDK==userId="+userId);
		SplashAdManager.getInstance().fetchAdvertise(context, Utility.getAppID(context),"1-2-5","1", lister);
	}
	/**
	 * 单机游戏调用退出弹窗
	 * @param context
	 * @param lister
	 * @param isForceShow
	 */
	public static void quitForSingle(Context context,OnAuthenListener lister ,boolean isForceShow) {
		// The single-player quit pop-up uses ad id "7", and quit below uses "5"; both share the
		// private overload.
		quit(context, "7", lister, isForceShow);
	}

	/**
	 * 调用中途退出
	 * @param context
	 * @param lister
	 * @param isForceShow
	 */
	public static void quit(Context context,OnAuthenListener lister ,boolean isForceShow) {
		quit(context, "5", lister, isForceShow);
	}


    /**
     * 调用中途退出
     * @param context
     * @param lister
     * @param isForceShow
     */
    private static void quit(Context context,String advertiseId,OnAuthenListener lister ,boolean isForceShow) {
        // With isForceShow set, every failing path still opens QuiteActivity; without it, the
        // listener gets a failure message and a matching analytics event.
        try {
            AdItemMap adItemMap = AdvertiseStorage.loadAdvertiseList(context);
            if (adItemMap != null) {
                AdvertiseInfo info = adItemMap.getItem(advertiseId);
                if (info != null) {
                    // 判断广告距离显示时间是否在有效范围内
                    if (ServerTimeClock.getServerTime() > info.getStartTime() && ServerTimeClock.getServerTime() < info.getEndTime()) {
                        Log.d(TAG, "1=data=" + info.getDetails().toString());
                        // The listener is stored statically before the activity starts so that
                        // QuiteActivity can find it when it runs.
                        QuiteActivity.setLisener(lister);
                        Intent intent = new Intent(context, QuiteActivity.class);
                        intent.putExtra("adId", advertiseId);
                        intent.putExtra("forceShow",isForceShow);
                        context.startActivity(intent);
                    } else if (isForceShow) {
                        Log.d(TAG, "2");
                        QuiteActivity.setLisener(lister);
                        Intent intent = new Intent(context, QuiteActivity.class);
                        intent.putExtra("adId", "5");
                        intent.putExtra("forceShow",isForceShow);
                        context.startActivity(intent);
                    }
                } else if (isForceShow) {
                    Log.d(TAG, "3");
                    QuiteActivity.setLisener(lister);
                    Intent intent = new Intent(context, QuiteActivity.class);
                    intent.putExtra("adId", "5");
                    intent.putExtra("forceShow",isForceShow);
                    context.startActivity(intent);
                } else {
                    lister.onFinished(false, "图片下载失败");//unSucess
                    AnalyticsHelper.trackEvent3("gamesdk_activity",
                            "pop_quit_fail_photo");
                }
            } else if (isForceShow) {
                Log.d(TAG, "4");
                QuiteActivity.setLisener(lister);
                Intent intent = new Intent(context, QuiteActivity.class);
                intent.putExtra("adId", advertiseId);
                intent.putExtra("forceShow",isForceShow);
                context.startActivity(intent);
            } else {
                lister.onFinished(false, "数据拉取失败");//unSucess
                AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_quit_fail_data");
            }
        } catch (Exception e) {
            Log.d(TAG, "advertise login success exception" + e);
            if (isForceShow) {
                Log.d(TAG, "5");
                QuiteActivity.setLisener(lister);
                Intent intent = new Intent(context, QuiteActivity.class);
                intent.putExtra("adId", "5");
                intent.putExtra("forceShow",isForceShow);
                context.startActivity(intent);
            } else {
                if (lister != null) {
                    lister.onFinished(false, "调起弹窗失败");
                }
                AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_quit_fail_pop");
            }
        }
    }

	/**
	 * 调用弹窗任务
	 * @param context
	 * @param lister
	 * @param isForceShow
	 */
	public static void popWindowForSingle(Context context,OnAuthenListener lister ,boolean isForceShow) {
		// The single-player login pop-up uses ad id "6", and the game SDK version uses "2".
		popWindow(context, "6", lister, isForceShow);
	}

	/**
	 * 调用弹窗任务
	 * @param context
	 * @param userId		当前登录用户的userId
	 * @param userName		当前登录用户的userName
	 * @param st		  用户的st
	 * @param lister
	 * @param isForceShow
	 */
	public static void popWindowForGameSDK(Context context,String userId,String userName,String st,OnAuthenListener lister ,boolean isForceShow) {
		// User id, name and st are stored before the pop-up so that FlexibleActivity can read
		// them; the st value itself is only logged as present or absent.
		UserInfoManager.getInstance().setUserID(userId);
        UserInfoManager.getInstance().setUserName(userName);
		UserInfoManager.getInstance().setSt(st);
		Log.d(TAG, "popWindowForGameSDK==userId="+userId);
        Log.d(TAG, "popWindowForGameSDK==userName="+userName);
        Log.d(TAG, "popWindowForGameSDK==st set="+(st != null && st.length() > 0));

		popWindow(context, "2", lister, isForceShow);
	}

    /**
     * 调用弹窗任务
     * @param context
     * @param lister
     * @param isForceShow
     */
    public static void popWindow(Context context,String advertiseId,OnAuthenListener lister ,boolean isForceShow) {
        try {
            Log.d(TAG, "01" +isForceShow);
            AdItemMap adItemMap = AdvertiseStorage.loadAdvertiseList(context);
            Log.d(TAG, "02");
            if (adItemMap != null) {
                Log.d(TAG, "03");
                String imageSrc;
                AdvertiseInfo info = adItemMap.getItem(advertiseId);
                Log.d(TAG, "04");
                // Compares now with the last show time returned by Utility.getAdShowTime, so at
                // most one pop-up is shown per day.
                boolean isSameday = Utility.isSameDayOfMillis(System.currentTimeMillis(), Utility.getAdShowTime(context));
                // 如果是同一天则不再显示弹窗
                if (isSameday) {
                    if(lister != null){
                    lister.onFinished(false, "同一天只显示一次");
                    }
                    return;
                }
                // 判断广告info是否存在且可用
				if (info != null && info.isEnabled()) {
				    Log.d(TAG, "05");
					imageSrc = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + advertiseId + ".png";
					File f = new File(imageSrc);
                    Log.d(TAG, "06");
					// The cached image must already be on disk under the same path that
					// initForGameSDK and initForSingle clean.
					if(f.exists()){
						if (ServerTimeClock.getServerTime() > info.getStartTime() && ServerTimeClock.getServerTime() < info.getEndTime()) {
							Log.d(TAG, "1");
							FlexibleActivity.setLisener(lister);
							Intent intent = new Intent(context, FlexibleActivity.class);
							intent.putExtra("imageSrc", imageSrc);
							intent.putExtra("adId", advertiseId);
							intent.putExtra("forceShow",isForceShow);
							context.startActivity(intent);
						}else if(isForceShow){
							Log.d(TAG, "12");
							FlexibleActivity.setLisener(lister);
							Intent intent = new Intent(context, FlexibleActivity.class);
							intent.putExtra("imageSrc", imageSrc);
							intent.putExtra("adId", advertiseId);
							intent.putExtra("forceShow",isForceShow);
							context.startActivity(intent);
						}else {
                            if(lister != null){
                            lister.onFinished(false, "图片下载失败");//unSucess
                            }
                            AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_fail_photo");
                        }
					} else if(isForceShow){
						Log.d(TAG, "2");
						FlexibleActivity.setLisener(lister);
						Intent intent = new Intent(context, FlexibleActivity.class);
						intent.putExtra("imageSrc", imageSrc);
						intent.putExtra("adId", advertiseId);
						intent.putExtra("forceShow",isForceShow);
						context.startActivity(intent);
					} else {
                        if(lister != null){
                        lister.onFinished(false, "图片下载失败");//unSucess
                        }
                        AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_fail_photo");
                    }
				} else if(isForceShow){
					Log.d(TAG, "3");
					FlexibleActivity.setLisener(lister);
					Intent intent = new Intent(context, FlexibleActivity.class);
					intent.putExtra("adId", advertiseId);
					intent.putExtra("forceShow",isForceShow);
					context.startActivity(intent);
				} else {
                    if(lister != null){
                    lister.onFinished(false, "图片下载失败");//unSucess
                    }
                    AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_fail_photo");
                }
            } else if(isForceShow){
                Log.d(TAG, "4");
                FlexibleActivity.setLisener(lister);
                Intent intent = new Intent(context, FlexibleActivity.class);
                intent.putExtra("adId", advertiseId);
                intent.putExtra("forceShow",isForceShow);
                context.startActivity(intent);
            }else{
                if(lister != null){
                lister.onFinished(false, "数据拉取失败");//unSucess
                }
                AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_fail_data");
            }
        } catch (Exception e) {
            Log.d(TAG, "advertise login success exception" + e);
            if (isForceShow) {
                Log.d(TAG, "5");
                FlexibleActivity.setLisener(lister);
                Intent intent = new Intent(context, FlexibleActivity.class);
                intent.putExtra("adId", advertiseId);
                intent.putExtra("forceShow", isForceShow);
                context.startActivity(intent);
            } else {
                if(lister != null){
                     lister.onFinished(false, "调起弹窗失败");
                 }
                AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_fail_pop");
            }
        }
    }
    
    /**
     *  获取开机画面
     * @param context
     * @param img
     * @param advertiseId
     */
   public static void showImage(Context context,ImageView img,String advertiseId){
		// Every failure, including a null list, a disabled ad, a missing file, an expired window
		// or an exception, is only logged, and the ImageView is left as it was.
		try {
    		AdItemMap adItemMap = AdvertiseStorage.loadAdvertiseList(context);
			if(adItemMap != null){
				String imageSrc;
				// The enabled flag and the time window come from ad item "1", while the image file
				// is chosen by the advertiseId argument.
				AdvertiseInfo info = adItemMap.getItem("1");
				if (info != null && info.isEnabled()) {
					imageSrc = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator+ advertiseId +".png";
					File f = new File(imageSrc);
					if(f.exists()){
						if(ServerTimeClock.getServerTime() > info.getStartTime() && ServerTimeClock.getServerTime() < info.getEndTime()){
							//获取本地图片
							Bitmap bitmap = BitmapFactory.decodeFile(imageSrc);
							// decodeFile returns null for an unreadable image, so the view is
							// updated only for a bitmap that decoded.
							if(bitmap != null){
								img.setImageBitmap(bitmap);
							}
						} else {
							Log.d("advsertise","WelcomeActivity time invalid");
						}
					}
				  } else {
					Log.d("advsertise","WelcomeActivity photo download failed");
				  }
			  }
		 }  catch (Exception e) {
			 Log.d("advsertise","advertise splash exception" + e);
       }

   }
}
