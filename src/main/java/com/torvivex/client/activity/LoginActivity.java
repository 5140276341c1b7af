/*
 * Drives a sign-in screen. onCreate wires the views, prefills the saved username and password, and
 * asks VcodeService for the verification-code state. Every service reply comes back through
 * mHandler, whose message codes toggle the code row, the security-question row, the hint text and
 * the progress display. The flags getVcode, hasVcode and needQuestions, set by those replies,
 * decide which extra fields login() demands before it hands the form to LoginService. A RESULT_OK
 * from QqLoginActivity under request 101, or message 9, closes this screen with RESULT_OK for its
 * caller.
 */
package com.torvivex.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.bean.AuthData;
import com.torvivex.client.bean.LoginData;
import com.torvivex.client.bean.SQuestion;
import com.torvivex.client.service.LoginService;
import com.torvivex.client.service.VcodeService;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.util.List;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity
{
	/** 用户名编辑框 */
	private EditText edit_username;
	
	/** 密码编辑框 */
	private EditText edit_password;
	
	/** 验证码编辑框 */
	private EditText edit_vcode;
	
	/** 验证码 */
	private ImageView vcode;
	
	/** 验证码等待栏 */
	private ProgressBar progressbar_vcode;
	
	/** 安全问题 */
	private TextView security_question;
	
	/** 安全问题答案 */
	private EditText question_answer;
	
	/** 安全问题布局 */
	private LinearLayout security_question_layout;
	
	/** 登录提示 */
	private TextView login_hint;
	
	/** 验证码布局 */
	private RelativeLayout vcode_layout;
	
	/** 登录 */
	private Button login;
	
	/** 安全问题弹出窗口 */
	private PopupWindow questionWin;
	
	/** 是否已获取验证码 */
	private boolean getVcode = false;
	
	/** 是否有验证码 */
	private boolean hasVcode = false;
	
	/** 是否需要回答安全问题 */
	private boolean needQuestions = false;
	
	/** 安全问题列表 */
	private List<SQuestion> questions = null;
	
	/** 认证数据 */
	private AuthData authData = null;
	
	/** QQ登录的URL */
	private String qqLoginUrl;
	
	/** QQ登录条件 */
	private String qqLoginCondition;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);					
		setContentView(R.layout.login);
		
		// leftBtn is inherited from BaseActivity; here it becomes a back button, and its click
		// reaches the btn_left case of onClick, which finishes the screen.
		leftBtn = (ImageView)findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.back);//设置btn图片源
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		
		// The title bar's send view is reused as the second login entry; its clicks go to the
		// R.id.send case of onClick.
		TextView qqLogin = (TextView)findViewById(R.id.send);
		qqLogin.setVisibility(View.VISIBLE);
		qqLogin.setBackgroundResource(R.drawable.stroke_btn);
		qqLogin.setText(R.string.qq_login);
		
		ImageView mainBtbLeft = (ImageView)findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);
		
		TextView barMsgCount = (TextView)findViewById(R.id.bar_msg_count);
		barMsgCount.setVisibility(View.GONE);
		
		TextView titleImage = (TextView)findViewById(R.id.title_image);
		titleImage.setVisibility(View.GONE);
		
		TextView titlText = (TextView)findViewById(R.id.title_text);
		titlText.setText(R.string.login);
		
		// Both bar buttons, like the form controls below, route to this activity's onClick.
		leftBtn.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		
		edit_username = (EditText)findViewById(R.id.edit_username);
		edit_password = (EditText)findViewById(R.id.edit_password);
		edit_vcode = (EditText)findViewById(R.id.edit_vcode);
		vcode = (ImageView)findViewById(R.id.vcode);
		vcode.setOnClickListener(this);
		progressbar_vcode = (ProgressBar)findViewById(R.id.progressbar_vcode);
		security_question = (TextView)findViewById(R.id.security_question);
		question_answer = (EditText)findViewById(R.id.question_answer);
		security_question_layout = (LinearLayout)findViewById(R.id.security_question_layout);
		security_question.setOnClickListener(this);
		login_hint = (TextView)findViewById(R.id.login_hint);
		vcode_layout = (RelativeLayout)findViewById(R.id.vcode_layout);
		login = (Button)findViewById(R.id.login);
		login.setOnClickListener(this);
		
		// The request is started before the saved credentials are filled in; its answer arrives
		// later as handler messages.
		getVcodeData();
		
		LoginData data = CommonUtil.getLoginInfo(this);
		edit_username.setText(data.getUsername());
		edit_password.setText(data.getPassword());
		
	}
	
	/**
	 * Request code 101 is used for both launches of QqLoginActivity; when that child returns
	 * RESULT_OK, this screen passes RESULT_OK on to its own caller and closes, while any other
	 * result leaves the form open.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		if (resultCode == Activity.RESULT_OK && requestCode == 101)
		{
			setResult(Activity.RESULT_OK);
			this.finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 
	 * 功  能：获取验证码
	 */
	private void getVcodeData()
	{
		// The image stays hidden behind the spinner until message 6 delivers a bitmap and swaps
		// them back.
		vcode.setVisibility(View.GONE);
		progressbar_vcode.setVisibility(View.VISIBLE);
		
		VcodeService vcodeService = new VcodeService(this);
		vcodeService.getData(mHandler);
	}
	
	/** 
	 * 功  能：刷新验证码图片
	 */
	private void refreshVcodeImage()
	{
		vcode.setVisibility(View.GONE);
		progressbar_vcode.setVisibility(View.VISIBLE);
		
		VcodeService vcodeService = new VcodeService(this);
		// Needs authData, which only messages 4100 and 4101 assign, so a refresh reuses the image
		// URL and referer from whichever of them arrived last.
		vcodeService.getVcodeImageData(mHandler, authData.getImgurl(), authData.getReferer());
	}
	
	/**
	 * Each service callback lands here on the main thread, so views are updated directly;
	 * msg.obj's type depends on the code: Integer for 4, Bitmap for 6, String for 8, a List of
	 * SQuestion for 16, AuthData for 4100 and 4101.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				// Codes 1 to 3 only show or hide the progress display inherited from BaseActivity.
				case 1:
				{
					//显示进度条
					showProgress();
					break;
				}
				case 2:
				{
					//关闭进度条
					dismissProgress();
					break;
				}
				case 3:
				{
					//关闭进度条
					dismissProgress();
					break;
				}
				case 4:
				{
					// getVcode records that the code state is known; an answer of 0 shows the code
					// row and makes login() require a code, and any other value hides the row.
					getVcode = true;
					int isVcode = (Integer)msg.obj;
					if (isVcode == 0)
					{
						hasVcode = true;
						edit_vcode.setVisibility(View.VISIBLE);
						vcode_layout.setVisibility(View.VISIBLE);
					}
					else
					{
						hasVcode = false;
						edit_vcode.setVisibility(View.GONE);
						vcode_layout.setVisibility(View.GONE);
					}
					break;
				}
				case 5:
				{
					// Clearing getVcode makes login() skip both the code and the security-answer
					// checks and pass false to LoginService.
					getVcode = false;
					break;
				}
				case 6:
				{
					progressbar_vcode.setVisibility(View.GONE);
					vcode.setVisibility(View.VISIBLE);
					Bitmap bitmap = (Bitmap)msg.obj;
					vcode.setImageBitmap(bitmap);
					break;
				}
				case 7:
				{
					// Code 7 also clears getVcode and, in addition, shows the generic failure
					// hint.
					getVcode = false;
					login_hint.setText(R.string.login_fail);
					break;
				}
				case 8:
				{
					String messageText = (String)msg.obj;
					login_hint.setText(messageText);
					break;
				}
				case 9:
				{
					// Treated as a finished login: the caller gets RESULT_OK, as with the child
					// result in onActivityResult.
					LoginActivity.this.setResult(Activity.RESULT_OK);
					LoginActivity.this.finish();
					
					break;
				}
				case 16:
				{
					// The list needs at least one entry: its first question is preselected, and
					// its typeId is stored as the view's tag, which login() reads back as a
					// String.
					needQuestions = true;
					security_question_layout.setVisibility(View.VISIBLE);
					questions = (List<SQuestion>)msg.obj;
					security_question.setText(questions.get(0).getTypeName());
					security_question.setTag(questions.get(0).getTypeId());
					
					break;
				}
				case 17:
				{
					needQuestions = false;
					security_question_layout.setVisibility(View.GONE);
					
					break;
				}
				case 4100:
				{
					// Caches the AuthData for later image refreshes and for the send button's URL
					// check, without launching anything.
					getVcode = true;
					authData = (AuthData)msg.obj;
					qqLoginUrl = authData.getQqloginUrl();
					qqLoginCondition = authData.getQqloginCondition();
					break;
				}
				case 4101:
				{
					// This is the answer to getQQLoginUrl: after caching the same fields it
					// launches QqLoginActivity at once, but only when both the URL and the
					// condition are non-empty.
					dismissProgress();
					authData = (AuthData)msg.obj;
					qqLoginUrl = authData.getQqloginUrl();
					qqLoginCondition = authData.getQqloginCondition();
					
					// The same web-type gate as in onClick blocks the launch with a toast.
					if ("discuz2".equals(Torvivex_lib_Global.getWebType()))
					{
						Toast.makeText(LoginActivity.this, R.string.not_allow_this_webtype, Toast.LENGTH_LONG).show();
					}
					else
					{
						if (!"".equals(qqLoginUrl) && qqLoginUrl != null && !"".equals(qqLoginCondition) && qqLoginCondition != null)
						{
							Intent intent = new Intent(LoginActivity.this, QqLoginActivity.class);
							intent.putExtra("qqLoginUrl", qqLoginUrl);
							intent.putExtra("qqLoginCondition", qqLoginCondition);
							startActivityForResult(intent, 101);
						}
					}
					break;
				}
				case 4102:
				{
					dismissProgress();
					showToastLong(R.string.qq_login_error);
					break;
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		
		switch (v.getId())
		{
			case R.id.btn_left:
			{
				this.finish();
				break;
			}
			case R.id.send:
			{
				if ("discuz2".equals(Torvivex_lib_Global.getWebType()))
				{
					Toast.makeText(LoginActivity.this, R.string.not_allow_this_webtype, Toast.LENGTH_LONG).show();
				}
				else
				{
					// If either value is null or empty, a fresh request is made and the launch
					// waits for message 4101; otherwise the pair cached by an earlier 4100 or 4101
					// is used directly.
					if ("".equals(qqLoginUrl) || qqLoginUrl == null || "".equals(qqLoginCondition) || qqLoginCondition == null)
					{
						getQQLoginUrl();
					}
					else
					{
						Intent intent = new Intent(this, QqLoginActivity.class);
						intent.putExtra("qqLoginUrl", qqLoginUrl);
						intent.putExtra("qqLoginCondition", qqLoginCondition);
						startActivityForResult(intent, 101);
					}
				}
				
				break;
			}
			case R.id.security_question:
			{
				openQuestionWin();
				
				break;
			}
			case R.id.vcode:
			{
				refreshVcodeImage();
				break;
			}
			case R.id.login:
			{
				login();
				
				break;
			}
		}
	}
	
	/**
	 * Asks LoginService for the login URL; the answer arrives as 4101, or as 4102 on error, and
	 * both dismiss the progress display.
	 */
	public void getQQLoginUrl()
	{
		LoginService loginService = new LoginService(this);
		loginService.qqLogin(mHandler);
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure with its hint: empty username,
	 * empty password, then an empty code (only when getVcode and hasVcode), then an empty answer
	 * (only when getVcode and needQuestions) for a question whose id is neither empty nor "0". For
	 * example, with both flags true and the tag "0", an empty answer passes and typeId "0" is
	 * sent.
	 */
	private void login()
	{
		String username = edit_username.getText().toString();
		String password = edit_password.getText().toString();
		
		if ("".equals(username))
		{
			login_hint.setText(R.string.no_username);
		}
		else if ("".equals(password))
		{
			login_hint.setText(R.string.no_password);
		}
		else
		{
			// vcode stays null, not empty, whenever no code is required.
			String vcode = null;
			if (getVcode && hasVcode)
			{
				vcode = edit_vcode.getText().toString();
				if ("".equals(vcode))
				{
					login_hint.setText(R.string.no_vcode);
					return;
				}
			}
			// When no question is required, these defaults of an empty answer and type "0" are
			// what gets sent.
			String questionAnswer = "";
			String typeId = "0";
			if (getVcode && needQuestions)
			{
				questionAnswer = question_answer.getText().toString();
				typeId = (String)security_question.getTag();
				if ((typeId != null && !"".equals(typeId) && !"0".equals(typeId)) && "".equals(questionAnswer))
				{
					login_hint.setText(R.string.no_answer);
					return;
				}
			}
			
			LoginService loginService = new LoginService(this);
			loginService.login(mHandler, username, password, vcode, getVcode, typeId, questionAnswer);
		}
	}
	
	/** 
	 * 功  能：打开安全提问窗口
	 */
	private void openQuestionWin()
	{
		// Builds a new popup on each open from the current questions list; picking a row closes it
		// and copies that row's name and typeId onto security_question, the same way message 16
		// sets the first one.
		View view = LayoutInflater.from(this).inflate(R.layout.questions_pop_win, null);
		
		ListView question_list = (ListView)view.findViewById(R.id.question_list);
		QuestionListAdapter questionAdapter = new QuestionListAdapter(questions);
		question_list.setAdapter(questionAdapter);
		
		question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				questionWin.dismiss();
				SQuestion question = questions.get(position);
				security_question.setText(question.getTypeName());
				security_question.setTag(question.getTypeId());
			}
		});
		
		// The popup is as wide as the question view and is focusable (last argument true).
		int p_w = security_question.getWidth();
		
		questionWin = new PopupWindow(view, p_w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		questionWin.setBackgroundDrawable(new BitmapDrawable());
							
		// The popup's top-left corner is placed at the answer field's window coordinates, so it
		// opens over that field.
		int[] location = new int[2];
		question_answer.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		
		questionWin.showAtLocation((View) findViewById(R.id.security_question_layout), Gravity.TOP | Gravity.LEFT, x, y);
		questionWin.update();
	}
	
	/**
	 * 安全问题列表适配器
	 */
	private class QuestionListAdapter extends BaseAdapter 
	{
		/** 数据源 */
		private List<SQuestion> mData;

		public QuestionListAdapter(List<SQuestion> list) 
		{
			// Keeps the list reference it was given, so rows reflect the questions held when the
			// popup opened.
			mData = list;
		}

		public int getCount() 
		{
			// A null list yields zero rows, so the ListView never asks getView for a position.
			return mData != null ? mData.size() : 0;
		}

		public Object getItem(int position) 
		{
			return mData != null ? mData.get(position) : new Object();
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		/**
		 * A newly inflated row stores its TextView in a ViewHolder tag; recycled rows read it back
		 * instead of searching the layout again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewholder;
			if (convertView == null) 
			{
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.questions_item, null);
				viewholder.tv = (TextView)convertView.findViewById(R.id.question);
				convertView.setTag(viewholder);
			} 
			else 
			{
				viewholder = (ViewHolder)convertView.getTag();
			}
			
			SQuestion question = mData.get(position);
			viewholder.tv.setText(question.getTypeName());
			
			return convertView;
		}
		
		public final class ViewHolder 
		{
			public TextView tv;
		}
	}
}
