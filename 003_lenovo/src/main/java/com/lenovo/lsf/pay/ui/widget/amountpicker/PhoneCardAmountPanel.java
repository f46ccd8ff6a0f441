/*
 * Builds a grid of phone card amounts and tracks the user's pick. createView must run before
 * setAmounts or any click, since both use its grid. setAmounts swaps the list, resets the
 * selection, and installs a new PhoneCardAmountAdapter, which always highlights row 0. A click
 * turns off amount input on the hosting activity, repaints the old and new cells, and records the
 * position and Integer amount that getSelectedAmount returns.
 */
package com.lenovo.lsf.pay.ui.widget.amountpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui.PhoneCardAmountChooseActivity;

import java.util.List;

public class PhoneCardAmountPanel implements OnItemClickListener {

	Context context = null;
	/**
	 * These package-private fields are read by PhoneCardAmountAdapter, which also replaces
	 * context.
	 */
	List amounts = null;
	LayoutInflater inflater = null;
	PhoneCardAmountAdapter adapter;
	PhoneCardGridView grid;

	public PhoneCardAmountPanel(Context context, List amounts) {
		this.context = context;
		this.amounts = amounts;
		inflater = LayoutInflater.from(context);
	}

	public void setAmounts(List amounts) { 
	  this.amounts = amounts;
	  // Reset to 0 because the new adapter highlights row 0; an amount of 0 makes
	  // getSelectedAmount use the first new amount.
	  selectedPosition = 0;
	  selectedAmount = 0;
	  
	  adapter = new PhoneCardAmountAdapter(this, context);
	  // grid is null until createView runs, so calling this earlier throws NullPointerException.
	  grid.setAdapter(adapter);
	}
	
	public LinearLayout createView(int gridColumns) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		grid = new PhoneCardGridView(this, context, null);
		grid.setBackgroundResource(ResourceUtil.getColorId(context,
				"com_lenovo_lsf_pay_transparent_all"));
		grid.setNumColumns(gridColumns);
		grid.setHorizontalSpacing(20);
		grid.setVerticalSpacing(20);
		grid.setGravity(Gravity.CENTER);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new PhoneCardAmountAdapter(this, context);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(grid,lp);
		return layout;
	}

	public PhoneCardGridView getGrid() {
		return grid;
	}

	/**
	 * Starts at 0 to match row 0's highlight; -1 makes the next click skip clearing.
	 */
	private int selectedPosition = 0;
	private int selectedAmount = 0;

	/**
	 * The context must be a PhoneCardAmountChooseActivity, or the cast throws ClassCastException;
	 * setAmountInputEnabled(false) is called on it before repainting.
	 */
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		((PhoneCardAmountChooseActivity)context).setAmountInputEnabled(false);
		grid.requestFocus();
		// Child index equals position only because the grid lays out every row. Example: a first
		// click on position 3 clears cell 0 and highlights cell 3.
		if (selectedPosition != -1) {
            // clear last selected amount item.
            View selectedView = grid.getChildAt(selectedPosition);
            TextView selectedText = (TextView) selectedView
                            .findViewById(ResourceUtil.getIdId(context,
                                            "tv_select_amount"));
            selectedView.setBackgroundColor(Color.parseColor("#ffffff"));
            selectedText.setTextColor(Color.parseColor("#535353"));

            RelativeLayout divider = (RelativeLayout) selectedView
                    .findViewById(ResourceUtil.getIdId(context,
                            "line_select_amount"));
            divider.setVisibility(View.VISIBLE);    
		}

		// select an amount which is clicked.
		View selectedView = grid.getChildAt(position);
		TextView currentSelectedText = (TextView) selectedView.findViewById(ResourceUtil.getIdId(context, "tv_select_amount"));
		selectedView.setBackgroundColor(Color.parseColor("#0b7cda"));
		currentSelectedText.setTextColor(Color.parseColor("#ffffff"));
		RelativeLayout selectedDivider = (RelativeLayout) selectedView.findViewById(ResourceUtil.getIdId(context, "line_select_amount"));
		selectedDivider.setVisibility(View.INVISIBLE);
		
		selectedPosition = position;
	    // Example: with amounts [20, 30, 50], a click on position 0 stores 20.
	    selectedAmount = ((Integer) amounts.get(position)).intValue();
	}
	
	public int getSelectedAmount(){
		// Returns and caches the first amount; an empty list throws IndexOutOfBoundsException.
		if(selectedAmount<=0){
			selectedAmount = ((Integer)amounts.get(0)).intValue();
		}
		return selectedAmount;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int mSelectedPosition) {
		this.selectedPosition = mSelectedPosition;
	}
}
