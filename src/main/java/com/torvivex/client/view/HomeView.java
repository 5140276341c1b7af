/*
 * Fills the main area with the forum index. initView swaps home_view into main_mid_view, prepares
 * the title bar and the shared loading panel, and setView asks HomeService for data, which answers
 * through the handler. Message 1 shows the loading panel. Message 4 delivers a CatAndForumList
 * that builds the expandable list on its first arrival and refreshes it in place later. Other
 * codes show an error, and one of them also shows a login link. Tapping the panel retries, the
 * link opens login, and a successful login result reloads the data. A tap on a child opens
 * PostsListActivity with that forum's "urls", and a one-time gesture overlay follows the first
 * successful load.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.client.activity.PostsListActivity;
import com.torvivex.client.activity.R;
import com.torvivex.client.adapter.MyExpandableListAdapter;
import com.torvivex.client.bean.CatAndForumList;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.HomeService;
import com.torvivex.client.util.CommonUtil;

import java.util.List;
import java.util.Map;

public class HomeView extends BaseView {
	private LinearLayout mainView;
	private LinearLayout homeView;
	
	private PopupWindow gesture;
	
	private MyExpandableListAdapter adapter = null;
	private List<Map<String, String>> groups = null;
	private List<List<Map<String, String>>> childs = null;
	private LayoutInflater mInflater = null;
	private ExpandableListView exList = null;
	
	public void initView(Context context, View view) {
		super.initView(context);
		
		mainView = (LinearLayout) view.findViewById(R.id.main_mid_view);
		// The container is emptied first, so repeated init leaves only this view in it.
		mainView.removeAllViews();
		mInflater = LayoutInflater.from(mContext);
		homeView = (LinearLayout) mInflater.inflate(R.layout.home_view, null);
		mainView.addView(homeView);

		title_edit=(EditText)view.findViewById(R.id.title_edit);
		title_edit.setVisibility(View.GONE);
				
		leftBtn=(ImageView)view.findViewById(R.id.main_btn_left);
		leftBtn.setImageResource(R.drawable.useicon);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		
		topView = (LinearLayout) homeView.findViewById(R.id.top_view);
		load_layout = (LinearLayout) homeView.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) homeView.findViewById(R.id.load_pb);
		load_tv = (TextView) homeView.findViewById(R.id.load_tv);
		// The panel stays clickable in every state, and a tap runs setView again through onClick.
		load_layout.setOnClickListener(this);
		
		login_hint = (TextView) homeView.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);
	}

	public void setView() {
		// A new service is made on each call, so every retry or reload issues a fresh request.
		HomeService serviceInstance = new HomeService(mContext);
		serviceInstance.initData(handler);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showLoadingView();
				break;
			case 4:
				dismissLoadingView();
				CatAndForumList catAndForumlsit = (CatAndForumList) msg.obj;
				// The list is built once and only refreshed later, shown or not (a stopped screen
				// hides its views): the adapter keeps the lists it was built on, so their contents
				// are replaced before the notify.
				if (exList != null && adapter!=null) {
					groups.clear();
					groups.addAll(catAndForumlsit.getGroup());
					childs.clear();
					childs.addAll(catAndForumlsit.getChilds());
					adapter.notifyDataSetChanged();
				} else {
					groups = catAndForumlsit.getGroup();
					childs = catAndForumlsit.getChilds();
					initListView();
				}
				// Both null and an empty setting lead to the else branch; saving a non-empty value
				// there makes the overlay appear only once.
				String maingesinfo=CommonUtil.getSetUpInfo(mContext,"maingesture");
				if(!"".equalsIgnoreCase(maingesinfo) && maingesinfo!=null){
					
				}else{
					CommonUtil.saveSetUpInfo(mContext,"maingesture","maingesture");
					gesturePW();
				}
				break;
			// Codes 5 and 2 keep the panel visible with the generic error text.
			case 5:
				loadingErrorView();
				break;
			case 2:
				loadingErrorView();
				break;
			case 4103:
				loadingErrorView();
				// 4103 and 4102 replace the error text with the string carried in obj, and 4102
				// also reveals the login link.
				load_tv.setText((String) msg.obj);
				break;
			case 4102:
				loadingErrorView();
				load_tv.setText((String) msg.obj);
				login_hint.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesture:
			// gesture is set only by gesturePW, which is also the only place this id gets its
			// listener.
			gesture.dismiss();
			break;
		case R.id.load_layout:
			setView();
			break;
		case R.id.login_hint:
			goLogin(Global.GET_FORUM_INDEX_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	private void initListView() {
		// Runs only once and appends the list after the loading panel inside homeView.
		exList = (ExpandableListView) mInflater.inflate(R.layout.my_exp_list_view, null);
		homeView.addView(exList);
		adapter = new MyExpandableListAdapter(
				mContext,
				groups,
				R.layout.group,
				new String[] { "g" },
				new int[] { R.id.groupto },
				childs,
				R.layout.child,
				new String[] { "title", "todayposts" },
				new int[] { R.id.childname, R.id.todayposts });
		exList.setAdapter(adapter);
		// Every group starts expanded when the list is first built.
		for (int i = 0; i < groups.size(); i++) {
			exList.expandGroup(i);
		}

		exList.setOnChildClickListener(onChildClickListener);
	}

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,	int groupPosition, int childPosition, long id) {
			// The adapter records the selected child, and setChildSelectColor later redraws it
			// through notifyDataSetChanged.
			adapter.setChildColor(groupPosition, childPosition);
			v.setBackgroundColor(mContext.getResources().getColor(R.color.child_press_true));
			// "urls" is read from the child map; it is not one of the keys the adapter displays.
			String urls = childs.get(groupPosition).get(childPosition).get("urls");
			Intent intent = new Intent(mContext,PostsListActivity.class);
			intent.putExtra("urls", urls);
			mActivity.startActivity(intent);
			onGoTransition();
			// Returning true marks the click as consumed.
			return true;
		}
	};

	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and the login link stays visible.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Global.GET_FORUM_INDEX_REQUEST_CODE:
				login_hint.setVisibility(View.GONE);
				setView();
				break;
			default:
				break;
			}
		}
	}
	
	

	public void setChildSelectColor() {		
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void gesturePW(){
		View view = mInflater.inflate(R.layout.gesture_layout, null);
		RelativeLayout ges=(RelativeLayout)view.findViewById(R.id.gesture);
		ges.setOnClickListener(this);
		// The overlay fills the screen; true makes it focusable.
		gesture =new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A non-null background lets the popup respond to the back key and to outside touches.
		gesture.setBackgroundDrawable(new BitmapDrawable());
		// title_bar lies in a pager page, attached only at the first layout, which the index may beat
		mActivity.getWindow().getDecorView().post(new Runnable() {
			public void run() {
				gesture.showAtLocation((View) mActivity.findViewById(R.id.title_bar), Gravity.TOP|Gravity.LEFT, 0,0);
			}
		});
		// The animation and update are set before the posted showAtLocation runs, so they take
		// effect when the overlay appears.
		gesture.setAnimationStyle(R.style.PoppupAlphaAnimation);
		gesture.update();	
	}
}
