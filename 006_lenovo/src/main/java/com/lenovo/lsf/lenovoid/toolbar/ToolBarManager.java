/*
 * Lazily creates one manager that owns a GameToolBar and drives it from show and hide requests.
 * show starts AppCheckService with a true show extra and builds the bar once on the main thread;
 * hide starts the service with false, then releases the bar and clears the singleton so the next
 * getInstance starts fresh. Calls made off the main thread are reposted to a Handler on the main
 * looper.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.lenovoid.net.FloatViewInfo.GameCenterType;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCtrl;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Manager/wrapper for internal tool bar UI.
 */
public class ToolBarManager
{
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built manager.
	 */
	private static volatile ToolBarManager instance;

	Context context;
	private Handler mainHandler;
	private GameToolBar handler;
	private ToolBar.CallBack callBack;
	/**
	 * Guards createFromMetadata so it runs at most once per manager instance.
	 */
	private boolean created = false;
	private String metadata;

	private ToolBarManager(Context context)
	{
		this.handler = new GameToolBar(context);
		this.context = context;
		this.mainHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Only the first call's context is kept until release clears the instance; later contexts are
	 * ignored.
	 */
	public static ToolBarManager getInstance(Context context)
	{
		if (null == instance)
		{
			synchronized (ToolBarManager.class)
			{
				if (null == instance)
				{
					instance = new ToolBarManager(context);
				}
			}
		}
		return instance;
	}

	public void checkAppInfo()
	{
		if (!TextUtils.isEmpty(metadata))
			return;
	}

	/**
	 * Does nothing without a callback; createFromMetadata sets one just before calling this.
	 */
	public void notifyCreate()
	{
		if (callBack != null)
			callBack.onCreateToolBar(handler);
	}

	public void show()
	{
		checkAppInfo();
		Log.i("FloatWindowCtrl","=startService AppCheckService=====");
		Log.i("FloatWindowCtrl","=showInternal=====");
		Intent intent = new Intent(this.context,AppCheckService.class);
		intent.putExtra("show", true);
		context.startService(intent);
		ensureCreated();
	}

	/**
	 * Off the main thread it posts a task and returns without creating anything; on the main
	 * thread it builds from metadata once.
	 */
	protected void ensureCreated()
	{
		if (Looper.myLooper() != this.context.getMainLooper())
		{
			mainHandler.post(new ToolbarHideTask(this));
			return;
		}
		if (!created)
		{
			createFromMetadata();
			created = true;
		}
	}

	public void hide()
	{
		Intent intent = new Intent(this.context,AppCheckService.class);
		intent.putExtra("show", false);
		context.startService(intent);
		releaseToolBar();
	}

	/**
	 * Releases the GameToolBar on the main thread and nulls both it and the singleton; once
	 * handler is null, a second call does nothing.
	 */
	protected void releaseToolBar()
	{
		if (Looper.myLooper() != this.context.getMainLooper())
		{
			mainHandler.post(new FloatWindowRefreshTask(this));
			return;
		}
		if (null != handler)
		{
			handler.release();
			handler = null;
			instance = null;
		}
	}

	public void setCallBack(ToolBar.CallBack callBack)
	{
		this.callBack = callBack;
	}

	/**
	 * After a click the entry's icon loses its update mark; the handler loses its own once no
	 * entry has an update.
	 */
	void onEntryClicked(GameCenterType itemEntry)
	{
		Log.i("FloatWindowCtrl", "=setToolBarStatus 被点击时图片更新=====");
		try
		{
			// Each case refreshes the icon only while the controller still offers that entry; a
			// null entry makes the switch throw, which the catch prints.
			switch (itemEntry)
			{
			case GIFTPACKAGE:
				if (FloatWindowCtrl.getInstance().hasItem(
						GameCenterType.GIFTPACKAGE)) {
					handler.refreshItemView(ResourceUtil.getId(context,
							"com_lenovo_toolbar_id_gift"), ToolBarRes.getGiftIcon(context));
				}
				break;
			case FORUM:
				if (FloatWindowCtrl.getInstance().hasItem(
						GameCenterType.FORUM)) {
					handler.refreshItemView(ResourceUtil.getId(context,
							"com_lenovo_toolbar_id_forum"),
							ToolBarRes.getBBSIcon(context));
				}
				break;
			case STRATEGY:
				if (FloatWindowCtrl.getInstance().hasItem(
						GameCenterType.STRATEGY)) {
					handler.refreshItemView(ResourceUtil.getId(context,
							"com_lenovo_toolbar_id_strategy"),
							ToolBarRes.getStrategyIcon(context));
				}
				break;
			}
			// The main button is refreshed only when no update remains anywhere, checked after the
			// entry's own refresh.
			if (!FloatWindowCtrl.getInstance()
					.hasUpdate())
			{
			    LogUtil.d("111111", "refreshMainBtn ");
				handler.refreshMainBtn();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The callback is set before notifyCreate so it gets the GameToolBar; after that, items the
	 * controller does not offer are removed. The bar opens only when at least one item is left.
	 */
	private void createFromMetadata()
	{
		try
		{
			Log.i("FloatWindowCtrl","=createFromMetadata=====");
			setCallBack(new ToolBarItemsCallback(this));
			this.notifyCreate();
			// Item ids are looked up by resource name in the stored context.
			int forumItemId=ResourceUtil.getId(context,"com_lenovo_toolbar_id_forum");
			int strategyItemId=ResourceUtil.getId(context,"com_lenovo_toolbar_id_strategy");
			int giftItemId=ResourceUtil.getId(context,"com_lenovo_toolbar_id_gift");
			if (!FloatWindowCtrl.getInstance()
					.hasItem(GameCenterType.FORUM))
			{
				handler.remove(forumItemId);
			}
			if (!FloatWindowCtrl.getInstance()
					.hasItem(GameCenterType.STRATEGY))
			{
				handler.remove(strategyItemId);
			}
			if (!FloatWindowCtrl.getInstance()
					.hasItem(GameCenterType.GIFTPACKAGE))
			{
				handler.remove(giftItemId);
			}
			Log.i("FloatWindowCtrl","=gameToolBar.size()====="+this.handler.size());
			if (this.handler.size() > 0)
			{
				handler.showHandler();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
