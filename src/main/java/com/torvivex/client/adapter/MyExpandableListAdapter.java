/*
 * Rows are filled from maps by SimpleExpandableListAdapter, and one child row is coloured on top
 * of that. setChildColor stores a group and child pair. Each getChildView call paints the row
 * child_press_true when it matches that pair and child_press_false otherwise.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;

import com.torvivex.client.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 论坛版块列表：分组为版块分类，子项为版块；最后点过的版块保持高亮。
 */
public class MyExpandableListAdapter extends SimpleExpandableListAdapter {

	// 点过的版块，-1 表示还没有
	private int selectGroup = -1;
	/**
	 * Positions start at 0, so while both are -1 no row can match.
	 */
	private int selectChild = -1;

	public MyExpandableListAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
	}

	/** 记下点过的版块 */
	public void setChildColor(int groupPosition, int childPosition) {
		// Only stores the pair. Rows already on screen keep their colour until getChildView runs
		// again, for example after notifyDataSetChanged.
		selectGroup = groupPosition;
		selectChild = childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		// 复用的行也要重新上色
		boolean selected = groupPosition == selectGroup && childPosition == selectChild;
		// With selectGroup 1 and selectChild 2, row (1,2) gets child_press_true, while rows (0,2)
		// and (1,0) get child_press_false.
		v.setBackgroundColor(v.getResources().getColor(
				selected ? R.color.child_press_true : R.color.child_press_false));
		return v;
	}
}
