/*
 * Cashier screen that takes the order id, amount, app id, product name and private data from the
 * launching intent, shows the product and price, and loads payment channels with
 * TeQuanPayChannelTask once the network is up. The loaded channels come back through
 * showChargeTypes, which filters them into a SimpleAdapter. A tap reaches onChargeTypeSelected,
 * which starts TeQuanAlipayTask or TeQuanPayOrderTask. Replies arrive through startPayecoPlugin
 * with PayecoBroadcastReceiver or through showWebViewPay, and outcomes are reported by
 * notifyResult to the static payCallback. A close_sms_activity broadcast finishes the screen.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.pay.PayCallback;
import com.lenovo.lsf.pay.PayOrderInfo;
import com.lenovo.lsf.pay.analytics.LenovoAnalytics;
import com.lenovo.lsf.pay.net.TransactionService;
import com.lenovo.lsf.pay.model.ChannelInfo;
import com.lenovo.lsf.pay.plugin.tenpay.TenPayDialogListener;
import com.lenovo.lsf.pay.plugin.tenpay.TenPayWebViewDialog;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.MoneyUtil;
import com.lenovo.lsf.pay.ui2.PreferenceStore;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.ToolUtils2;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeQuanTypeChooseActivity extends BaseActivity
{
  /**
   * Static, so one callback is shared by every instance; notifyResult does nothing while it is
   * null.
   */
  private static PayCallback payCallback;
  int selectedType;
  Context context;
  ProgressDialog progressDialog;
  String orderId;
  double amount;
  String appId;
  String productName;
  String privateData;
  String currentState;
  PreferenceStore helper;
  /**
   * Holds one HashMap per shown channel, keyed ItemImage, ItemText, type, minifee and feerate. The
   * first two feed the list row, and onChargeTypeSelected reads type by list position.
   */
  private ArrayList chargeTypeItems;
  /**
   * Each task field is checked for null before its task starts and is set when it starts, so
   * repeated resumes or taps do not launch a second copy while the field stays set.
   */
  TeQuanPayChannelTask loadTypesTask;
  TeQuanAlipayTask alipayTask;
  TeQuanPayOrderTask payTask;
  TeQuanMessageHandler setupTask;
  PayecoBroadcastReceiver payecoReceiver;
  private CloseSmsSdkReceiver closeSmsReceiver;
  TenPayWebViewDialog webViewDialog;
  TenPayDialogListener dialogListener = new TeQuanPayCallback(this);

  @Override
  @SuppressLint({"InlinedApi"})
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.context = this;
    this.orderId = getIntent().getStringExtra("order_id");
    this.amount = getIntent().getDoubleExtra("amount", 0.0D);
    this.appId = getIntent().getStringExtra("app_id");
    this.productName = getIntent().getStringExtra("product_name");
    this.privateData = getIntent().getStringExtra("private_data");
    this.currentState = getIntent().getStringExtra("current_st");
    setContentView(ResourceUtil.getLayoutId(this.context, "com_lenovo_lsf_pay_activity_tequan_typechoose"));
    this.helper = new PreferenceStore(this);

    ((RelativeLayout)findViewById(ResourceUtil.getIdId(this.context, "layout_cashier"))).setVisibility(View.VISIBLE);
    TextView localTextView1 = (TextView)findViewById(ResourceUtil.getIdId(this.context, "goods_item_name_and_account_text"));
    TextView localTextView2 = (TextView)findViewById(ResourceUtil.getIdId(this.context, "need_price"));
    String str1 = this.productName;
    localTextView1.setText(getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_product_label")) + str1);
    String str2 = getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_charge_tequan_pay_value"));
    // Amount arrives in yuan as a double and is converted to fen before formatting, e.g. 12.5
    // becomes 1250; the result is rounded to the nearest fen.
    String str3 = MoneyUtil.formatMoneyFixed((int)Math.round(100.0D * this.amount), "");
    localTextView2.setText(str2 + " ￥" + str3);
    // Copies the order token into TransactionService during onCreate, so it is already set when
    // onResume starts the channel task.
    String localObject = PayOrderInfo.getInstance().getToken();
    TransactionService.getInstance().setToken(localObject);
    this.setupTask = new TeQuanMessageHandler(this);
    LenovoAnalytics.init(this);
    LenovoAnalytics.trackSimpleEvent("lenovoid_charge", "charge_type_ui_show");
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The null guard means the receiver is registered only once, although onResume runs on every
    // return to the screen; onDestroy unregisters it.
    if (this.closeSmsReceiver == null)
    {
      this.closeSmsReceiver = new CloseSmsSdkReceiver(this, this);
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("close_sms_activity");
      registerReceiver(this.closeSmsReceiver, localIntentFilter);
    }
    if (ToolUtils2.isNetworkConnected(this))
    {
      // Loading starts from onResume and only while loadTypesTask is null, so a later resume does
      // not load again. When offline, a non-cancelable dialog is shown instead and no load starts.
      if (this.loadTypesTask == null)
      {
        this.loadTypesTask = new TeQuanPayChannelTask(this);
        TeQuanPayChannelTask localTeQuanPayChannelTask = this.loadTypesTask;
        localTeQuanPayChannelTask.execute(new Void[0]);
      }
    }
    else
    {
      MessageDialog localBuilder = new MessageDialog(this);
      Drawable localObject = getResources().getDrawable(ResourceUtil.getDrawableId(this.context, "com_lenovo_lsf_pay_network_error"));
      MessageDialog localBuilder2 = localBuilder.setMessage(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_network_unconnent")).setCancelable(false);
      MessageDialog localBuilder3 = localBuilder2.setMessageDrawable(localObject);
      MessageDialog localBuilder4 = localBuilder3.setCanceledOnTouchOutside(false);
      TeQuanNoopClickListener localOnClickListener = new TeQuanNoopClickListener(this);
      MessageDialog localBuilder5 = localBuilder4.setSureButton(localOnClickListener);
      localBuilder5.show();
    }
  }

  @Override
  protected void onDestroy()
  {
    if (this.closeSmsReceiver != null)
      unregisterReceiver(this.closeSmsReceiver);
    super.onDestroy();
  }

  @Override
  public String getTitleText()
  {
    return getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_cashier_title"));
  }

  /**
   * Despite its name, this dismisses and clears progressDialog. If dismiss throws, the field is
   * still cleared, so a later call does not touch the old dialog.
   */
  final void updateTitle()
  {
    try
    {
      if (this.progressDialog != null)
      {
        this.progressDialog.dismiss();
        this.progressDialog = null;
      }
      return;
    }
    catch (Exception localException)
    {
      this.progressDialog = null;
    }
  }

  /**
   * Builds the list rows from the loaded channels. The loop returns only when the iterator is
   * exhausted, after binding the adapter and the item click listener.
   */
  void showChargeTypes(List<ChannelInfo> paramList)
  {
    this.chargeTypeItems = new ArrayList();
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        ListView localListView = (ListView)findViewById(ResourceUtil.getIdId(this.context, "list_charge_type"));
        Context localContext = this;
        ArrayList localArrayList = this.chargeTypeItems;
        int i1 = ResourceUtil.getLayoutId(this.context, "com_lenovo_lsf_pay_activity_list_typechoose_item");
        String[] itemKeys = new String[2];
        itemKeys[0] = "ItemImage";
        itemKeys[1] = "ItemText";
        int[] itemViewIds = new int[2];
        itemViewIds[0] = ResourceUtil.getIdId(this.context, "iv_otherlogin_item_ico");
        itemViewIds[1] = ResourceUtil.getIdId(this.context, "iv_otherlogin_item_text");
        SimpleAdapter localSimpleAdapter = new SimpleAdapter(localContext, localArrayList, i1, itemKeys, itemViewIds);
        localListView.setAdapter(localSimpleAdapter);
        localListView.setOnItemClickListener(new TeQuanTypeItemClickListener(this));
        return;
      }
      ChannelInfo localChannelInfo = (ChannelInfo)localIterator.next();
      // bank card (7) and type 21 are hidden when the amount is below their minimum fee
      if ((localChannelInfo.getType() == 7) || (localChannelInfo.getType() == 21))
      {
        double d = this.amount;
        // The minimum-fee filter applies only to a positive amount: with amount 5.0 and minFee
        // 10.0 the channel is dropped, while amount 0.0 keeps it.
        if ((d > 0.0D) && (this.amount < localChannelInfo.getMinFee()))
          continue;
      }
      HashMap localObject = new HashMap();
      int j = getTypeIcon(localChannelInfo);
      // Channels without a known icon are dropped, so only types 7, 8, 9 and 25 reach the list.
      if (j == -1)
        continue;
      localObject.put("ItemImage", Integer.valueOf(j));
      localObject.put("ItemText", localChannelInfo.getName());
      localObject.put("type", localChannelInfo.getType());
      localObject.put("minifee", localChannelInfo.getMinFee());
      localObject.put("feerate", localChannelInfo.getFeeRate());
      this.chargeTypeItems.add(localObject);
    }
  }

  /**
   * Maps a channel type to its drawable id and returns -1 for any other type, which
   * showChargeTypes treats as skip.
   */
  private int getTypeIcon(ChannelInfo paramChannelInfo)
  {
    if (paramChannelInfo.getType() == 7)
      return ResourceUtil.getDrawableId(this.context, "com_lenovo_lsf_pay_bankcard");
    if (paramChannelInfo.getType() == 8)
      return ResourceUtil.getDrawableId(this.context, "com_lenovo_lsf_pay_zhifubao");
    if (paramChannelInfo.getType() == 9)
      return ResourceUtil.getDrawableId(this.context, "com_lenovo_lsf_pay_caifutong");
    if (paramChannelInfo.getType() == 25)
      return ResourceUtil.getDrawableId(this.context, "com_lenovo_lsf_pay_wechat");
    return -1;
  }

  /**
   * paramInt is the tapped row's position in chargeTypeItems; an out-of-range position is ignored.
   */
  void onChargeTypeSelected(int paramInt)
  {
    if (paramInt < this.chargeTypeItems.size())
    {
      this.selectedType = ((Integer)((HashMap)this.chargeTypeItems.get(paramInt)).get("type")).intValue();
      // Types 7, 9 and 25 share payTask, so once one of them has started, choosing another of the
      // three starts nothing new. Type 8 has its own alipayTask.
      switch (this.selectedType)
      {
      case 7:
        if (this.payTask == null)
        {
          this.payTask = new TeQuanPayOrderTask(this);
          TeQuanPayOrderTask localTeQuanPayOrderTask = this.payTask;
          localTeQuanPayOrderTask.execute(new Void[0]);
        }
        break;
      case 8:
        if (this.alipayTask == null)
        {
          this.alipayTask = new TeQuanAlipayTask(this);
          TeQuanAlipayTask localTeQuanAlipayTask = this.alipayTask;
          localTeQuanAlipayTask.execute(new Void[0]);
        }
        break;
      case 9:
        if (this.payTask == null)
        {
          this.payTask = new TeQuanPayOrderTask(this);
          TeQuanPayOrderTask localTeQuanPayOrderTask2 = this.payTask;
          localTeQuanPayOrderTask2.execute(new Void[0]);
        }
        break;
      case 25:
        // The version of the app installed under com.tencent.mm decides the path, and an empty
        // result means it is not installed. The test against "6.0.2" is a plain string comparison,
        // character by character, so "6.3.1" passes because '3' sorts after '0'.
        String str1 = ToolUtils2.getVersionName(this, "com.tencent.mm");
        if (!TextUtils.isEmpty(str1))
        {
          if (str1.compareToIgnoreCase("6.0.2") >= 0)
          {
            if (this.payTask == null)
            {
              this.payTask = new TeQuanPayOrderTask(this);
              TeQuanPayOrderTask localTeQuanPayOrderTask3 = this.payTask;
              localTeQuanPayOrderTask3.execute(new Void[0]);
            }
          }
          else
          {
            // Both refusal paths report failure (code 1) to payCallback before the toast, and no
            // task is started.
            notifyResult(1, "version is low");
            Toast localToast2 = Toast.makeText(this, getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_weixin_version_low_text")), 0);
            localToast2.show();
          }
        }
        else
        {
          notifyResult(1, "not installed");
          Toast localToast1 = Toast.makeText(this, getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_weixin_needinstall_text")), 0);
          localToast1.show();
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Builds and shows a dialog that neither back nor an outside touch can dismiss, so it must be
   * closed in code, as updateTitle does for progressDialog.
   */
  final ProgressDialog showProgressDialog(Context paramContext, CharSequence paramCharSequence1, CharSequence paramCharSequence2, boolean paramBoolean1, boolean paramBoolean2)
  {
    ProgressDialog localProgressDialog = new ProgressDialog(paramContext);
    localProgressDialog.setTitle(paramCharSequence1);
    localProgressDialog.setMessage(paramCharSequence2);
    localProgressDialog.setIndeterminate(paramBoolean1);
    localProgressDialog.setCancelable(false);
    localProgressDialog.setCanceledOnTouchOutside(false);
    localProgressDialog.show();
    return localProgressDialog;
  }

  /**
   * Launches the payeco plugin activity with the payInfo taken from a server reply. A reply that
   * parsePayInfo rejects shows a failure toast and starts nothing.
   */
  void startPayecoPlugin(String paramString)
  {
    String str = parsePayInfo(paramString);
    if (TextUtils.isEmpty(str))
    {
      Toast localToast = Toast.makeText(this, ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_failed"), 0);
      localToast.show();
      return;
    }
    Logger.debug("TeQuanTypeChooseActivity", "DoPayTask result =" + paramString);
    // The receiver is registered before the plugin starts so that the reply broadcast on this
    // action is caught. It unregisters itself on the first matching broadcast.
    this.payecoReceiver = new PayecoBroadcastReceiver(this);
    this.payecoReceiver.setOrderId(this.orderId);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.lenovo.pay.plugin.yilian.broadcast");
    localIntentFilter.addCategory("android.intent.category.DEFAULT");
    // From API 33 a runtime-registered receiver must state its export flag; RECEIVER_NOT_EXPORTED
    // keeps broadcasts from other apps out.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      registerReceiver(this.payecoReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
    else
      registerReceiver(this.payecoReceiver, localIntentFilter);
    Intent localIntent = new Intent(this, PayecoPluginLoadingActivity.class);
    // The plugin receives the request string, the action to broadcast its reply on, and the server
    // environment from ToolUtils2.
    localIntent.putExtra("upPay.Req", str);
    localIntent.putExtra("Broadcast", "com.lenovo.pay.plugin.yilian.broadcast");
    localIntent.putExtra("Environment", ToolUtils2.getServerType(this));
    startActivity(localIntent);
  }

  /**
   * Shows the web-view payment dialog for the parsed payInfo, with the order id as its return URL
   * and dialogListener for results. The dialog is not shown once the activity is finishing, and
   * any exception while showing dismisses it.
   */
  final void showWebViewPay(String paramString)
  {
    String str1 = parsePayInfo(paramString);
    String str2 = this.orderId;
    this.webViewDialog = new TenPayWebViewDialog(this, str1);
    this.webViewDialog.setReturnUrl(str2);
    this.webViewDialog.setListener(this.dialogListener);
    try
    {
      if (!isFinishing())
      {
        this.webViewDialog.show();
        Logger.info("TeQuanTypeChooseActivity", "webViewDialog.show()");
      }
      return;
    }
    catch (Exception localException)
    {
      if (this.webViewDialog != null)
        this.webViewDialog.dismiss();
    }
  }

  /**
   * Extracts data.payInfo from a JSON reply: {"resCode":0,"data":{"payInfo":"abc"}} gives "abc". A
   * nonzero resCode, malformed JSON or a missing data object gives null, and a missing payInfo
   * gives an empty string from optString.
   */
  final String parsePayInfo(String paramString)
  {
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramString);
      if (localJSONObject1.getInt("resCode") != 0)
      {
        return null;
      }
      JSONObject localJSONObject2 = localJSONObject1.getJSONObject("data");
      if (localJSONObject2 == null)
      {
        return null;
      }
      String str = localJSONObject2.optString("payInfo");
      return str;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return null;
  }

  /**
   * Maps the code to payCallback.onResult. Code 0 reports true with "success", 1 reports "failed",
   * 2 reports "cancel" and any other code reports "unknow", all with false. The message passed on
   * is always one of these fixed strings.
   */
  public void notifyResult(int code, String desc)
  {
	  Object object = null ;
    if (payCallback == null)
      return;
    if ((desc != null) && (!desc.isEmpty()))
    {
      String message = desc;
    }
    if (code == 0)
    {
      payCallback.onResult(true, code, "success");
      return;
    }
    if (code == 1)
    {
      payCallback.onResult(false, code, "failed");
      return;
    }
    if (code == 2)
    {
      payCallback.onResult(false, code, "cancel");
      return;
    }
    payCallback.onResult(false, code, "unknow");
  }

  /**
   * Static forwarders that let the helper classes reach the selection, list-binding and
   * payeco-launch methods.
   */
  static void access$300(TeQuanTypeChooseActivity activity, int i)
  {
    activity.onChargeTypeSelected(i);
  }

  static void access$1400(TeQuanTypeChooseActivity activity, List list)
  {
    activity.showChargeTypes(list);
  }

  static void access$2400(TeQuanTypeChooseActivity activity, String s1)
  {
    activity.startPayecoPlugin(s1);
  }

  /**
   * Finishes the owning activity on any broadcast it receives; onResume registers it for
   * close_sms_activity only.
   */
  public static class CloseSmsSdkReceiver extends BroadcastReceiver
  {
    private Activity activity;
    final TeQuanTypeChooseActivity owner;

    public CloseSmsSdkReceiver(TeQuanTypeChooseActivity paramOwner, Activity paramActivity)
    {
      this.owner = paramOwner;
      this.activity = paramActivity;
    }

    public void onReceive(Context paramContext, Intent paramIntent)
    {
      if (this.activity != null)
        this.owner.finish();
    }
  }

  /**
   * Handles the payeco plugin's reply broadcast; orderId is used only in the failure analytics
   * events.
   */
  public static class PayecoBroadcastReceiver extends BroadcastReceiver
  {
    private String orderId;
    final TeQuanTypeChooseActivity owner;

    public PayecoBroadcastReceiver(TeQuanTypeChooseActivity paramOwner)
    {
      this.owner = paramOwner;
    }

    public void setOrderId(String paramString)
    {
      this.orderId = paramString;
    }

    public void onReceive(Context paramContext, Intent paramIntent)
    {
      if ("com.lenovo.pay.plugin.yilian.broadcast".equals(paramIntent.getAction()))
      {
        // Unregisters on the first matching reply and clears the owner's field, so later
        // broadcasts on this action are not received.
        if (this.owner.payecoReceiver != null)
        {
          this.owner.unregisterReceiver(this.owner.payecoReceiver);
          this.owner.payecoReceiver = null;
        }
        Bundle localBundle = paramIntent.getExtras();
        if (localBundle != null)
        {
          // upPay.Rsp is JSON with respCode and an optional respDesc. "0000" reports success, sets
          // RESULT_OK and finishes. "W101" reports a cancel and a toast without finishing. Any
          // other code reports failure with respDesc as the description. A reply without respCode
          // gives no callback and no toast.
          String str2 = localBundle.getString("upPay.Rsp");
          try
          {
            JSONObject localJSONObject = new JSONObject(str2);
            if (localJSONObject.has("respCode"))
            {
              String str3 = localJSONObject.getString("respCode");
              if ("0000".equals(str3))
              {
                this.owner.notifyResult(0, "pay success");
                this.owner.setResult(Activity.RESULT_OK);
                this.owner.finish();
              }
              else
              {
                if ("W101".equals(str3))
                {
                  this.owner.notifyResult(2, "pay cancel");
                  LenovoAnalytics.trackGameCenterEvent("recharge_cup_back", this.owner.appId);
                  Toast localToast1 = Toast.makeText(this.owner, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_canceled"), 0);
                  localToast1.show();
                  return;
                }
                String str4 = "";
                if (localJSONObject.has("respDesc"))
                  str4 = localJSONObject.getString("respDesc");
                this.owner.notifyResult(1, str4);
                LenovoAnalytics.trackPayResult("recharge_click_recharge", "0", "cup", this.orderId, str3, this.owner.appId);
                LenovoAnalytics.trackPayFailure("lenovoid_charge", "yilian_charge_error", this.orderId, str3, str4);
                Toast localToast2 = Toast.makeText(this.owner, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_failed"), 0);
                localToast2.show();
              }
            }
          }
          catch (JSONException localJSONException)
          {
            localJSONException.printStackTrace();
          }
        }
        else
        {
          // Missing extras show the failure toast, but no callback is sent.
          Toast localToast3 = Toast.makeText(this.owner, ResourceUtil.getStringId(this.owner.context, "com_lenovo_lsf_pay_failed"), 0);
          localToast3.show();
        }
      }
    }
  }
}
