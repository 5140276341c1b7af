/*
 * Builds all of its children in code. createView creates the hidden vertical menu and the floating
 * button, then positions them. The button's touch listener is the only thing that changes the
 * expanded and leftSide flags, apart from responseTouch. responseTouch collapses the menu from
 * outside. The dock side is read from settings each time the view is built, and saved again after
 * each drag.
 */
package com.torvivex.client.floatview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivex.client.activity.R;
import com.torvivex.client.listener.FloatChildMenuLinster;
import com.torvivex.client.util.CommonUtil;

/**
 * 浮动菜单：盖在页面上的透明层，底部角上一个浮动按钮，点它在按钮上方展开/收起一列子项。
 * 按钮可左右拖动，松手后停靠到较近的一边，停靠边存入设置（float_side）。
 * 除按钮和子项外不接收触摸，下面的列表照常滑动。
 */
public class FloatMenuView extends FrameLayout {

	private static final String SIDE_LEFT = "left";
	private static final String SIDE_RIGHT = "right";

	private ImageView mainButton;
	private LinearLayout menuLayout;
	private FloatChildMenuLinster listener;
	private boolean expanded;
	private boolean leftSide;

	public FloatMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param itemIcons 子项图标，下标即 didSelectedItem 的 index
	 * @param mainIcon 浮动按钮图标
	 */
	public void createView(int[] itemIcons, int mainIcon) {
		// Removing the old children first lets createView run again and rebuild the menu instead
		// of adding a second set.
		removeAllViews();
		Context context = getContext();
		Resources res = getResources();
		// Any stored value other than left, including none at all, places the button on the right.
		leftSide = SIDE_LEFT.equals(CommonUtil.getSetUpInfo(context, "float_side"));

		menuLayout = new LinearLayout(context);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		menuLayout.setBackgroundResource(R.drawable.fup_bg);
		// The menu starts hidden, which matches expanded being false.
		menuLayout.setVisibility(View.GONE);
		int itemSize = res.getDimensionPixelSize(R.dimen.menu_size);
		int itemMargin = res.getDimensionPixelSize(R.dimen.menu_margin);
		for (int i = 0; i < itemIcons.length; i++) {
			final FloatMenuItem item = new FloatMenuItem(context);
			item.setBackgroundResource(itemIcons[i]);
			// Each item captures its own index, so the third icon reports index 2 to the listener.
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks made before a listener is set are ignored.
					if (listener != null) {
						listener.didSelectedItem(item, index);
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
			lp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
			menuLayout.addView(item, lp);
		}
		addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mainButton = new ImageView(context);
		mainButton.setImageResource(mainIcon);
		mainButton.setOnTouchListener(new MainButtonTouch());
		int size = res.getDimensionPixelSize(R.dimen.float_size);
		// The button is added after the menu, so FrameLayout draws it above the menu where they
		// overlap.
		addView(mainButton, new LayoutParams(size, size));
		// placeViews casts the layout params set by the two addView calls, so it must run after
		// both views are added.
		placeViews();
	}

	public void setFloatChildMenuLinster(FloatChildMenuLinster listener) {
		this.listener = listener;
	}

	/** 页面被触摸：收起展开的菜单 */
	public void responseTouch() {
		if (expanded) {
			// Only collapses the menu; if it is already collapsed, nothing changes.
			expanded = false;
			menuLayout.setVisibility(View.GONE);
		}
	}

	/** 按停靠边摆放按钮和菜单 */
	private void placeViews() {
		Resources res = getResources();
		int side = leftSide ? Gravity.LEFT : Gravity.RIGHT;

		LayoutParams lp = (LayoutParams) mainButton.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | side;
		int edge = res.getDimensionPixelSize(R.dimen.float_edge_leftnbot);
		// On the left, float_edge_leftnbot is used as the left margin; on the right,
		// float_edge_right is used. float_edge_leftnbot is the bottom margin on either side.
		lp.setMargins(leftSide ? edge : 0, 0, leftSide ? 0 : res.getDimensionPixelSize(R.dimen.float_edge_right), edge);
		mainButton.setLayoutParams(lp);

		LayoutParams mlp = (LayoutParams) menuLayout.getLayoutParams();
		mlp.gravity = Gravity.BOTTOM | side;
		mlp.setMargins(leftSide ? res.getDimensionPixelSize(R.dimen.float_menu_edge_left) : 0, 0,
				leftSide ? 0 : res.getDimensionPixelSize(R.dimen.float_menu_edge_right),
				res.getDimensionPixelSize(R.dimen.float_menu_edge_botton));
		menuLayout.setLayoutParams(mlp);
	}

	/** 点按钮展开/收起；横向拖动则移动按钮，松手后停靠 */
	private class MainButtonTouch implements OnTouchListener {
		private float downX;
		private boolean dragging;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal movement beyond the system touch slop turns a press into a drag,
				// and starting a drag collapses an open menu.
				if (!dragging && Math.abs(event.getRawX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					dragging = true;
					responseTouch();
				}
				if (dragging) {
					int[] loc = new int[2];
					getLocationOnScreen(loc);
					LayoutParams lp = (LayoutParams) mainButton.getLayoutParams();
					// While dragging, the button is anchored to the left and centred under the
					// finger: with the finger at raw x 500, this view at screen x 0 and a button
					// 100 px wide, leftMargin becomes 450.
					lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
					lp.leftMargin = (int) event.getRawX() - loc[0] - mainButton.getWidth() / 2;
					lp.rightMargin = 0;
					mainButton.setLayoutParams(lp);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					int[] loc = new int[2];
					getLocationOnScreen(loc);
					// The dock side is chosen by the release point: in a view 1080 px wide,
					// releasing at x 400 docks the button left, and releasing at 600 docks it
					// right.
					leftSide = event.getRawX() - loc[0] < getWidth() / 2;
					CommonUtil.saveFloatSide(getContext(), leftSide ? SIDE_LEFT : SIDE_RIGHT);
					// placeViews resets the gravity and margins, replacing the leftMargin that was
					// set while dragging.
					placeViews();
				} else {
					// A press that never passed the slop counts as a tap and toggles the menu.
					expanded = !expanded;
					menuLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
				}
				break;
			}
			// Consuming every event keeps the button receiving the MOVE and UP events of the
			// gesture.
			return true;
		}
	}
}
