/*
 * Shows a QQ login page in a WebView and detects a successful login by URL: the comma-separated
 * condition extra is split into substrings, and a page whose URL contains all of them is treated
 * as the logged-in page. When that page finishes loading, the cookie stored for the global web URL
 * is saved and handed to QqLoginService along with mHandler, and the WebView is torn down. The
 * service replies with a message whose code picks a toast and whether the saved cookie is cleared.
 * The activity then sets its result and closes.
 */
package com.torvivex.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.service.QqLoginService;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ登录
 * 
 * 
 */
public class QqLoginActivity extends Activity implements View.OnClickListener {

	private WebView webLogin;// 登录WebView
	private String cookie;// QQ登录返回值
	private CookieManager cookieM;// WebViewCookie
	/**
	 * Substrings split from the condition extra; a page URL must contain every one of them to
	 * count as the logged-in page.
	 */
	private List<String> conditions = new ArrayList<String>();// 判断用户成功登陆条件
	/**
	 * Set in onPageStarted when a URL matches all conditions and read in onPageFinished. It is
	 * cleared only once a cookie is found, so a null cookie leaves it set for the next finished
	 * page.
	 */
	private boolean isgetUrl = false;// 是否获取到用客成功登陆Url标识
	private LinearLayout load_layout;// loading提示
	private ProgressBar load_pb;
	private TextView load_tv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取登录地址及登录成功条件
		String qqLoginUrl = this.getIntent().getStringExtra("qqLoginUrl");
		String qqLoginCondition = this.getIntent().getStringExtra("qqLoginCondition");
		// Must run before any page loads, since onPageStarted reads the list it fills.
		trimQQLoginCondition(qqLoginCondition);
		setContentView(R.layout.qq_login_activity);
		cookieM = CookieManager.getInstance();
		load_layout = (LinearLayout) findViewById(R.id.load_layout);
		load_pb = (ProgressBar) findViewById(R.id.load_pb);
		load_tv = (TextView) findViewById(R.id.load_tv);
		ImageView qqLeftBtn = (ImageView) findViewById(R.id.qq_btn_left);
		ImageView qqRightBtn = (ImageView) findViewById(R.id.qq_btn_right);
		qqRightBtn.setOnClickListener(this);
		qqLeftBtn.setOnClickListener(this);
		// QQ登录
		webLogin = (WebView) findViewById(R.id.web_login);
		WebSettings settings = webLogin.getSettings();
		settings.setJavaScriptEnabled(true);
		webLogin.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webLogin.setHorizontalScrollBarEnabled(false);
		webLogin.getSettings().setSupportZoom(true);
		webLogin.getSettings().setBuiltInZoomControls(true);
		webLogin.setInitialScale(100);
		webLogin.setHorizontalScrollbarOverlay(true);
		webLogin.clearCache(true);
		webLogin.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		webLogin.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoadingView();
				// Counts matched conditions: for conditions ["a","b"] and URL "x?a=1", sum ends at
				// 1, not 2, so the page is not taken as logged in.
				int sum = 0;
				int j = conditions.size();
				for (int i = 0; i < j; i++) {
					if (url.indexOf(conditions.get(i)) != -1) {
						sum++;
					}
				}
				if (sum == j) {
					// The WebView is hidden so the logged-in page is not shown while the loading
					// view covers the cookie hand-off.
					isgetUrl = true;
					// 隐藏MotanWebView
					webLogin.setVisibility(View.GONE);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				showLoadingView();
				// Returns the superclass answer, so the WebView loads the link itself after the
				// loading view is shown.
				return super.shouldOverrideUrlLoading(view, url + "&oauth_style=mobile");
			}

