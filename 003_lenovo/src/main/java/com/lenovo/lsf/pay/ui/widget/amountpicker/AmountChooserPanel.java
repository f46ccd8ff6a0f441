/*
 * Builds a grid of fixed amounts and tracks which one the user picked. createView must run first,
 * because it creates the grid and adapter and registers this panel as the click listener. Each
 * click repaints the previous cell to normal, highlights the clicked cell, and records its
 * position and Integer amount. getSelectedAmount falls back to the first amount until a positive
 * amount has been picked.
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
import com.lenovo.lsf.pay.ui.AmountChooseActivity;

import java.util.List;

public class AmountChooserPanel implements OnItemClickListener {

	/**
	 * These package-private fields are read by AmountAdapter, which also replaces context in its
	 * constructor.
	 */
	Context context = null;
	List amounts = null;
	LayoutInflater inflater = null;
	/**
	 * Null until createView runs, and onItemClick dereferences it.
	 */
	AmountGridView grid;

	public AmountChooserPanel(Context context, List amounts) {
		this.context = context;
		this.amounts = amounts;
		inflater = LayoutInflater.from(context);
	}

	public LinearLayout createView(int gridColumns, boolean highlightFirst) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);

		grid = new AmountGridView(this, context, null);
		grid.setBackgroundResource(ResourceUtil.getColorId(context,
				"com_lenovo_lsf_pay_transparent_all"));
		grid.setNumColumns(gridColumns);
		grid.setHorizontalSpacing(20);
		grid.setVerticalSpacing(20);
		grid.setGravity(Gravity.CENTER);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		AmountAdapter adapter = new AmountAdapter(this, context, highlightFirst);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(grid, lp);
		return layout;
	}

	public AmountGridView getGrid() {
		return grid;
	}

	/**
	 * Starts at 0 to match the adapter's highlighted first cell; -1 means no cell needs clearing
	 * on the next click.
	 */
	private int selectedPosition = 0;
	/**
	 * 0 means nothing has been picked yet.
	 */
	private int selectedAmount = 0;

	/**
	 * The context must be an AmountChooseActivity, or the cast throws ClassCastException;
	 * setInputVisible(false) is called on it before any repainting.
	 */
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		((AmountChooseActivity) context).setInputVisible(false);

		grid.requestFocus();

		// getChildAt counts laid-out children, so it lines up with positions only because the grid
		// lays out every row. Example: the first click on position 2 clears cell 0 and highlights
		// cell 2.
		if (selectedPosition != -1) {
			// 清除上一次的选定标识
			View selectedView = grid.getChildAt(selectedPosition);
			TextView selectedText = (TextView) selectedView
					.findViewById(ResourceUtil.getIdId(context,
							"tv_select_amount"));
			selectedView
					.setBackgroundColor(Color.parseColor("#ffffff"));
			selectedText.setTextColor(Color.parseColor("#535353"));

			RelativeLayout divider = (RelativeLayout) selectedView
					.findViewById(ResourceUtil.getIdId(context,
							"line_select_amount"));
			divider.setVisibility(View.VISIBLE);
		}

		// 加上这一次的选定标识
		View selectedView = grid.getChildAt(position);
		TextView currentSelectedText = (TextView) selectedView
				.findViewById(ResourceUtil.getIdId(context, "tv_select_amount"));
		selectedView
				.setBackgroundColor(Color.parseColor("#0b7cda"));
		currentSelectedText.setTextColor(Color.parseColor("#ffffff"));
		RelativeLayout selectedDivider = (RelativeLayout) selectedView
				.findViewById(ResourceUtil.getIdId(context,
						"line_select_amount"));
		selectedDivider.setVisibility(View.INVISIBLE);
		selectedPosition = position;

		// Example: with amounts [10, 50, 100], a click on position 2 stores 100.
		selectedAmount = ((Integer) amounts.get(position)).intValue();
	}

	public int getSelectedAmount() {
		// With [10, 50, 100] and no click, 10 is returned and cached; an empty list throws
		// IndexOutOfBoundsException.
		if (selectedAmount <= 0) {
			selectedAmount = ((Integer) amounts.get(0)).intValue();
		}
		return selectedAmount;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Setting -1 makes the next click skip clearing a previous cell.
	 */
	public void setSelectedPosition(int mSelectedPosition) {
		this.selectedPosition = mSelectedPosition;
	}

}
