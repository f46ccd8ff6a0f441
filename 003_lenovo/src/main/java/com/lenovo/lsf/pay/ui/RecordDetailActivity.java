/*
 * Shows the details of one record passed in the launching intent. A record_type extra of 0 selects
 * a ChargeRecord and the charge layout; any other value selects a DeductRecord and the pay layout.
 * onCreate picks the record and layout, then updateTitle fills that layout's text views.
 * getTitleText picks the matching title from the same recordType.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lenovo.lsf.pay.model.ChargeRecord;
import com.lenovo.lsf.pay.model.DeductRecord;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

/**
 * 用户充值和扣费详情页面
 * 根据传入参数显示充值或者扣费
 */
public class RecordDetailActivity  extends BaseActivity {

	private Context context ;

	private ChargeRecord chargeRecord ;
	private DeductRecord payRecord ;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this ;
		// Read before setContentView so that the layout, the record cast and later getTitleText
		// all agree; a missing extra defaults to 0, the charge view.
		recordType = getIntent().getIntExtra("record_type", 0) ;
		if (recordType == 0) {
			chargeRecord = (ChargeRecord) getIntent().getSerializableExtra("record_data") ;
			setContentView(ResourceUtil.getLayoutId(context, "com_lenovo_lsf_pay_activity_record_chargedetail"));
		} else {
			payRecord = (DeductRecord) getIntent().getSerializableExtra("record_data") ;
			setContentView(ResourceUtil.getLayoutId(context, "com_lenovo_lsf_pay_activity_record_paydetail"));
		}
		// Must run after setContentView, because the findViewById lookups only resolve against the
		// layout chosen above.
		updateTitle() ;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Shared by onCreate, updateTitle and getTitleText: 0 means a charge record and any other
	 * value a deduction record.
	 */
	private int recordType = 0 ;
	
	/**
	 * Despite its name, this fills the detail fields rather than the title. Each branch looks up
	 * only ids from its own layout, and both layouts supply charge_datetime.
	 */
	private void updateTitle() {
		
		if (recordType == 0) {

			TextView orderid = (TextView) findViewById(ResourceUtil.getIdId(context, "orderid_tv"));
			TextView chargeType = (TextView) findViewById(ResourceUtil.getIdId(context, "charge_type"));
			TextView chargeAmount = (TextView) findViewById(ResourceUtil.getIdId(context, "charge_mount"));
			TextView chargeDateTime = (TextView) findViewById(ResourceUtil.getIdId(context, "charge_datetime"));

			orderid.setText(chargeRecord.getOrderId());
			chargeType.setText(chargeRecord.getPayName(this));

			chargeAmount.setText(chargeRecord.getFormattedSuccessAmount());
			chargeDateTime.setText(chargeRecord.getCreateDate());
		} else {
			TextView orderid = (TextView) findViewById(ResourceUtil.getIdId(context, "orderid_tv"));
			TextView deduction_product = (TextView) findViewById(ResourceUtil.getIdId(context, "product_name"));
			TextView deduction_amount = (TextView) findViewById(ResourceUtil.getIdId(context, "pay_mount"));
			TextView deduction_datetime = (TextView) findViewById(ResourceUtil.getIdId(context, "charge_datetime"));

			orderid.setText(payRecord.getOrderId());
			deduction_product.setText(payRecord.getCode());
			deduction_amount.setText(payRecord.getAmountText());
			deduction_datetime.setText(payRecord.getCreateDate());
		}
	}

	/**
	 * 标题显示当前页面是指充值详情或者扣费详情
	 */
	@Override
	public String getTitleText() {
		if (recordType == 0) {
			return getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_charge_detail")) ;
		} else {
			return getString(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_detail")) ;
		}
	}
}