			@SuppressLint("ShowToast") @Override
			public void onPageFinished(WebView view, String url) {
				closeLoadingView();
				// 获取cookie
				if ( isgetUrl) {
					String webUrl = Torvivex_lib_Global.getWebUrl();
					// Reads the cookie for the app's web URL rather than the page URL, since that
					// URL is what the service is given.
					cookie = cookieM.getCookie(webUrl);
					if ( cookie != null ) {
						CommonUtil.saveCookie(QqLoginActivity.this, cookie);
						isgetUrl =false;
						Log.i("WebUrl", url);
						sendData(cookie,webUrl);
						// The loading view stays up while the service call runs; mHandler closes
						// it when reply code 2, 3 or 4 arrives.
						showLoadingView();
						webLogin.stopLoading();
						// The WebView is destroyed here and dropped, so nothing touches it after this
						// point: the back key and buttons skip it.
						webLogin.destroy();
						webLogin = null;
						return ;
					}
				}
				super.onPageFinished(view, url);
			}
		});
		// Clearing all WebView cookies before the first load makes the cookie read after login
		// come from this session rather than an earlier one.
		CookieManager.getInstance().removeAllCookie();
		// 加载QQ登录信息
		if (!"".equals(qqLoginUrl) && qqLoginUrl != null) {
			webLogin.loadUrl(qqLoginUrl);
		}
	}

	/**
	 * 显示读取中View
	 */
	public void showLoadingView() {
		load_layout.setVisibility(View.VISIBLE);
		load_pb.setVisibility(View.VISIBLE);
		load_tv.setVisibility(View.VISIBLE);
		load_tv.setText(getResources().getString(R.string.over_loading_wait));
	}

	/**
	 * 关闭读取中View
	 */
	public void closeLoadingView() {
		load_layout.setVisibility(View.GONE);
		load_pb.setVisibility(View.GONE);
		load_tv.setVisibility(View.GONE);
	}
	
	public void trimQQLoginCondition(String qqLoginCondition){
		// Splits on commas: "a,b,c" adds "a" and "b" in the loop and "c" after it. "a," yields "a"
		// and an empty string, which indexOf finds in any URL, so that piece always counts as
		// matched.
		while(qqLoginCondition.indexOf(",")!=-1){
			int i = qqLoginCondition.indexOf(",");
			String str = qqLoginCondition.substring(0, i);
			conditions.add(str);
			qqLoginCondition = qqLoginCondition.substring(i + 1);
		}
		conditions.add(qqLoginCondition);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webLogin != null) {
				webLogin.stopLoading();
				webLogin.destroy();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void sendData(String cookie,String webUrl){
		QqLoginService qqLoginService = new QqLoginService(this.getApplicationContext());
		qqLoginService.getLoginState(mHandler, cookie,webUrl);
	}

	/**
	 * Codes 2 and 3 show their message and clear the cookie saved in onPageFinished; code 4 keeps
	 * it. All three return RESULT_OK and close, while any other code is ignored and leaves the
	 * loading view up.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("ShowToast") 
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					Toast.makeText(QqLoginActivity.this, R.string.no_binding_webtype, Toast.LENGTH_LONG).show();
					CommonUtil.clearCookie(QqLoginActivity.this);
	 				closeLoadingView();
					setResult(Activity.RESULT_OK);
					finish();
					break;
				case 3:
					Toast.makeText(QqLoginActivity.this, R.string.no_binding, Toast.LENGTH_LONG).show();
					CommonUtil.clearCookie(QqLoginActivity.this);
	 				closeLoadingView();
					setResult(Activity.RESULT_OK);
					finish();
					break;
				case 4:
					Toast.makeText(QqLoginActivity.this, R.string.welcome_home, Toast.LENGTH_LONG).show();
					closeLoadingView();
					setResult(Activity.RESULT_OK);
					finish();
					break;
				default:
					break;
			}
		}

	};
	
	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
			// The left button closes without setting a result, so the caller sees RESULT_CANCELED;
			// the right button sets RESULT_OK.
			case R.id.qq_btn_left :
				if (webLogin != null) {
					webLogin.stopLoading();
					webLogin.destroy();
				}
				finish();
				break;
			case R.id.qq_btn_right :
				if (webLogin != null) {
					webLogin.stopLoading();
					webLogin.destroy();
				}
				setResult(Activity.RESULT_OK);
				finish();
				break;
		}
	}
	
}
