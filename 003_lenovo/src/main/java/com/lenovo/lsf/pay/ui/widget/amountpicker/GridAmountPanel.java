/*
 * Builds an amount grid and reports each click to a SelectionListener. createView must run before
 * setAmounts or any click, since both use the grid it creates. setAmounts swaps the list, resets
 * the selection, and installs a fresh PanelAmountAdapter, which always draws row 0 highlighted. A
 * click repaints the old and new cells directly, records the chosen position and Integer amount,
 * and then notifies the listener.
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

import java.util.List;

public class GridAmountPanel implements OnItemClickListener {

	Context context = null;
	List amounts = null;
	LayoutInflater inflater = null;
	PanelAmountAdapter adapter;
	/**
	 * The listener is stored as given and called at the end of every click, so a null listener
	 * makes onItemClick throw NullPointerException.
	 */
	private SelectionListener listener;
	PanelGridView grid;

	public GridAmountPanel(Context context, List amounts, SelectionListener onSelectionChangedListener) {
		this.context = context;
		this.amounts = amounts;
		inflater = LayoutInflater.from(context);
		this.listener = onSelectionChangedListener;
	}

	public void setAmounts(List amounts) { 
	  this.amounts = amounts;
	  // Reset to 0 because the new adapter highlights row 0; an amount of 0 makes
	  // getSelectedAmount fall back to the first new amount.
	  selectedPosition = 0;
	  selectedAmount = 0;
	  
	  adapter = new PanelAmountAdapter(this, context);
	  // Setting a new adapter rebuilds every cell from the new list; grid is still null before
	  // createView.
	  grid.setAdapter(adapter);
	}
	
	public LinearLayout createView(int gridColumns) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		grid = new PanelGridView(this, context, null);
		grid.setBackgroundResource(ResourceUtil.getColorId(context,
				"com_lenovo_lsf_pay_transparent_all"));
		grid.setNumColumns(gridColumns);
		grid.setHorizontalSpacing(20);
		grid.setVerticalSpacing(20);
		grid.setGravity(Gravity.CENTER);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new PanelAmountAdapter(this, context);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(grid,lp);
		return layout;
	}

	public PanelGridView getGrid() {
		return grid;
	}

	/**
	 * Starts at 0 to match row 0's highlight; -1 makes the next click skip clearing.
	 */
	private int selectedPosition = 0;
	private int selectedAmount = 0;

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
	  grid.requestFocus();
	  // This relies on child index equaling position, which holds because the grid lays out every
	  // row. Example: a first click on position 2 clears cell 0 and highlights cell 2.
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
          // Example: with amounts [30, 50, 100], a click on position 1 stores 50 before the
          // listener runs, so the listener reads 50 from getSelectedAmount.
          selectedAmount = ((Integer) amounts.get(position)).intValue();
          
          listener.onSelectionChanged();	  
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
