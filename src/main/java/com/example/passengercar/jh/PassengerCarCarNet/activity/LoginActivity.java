/*
 * Runs the login screen: it restores a saved session, checks the typed credentials, drives an
 * optional image check code and routes the user onward after a server reply. onCreate reads the
 * stored token, user id, history list and logout flag. When a session and a gesture password
 * exist, it skips the layout and opens gesture validation. Otherwise it inflates the form. login()
 * either sends credentials directly or first verifies a check code; mCheckCodeImgHandler starts
 * the real login once verification passes, and mHandler handles login results. A timed tap
 * sequence on four corner buttons switches the request URLs between QA and production, and a long
 * press switches them back.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.HistoryUserAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CheckCodeImg;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCheckCodeResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.LoginResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.VerificationCheckCodeResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;
import com.example.passengercar.jh.PassengerCarCarNet.utils.HttpContants;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.view.HistoryUserPopWindow;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Regex character class used by mFilter. If any inserted text contains one of these
	 * characters, the whole insertion is dropped.
	 */
	private static final String SPE_CHAT = "[\" \"`~!@#$%^&*()-+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";//输入框不可输入的特殊字符
	private Pattern pattern; //匹配不可输入特殊字符

	private String mLastLoginName;
	private List<String> mHistoryUsers;
	private HistoryUserPopWindow mPopWindow;
	private EditText mUserNameEt;

	private ImageView mCheckCodeIv;
	private ImageView mDisplayHistoryUserIv;
	private EditText mPasswordEt;
	private ImageView mDisplayPasswordIv;
	private EditText mCheckCodeEt;

	private Button mLoginBtn;
	private View mVerificationLayout;
	Bitmap headerImg;
	private AppConfigSP mSp;
	private Button mBtnRightTop;
	private Button mBtnRightBottom;
	private Button mBtnLeftBottom;
	private Button mBtnLeftTop;

	/**
	 * Time of the tap on corner button 1 that starts a sequence. The full sequence must finish
	 * within 5000 ms of it.
	 */
	private long mFirstClickTime;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSp = new AppConfigSP(this);
		String token = mSp.getToken();
		String userId = mSp.getUserId();
		mHistoryUsers = mSp.getHistoryUsers();
		// The stored logout flag is the default; an intent extra "logout" overrides it, and the
		// result is saved again below.
		mIsLogout = mSp.isLogout();
		Intent intent = getIntent();
		if (intent != null) {
			mIsLoginFail = intent.getBooleanExtra("isLoginFail", false);
			mIsLogout = intent.getBooleanExtra("logout", mIsLogout);
		}
		mSp.setLogout(mIsLogout);
		// Must run after mHistoryUsers is loaded, because it takes the most recent name from index
		// 0 of that list.
		getLastUser();
		Logger.d("devtag", TextUtils.isEmpty(token) ? "no token" : "token set");
		Logger.d("devtag", userId);

		// Picks the URL set before any request is made, so the auto-login path also uses the
		// stored environment.
		if (AppConfigSP.getInstance(LoginActivity.this).getIsQA()) {
			HttpContants.Urls.switchToQA();
		}else {
			HttpContants.Urls.switchToProduction();
		}
		// Skips the form only when all of these hold: not logged out, not returning from a failed
		// login, token and user id stored, a last login name known, and a gesture password saved
		// under that name.
		if (!mIsLogout && !mIsLoginFail && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(mSp.getGesturePassword(mLastLoginName)) && !TextUtils.isEmpty(mLastLoginName)) {
			HttpClient.getInstance().setToken(token);
			HttpClient.getInstance().setUserId(userId);
			((PassengerCarApplication)getApplication()).setLoginName(mLastLoginName);
			startValidationGesturePasswordActivity();
		} else {
			setContentView(R.layout.activity_login);
			// Reloads the history list, so the form and the popup work from the stored copy.
			mHistoryUsers = mSp.getHistoryUsers();
			initView();
		}
	}

	private void initView() {
		pattern = Pattern.compile(SPE_CHAT);

		TextView loginTitle = (TextView) findViewById(R.id.ltt_title);
		loginTitle.setText(R.string.login_title);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);
		mUserNameEt = (EditText) findViewById(R.id.name_et);
		// The name field gets mFilter and two watchers: one recolours the login button, and
		// loginnameWatcher strips any character that is not a letter or digit.
		mUserNameEt.addTextChangedListener(mUserNameTextWatcher);
		mUserNameEt.setFilters(new InputFilter[]{mFilter});
		mUserNameEt.addTextChangedListener(loginnameWatcher);
		mDisplayHistoryUserIv = (ImageView) findViewById(R.id.display_user_iv);
		mDisplayHistoryUserIv.setOnClickListener(this);
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		mPasswordEt.addTextChangedListener(mPasswordWatcher);
		mPasswordEt.setFilters(new InputFilter[]{mFilter});
		// Disabling long-click on the password field blocks the copy and paste menu.
		mPasswordEt.setLongClickable(false);
		mDisplayPasswordIv = (ImageView) findViewById(R.id.display_password_iv);
		mDisplayPasswordIv.setOnClickListener(this);
		// Pre-fills the most recent user and shows the arrow that opens the history popup.
		if (!TextUtils.isEmpty(mLastLoginName)) {
			mUserNameEt.setText(mLastLoginName);
			mDisplayHistoryUserIv.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.register_tv).setOnClickListener(this);
		findViewById(R.id.forget_password_tv).setOnClickListener(this);
		mVerificationLayout = findViewById(R.id.verification_layout);
		mCheckCodeIv = (ImageView) findViewById(R.id.checkcode_iv);
		mCheckCodeIv.setOnClickListener(this);
		mCheckCodeEt = (EditText) findViewById(R.id.checkcode_et);

		mBtnRightTop = (Button) findViewById(R.id.btn_right_top);
		mBtnRightBottom = (Button) findViewById(R.id.btn_right_bottom);
		mBtnLeftBottom = (Button) findViewById(R.id.btn_left_bottom);
		mBtnLeftTop = (Button) findViewById(R.id.btn_left_top);

		mBtnRightTop.setOnClickListener(this);
		mBtnRightBottom.setOnClickListener(this);
		mBtnLeftBottom.setOnClickListener(this);
		mBtnLeftTop.setOnClickListener(this);

		// In QA mode, corner button 1 shows "X" and its long press returns to production. The
		// other three corners stop taking clicks, so the sequence cannot be completed again.
		if (AppConfigSP.getInstance(LoginActivity.this).getIsQA()) {
			mBtnLeftTop.setText("X");
			mBtnLeftTop.setOnLongClickListener(this);
			mBtnLeftBottom.setClickable(false);
			mBtnRightBottom.setClickable(false);
			mBtnRightTop.setClickable(false);
		}else {
			mBtnLeftTop.setOnLongClickListener(null);
			mBtnLeftTop.setText("");
			isLongClick = false;
			mBtnLeftBottom.setClickable(true);
			mBtnRightBottom.setClickable(true);
			mBtnRightTop.setClickable(true);
		}



	}
	/**
	 * Counts wrong-password replies since the last resume. When it reaches 10, mHandler opens the
	 * password-recovery screen.
	 */
	private int mCount = 0;
	protected void onResume() {
		super.onResume();
		mCount = 0;
		final ImageView my_img = (ImageView) findViewById(R.id.my_headerimg);
		if (!TextUtils.isEmpty(mUserNameEt.getText().toString())) {
			try {
				// Loads only when no bitmap is cached. onPause recycles and clears headerImg, so
				// each resume reads the file again.
				if (headerImg == null) {
					// The path is the image folder, then the user name, then a fixed suffix. For
					// example, user "abc123" gives IMAGE_PATH + "abc123header_img.jpg".
					String imageurl = Contants.IMAGE_PATH + mUserNameEt.getText().toString() + "header_img.jpg";
					File imageFile = new File(imageurl);
					if (imageFile.exists()) {
						headerImg = BitmapFactory.decodeFile(imageurl); // 从文件中获取图片
						my_img.setImageBitmap(headerImg);
					} else {
						my_img.setImageResource(R.drawable.ic_my_header);
					}
				}
			} catch (Exception e) {
				Logger.e("TAG", "login_onResume " + e.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_btn:
				login();
				break;
			case R.id.register_tv:
				startRegisterActivity();
				break;
			case R.id.display_user_iv:
				showHistoryUsers();
				break;
			case R.id.display_password_iv:
				// Toggles visibility. Input that is exactly plain text becomes masked; any other
				// type becomes plain text.
				if (mPasswordEt.getInputType() == InputType.TYPE_CLASS_TEXT) {
					mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mDisplayPasswordIv.setImageResource(R.drawable.ic_password_hide);
				} else {
					mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
					mDisplayPasswordIv.setImageResource(R.drawable.ic_password_show);
				}
				break;
			case R.id.checkcode_iv:
                // Clears the old image first. Until the new one arrives, login() sees no check
                // code and sends the credentials directly.
                mCheckCodeImg = null;
                HttpClient.getInstance().getCheckCode(this, new GetCheckCodeResponseHandler(mCheckCodeImgHandler));
                break;
			case R.id.forget_password_tv:
				startForgetPasswordActivity();

				break;
			case R.id.btn_right_top:

				// The corner buttons record digits: left-top 1, right-bottom 2, left-bottom 3,
				// right-top 4. changeCurrentEnvironmental looks for the order 1234.
				changeCurrentEnvironmental(4);

				break;
			case R.id.btn_left_bottom:

				changeCurrentEnvironmental(3);

				break;
			case R.id.btn_right_bottom:

				changeCurrentEnvironmental(2);

				break;
			case R.id.btn_left_top:

				changeCurrentEnvironmental(1);

				break;
		}
	}

	private void login() {
		String name = mUserNameEt.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, R.string.user_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Both name and password must be 6 to 15 characters long, inclusive. For example, "abc12"
		// (5) is rejected and "abc123" (6) passes.
		if (name.length() < 6 || name.length() > 15) {
			Toast.makeText(this, R.string.user_size_error, Toast.LENGTH_SHORT).show();
			return;
		}
		String psd = mPasswordEt.getText().toString();
		if (TextUtils.isEmpty(psd)) {
			Toast.makeText(this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
			return;
		}
		if (psd.length() < 6 || psd.length() > 15) {
			Toast.makeText(this, R.string.password_size_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// A check code is required only when its layout is visible and an image with its uuid has
		// been received.
		if (mCheckCodeImg!=null && mVerificationLayout.getVisibility() == View.VISIBLE) {
			String smscode = mCheckCodeEt.getText().toString();
			if (TextUtils.isEmpty(smscode)) {
				Toast.makeText(this, R.string.please_input_smscode, Toast.LENGTH_SHORT).show();
				return;
			}
			// The code must be exactly 4 characters. It is verified against the image's uuid, and
			// the login request is sent only after mCheckCodeImgHandler gets a 200 reply with arg1
			// == 1.
			if (smscode.length() != 4) {
				Toast.makeText(this, R.string.smscode_size_error, Toast.LENGTH_SHORT).show();
				return;
			}
			// Any previous wait dialog is closed before a new one opens. The new one cannot be
			// cancelled, so the user waits for a handler to dismiss it.
			dismissDialog();
			mWaitDialog = mDialogHelper.showProgressbar(this);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setCanceledOnTouchOutside(false);
			MisarelViewHelper.show(mWaitDialog);
			HttpClient.getInstance().verificationCheckCode(this, smscode, mCheckCodeImg.mUuid, new VerificationCheckCodeResponseHandler(mCheckCodeImgHandler));
		}else {
			dismissDialog();
			mWaitDialog = mDialogHelper.showProgressbar(this);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setCanceledOnTouchOutside(false);
			MisarelViewHelper.show(mWaitDialog);
			// Old session data is cleared before the request, so a failed login leaves no stale
			// token behind.
			clearData();
			HttpClient.getInstance().login(this, name, psd, new LoginResponseHandler(this, mHandler));
		}
	}

	private void clearData() {
		// Resets the token on the shared client and in preferences, along with the refresh token,
		// client id, user id and the cached user and car data in the application.
		HttpClient.getInstance().setToken("");
		AppConfigSP sp = new AppConfigSP(this);
		sp.setToken("");
		sp.setRefreshToken("");
		sp.setClientId("");
		sp.setUserId("");
		PassengerCarApplication.getInstance().setUserInfo(null);
		PassengerCarApplication.getInstance().setMyCarList(null);
	}

	private void showHistoryUsers() {
		mPopWindow = new HistoryUserPopWindow(this);
		mPopWindow.setItemListener(new HistoryUserAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				String user = mHistoryUsers.get(pos);
				// History entries are split on ", " and only the first part is used as the name.
				// An entry without the separator is used whole.
				String[] userInfo = user.split(", ");
				if (userInfo != null && userInfo.length > 0) {
					mUserNameEt.setText(userInfo[0]);
					mPasswordEt.setText("");
					mCheckCodeEt.setText("");
					// A new code image is fetched for the newly chosen user, but only while the
					// check-code area is shown.
					if (mVerificationLayout.getVisibility() == View.VISIBLE) {
						HttpClient.getInstance().getCheckCode(LoginActivity.this, new GetCheckCodeResponseHandler(mCheckCodeImgHandler));
					}
				}
				final ImageView my_img = (ImageView) findViewById(R.id.my_headerimg);
				try {
					// This local bitmap is separate from the headerImg field, so onPause does not
					// recycle it.
					Bitmap headerImg = null;
					String imageurl = Contants.IMAGE_PATH + mUserNameEt.getText().toString() + "header_img.jpg";
					headerImg = BitmapFactory.decodeFile(imageurl); // 从文件中获取图片
					if (headerImg != null) {
						my_img.setImageBitmap(headerImg);
					} else {
						my_img.setImageResource(R.drawable.ic_my_header);
					}
				} catch (Exception e) {
					Log.e(LoginActivity.class.getSimpleName(), e.getMessage());
				}
				mPopWindow.dismiss();
			}

			@Override
			public void onDelete(int pos) {
				// The removal is saved at once. When the last entry goes, the arrow is hidden so
				// the empty popup cannot be opened.
				mHistoryUsers.remove(pos);
				mPopWindow.dismiss();
				mSp.setHistoryUsers(mHistoryUsers);
				if (mHistoryUsers.size() == 0) {
					mDisplayHistoryUserIv.setVisibility(View.INVISIBLE);
				}
			}
		});
		mPopWindow.refreshData(mHistoryUsers);
		View view = findViewById(R.id.user_layout);
		// The popup matches the width of the user row and sits 2 pixels below it.
		mPopWindow.setWidth(view.getWidth());
		mPopWindow.showAsDropDown(view, 0, 2);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Puts the arrow icon back each time the popup closes.
				mDisplayHistoryUserIv.setImageResource(R.drawable.ic_arrow_down);
			}
		});
	}

	private void startRegisterActivity() {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	public void startForgetPasswordActivity() {
		startActivity(new Intent(this, RetrievePasswordActivity.class));
	}

	/**
	 * Accepts or rejects each insertion as a whole. For example, pasting "ab#c" inserts nothing,
	 * because '#' is in SPE_CHAT.
	 */
	private InputFilter mFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Matcher m = pattern.matcher(source.toString());
			if (m.find())
				return "";
			return source;
		}
	};

	private TextWatcher mUserNameTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Only the button's background changes here; login() still runs its own checks on
			// every click.
			isDisplayLoginBtn();
		};
	};


	private TextWatcher mPasswordWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			isDisplayLoginBtn();
		};
	};


	TextWatcher loginnameWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Removes every character that is not a letter or digit. For example, "ab_1" becomes
			// "ab1".
			if (editable.toString()!=null) {
				String s = editable.toString();
				char[] cs = s.toCharArray();
				boolean shouldReplace = false;
				for (char c : cs) {
					if (!Character.isLetter(c) && !Character.isDigit(c)) {
						s = s.replace(String.valueOf(c), "");
						shouldReplace = true;
					}
				}
				if (shouldReplace) {
					// setText fires this watcher again. The cleaned text needs no further
					// replacement, so the second pass stops. The cursor is then moved to the end.
					mUserNameEt.setText(s);
					mUserNameEt.setSelection(mUserNameEt.getText().toString().length());
				}
			}
		}
	};

	private void isDisplayLoginBtn() {
		if (!TextUtils.isEmpty(mUserNameEt.getText()) && !TextUtils.isEmpty(mPasswordEt.getText())) {
			mLoginBtn.setBackgroundResource(R.drawable.bg_btn_selector);
		} else {
			mLoginBtn.setBackgroundResource(R.drawable.bg_btn_gray);
		}
	}

	private void getLastUser() {
		// Index 0 holds the most recent user, because a successful login in mHandler inserts the
		// name at the front.
		if (mHistoryUsers.size() > 0) {
			String user = mHistoryUsers.get(0);
			String[] userInfo = getUser(user);
			if (userInfo != null && userInfo.length > 0) {
				mLastLoginName = userInfo[0];
			}
		}
	}

	private void startValidationGesturePasswordActivity() {
		Intent intent = new Intent(this, ValidationGesturePasswordActivity.class);
		// Passes on the "type" and "url" extras this screen was started with. finish() removes the
		// login screen from the back stack.
		intent.putExtra("type", getIntent().getIntExtra("type", 0));
		intent.putExtra("url", getIntent().getStringExtra("url"));
		startActivity(intent);
		finish();
	}

	private void startHomeActivity() {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	private String[] getUser(String user) {
		return user.split(", ");
	}
	private boolean mIsLogout = false;
	private boolean mIsLoginFail = false;
	private Handler mHandler =new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Dismisses the wait dialog for every result code before acting on it.
			if (LoginActivity.this != null) {
				dismissDialog();
				switch (msg.what) {
					case 200:
						String userName = mUserNameEt.getText().toString();
						((PassengerCarApplication) getApplication()).setLoginName(mUserNameEt.getText().toString());
						// Removes the first entry exactly equal to the name, then re-inserts the
						// name at index 0. Each user appears once, most recent first.
						for (int i = 0; i < mHistoryUsers.size(); i++) {
							String user = mHistoryUsers.get(i);
							if (userName.equals(user)) {
								mHistoryUsers.remove(i);
								break;
							}
						}
						mHistoryUsers.add(0, userName);
						boolean isLogout = mIsLogout;
						mSp.setHistoryUsers(mHistoryUsers);
						// A successful login clears the stored logout flag, so the next start can
						// skip the form.
						mSp.setLogout(false);
						// Routes to gesture validation when no gesture password is stored for this
						// name, and to the home screen otherwise.
						if (TextUtils.isEmpty(mSp.getGesturePassword(PassengerCarApplication.getInstance().getLoginName())))
							startValidationGesturePasswordActivity();
						else
							startHomeActivity();
						break;
					case 400:
						// Replaces an empty server message with the generic login error text.
						String msgStr = msg.obj.toString();
						if (TextUtils.isEmpty(msgStr))
							msgStr = getString(R.string.login_exception);
						// Only a message containing this phrase shows the check-code area, fetches
						// an image and adds to mCount. mShowCheckCode remembers this for later 500
						// replies.
						if (msgStr.contains("密码不正确")) {
							mShowCheckCode = true;
							mVerificationLayout.setVisibility(View.VISIBLE);
							HttpClient.getInstance().getCheckCode(LoginActivity.this, new GetCheckCodeResponseHandler(mCheckCodeImgHandler));
							mCount++;
						}
						Toast.makeText(LoginActivity.this, msgStr, Toast.LENGTH_SHORT).show();
						// Fires when the count is exactly 10; the login screen stays open behind
						// the recovery screen.
						if (mCount == 10) {
							startForgetPasswordActivity();
						}
						break;
					case 500:
						Toast.makeText(LoginActivity.this, R.string.login_exception, Toast.LENGTH_SHORT).show();
						// After a server error, the check code returns only if a wrong-password
						// reply has shown it before.
						if (mShowCheckCode) {
							mVerificationLayout.setVisibility(View.VISIBLE);
							HttpClient.getInstance().getCheckCode(LoginActivity.this, new GetCheckCodeResponseHandler(mCheckCodeImgHandler));
						}
						break;
				}
			}
			return false;
		}
	});
	private boolean mShowCheckCode = false;

	private Handler mCheckCodeImgHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (LoginActivity.this != null) {
				switch (msg.what) {
					case 200:
						mCheckCodeImg = null;
						// arg1 == 1 marks the reply to a verification request. On success, the
						// login request is sent with the current field values.
						if (msg.arg1 == 1) {
							clearData();
							HttpClient.getInstance().login(LoginActivity.this,
									mUserNameEt.getText().toString(),
									mPasswordEt.getText().toString(),
									new LoginResponseHandler(LoginActivity.this, mHandler));
						} else {
							if (msg.obj != null) {
								// Otherwise the reply carries a new image. Its mUuid is sent back
								// with the typed code during verification.
								mCheckCodeImg = (CheckCodeImg) msg.obj;
								mCheckCodeIv.setImageBitmap(mCheckCodeImg.mCode);
							}
						}
						break;
					default:
						// On failure, arg1 tells the cases apart: 1 means verification failed and
						// the wait dialog is closed; any other value means fetching the image
						// failed and a reload icon is shown.
						if (msg.arg1 == 1) {
							dismissDialog();
							Toast.makeText(LoginActivity.this, "验证失败！", Toast.LENGTH_SHORT).show();
						} else {
							mCheckCodeIv.setImageResource(R.drawable.ic_reload_checkcode);
							Toast.makeText(LoginActivity.this, "验证码获取失败，请重新获取 ", Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
			return false;
		}
	});
	private CheckCodeImg mCheckCodeImg;

	@Override
	protected void onPause() {
		super.onPause();
		// The view is moved to the default drawable before recycling, so it never draws a recycled
		// bitmap.
		if(headerImg != null){
			((ImageView) findViewById(R.id.my_headerimg)).setImageResource(R.drawable.ic_my_header);
			headerImg.recycle();
			headerImg = null;
		}
	}

	private StringBuilder mRecordClickOrder = new StringBuilder();
	private boolean isLongClick = false;

	private void changeCurrentEnvironmental(int btnId) {

		// onLongClick returns false, so the tap that ends a long press also reaches here. This
		// flag swallows that one click.
		if (isLongClick) {
			isLongClick = false;
			return;
		}

		// Tapping button 1 restarts both the buffer and the 5-second timer. A sequence that does
		// not start with 1 still fills the buffer.
		if (btnId == 1) {
			mFirstClickTime = System.currentTimeMillis();
			mRecordClickOrder = new StringBuilder();
		}
		mRecordClickOrder.append(btnId);
		Logger.e("TAG", mRecordClickOrder.toString());
		int trueLength = mRecordClickOrder.length();
		// Evaluates only when 4 digits are recorded. The buffer is then cleared whether or not
		// they match. For example, "1243" resets without switching.
		if (mRecordClickOrder.length() < 4) {
			return;
		}

		if ("1234".equals(mRecordClickOrder.toString()) && System.currentTimeMillis() - mFirstClickTime <= 5000) {
			mBtnLeftTop.setText("X");
			Vibrator vibrator =(Vibrator)getSystemService(VIBRATOR_SERVICE);
			// Vibrates with no delay for 300 ms; -1 means no repeat.
			long[] pattern = {0,300};
			vibrator.vibrate(pattern, -1);
			HttpContants.Urls.switchToQA();
			mBtnLeftTop.setLongClickable(true);
			mBtnLeftTop.setOnLongClickListener(this);
			mBtnLeftBottom.setClickable(false);
			mBtnRightBottom.setClickable(false);
			mBtnRightTop.setClickable(false);
			AppConfigSP.getInstance(LoginActivity.this).setIsQA(true);
			// Fetches a new code image so it comes from the newly selected URL set.
			if (mVerificationLayout.getVisibility() == View.VISIBLE) {
				HttpClient.getInstance().getCheckCode(LoginActivity.this, new GetCheckCodeResponseHandler(mCheckCodeImgHandler));
			}

		}
		mRecordClickOrder.delete(0 , trueLength);
		Logger.e("TAG2", mRecordClickOrder.toString());
		return;

	}

	@Override
	public boolean onLongClick(View v) {
		// Returns to production: it restores the corner buttons, saves the setting and reloads a
		// visible check code from the production URLs.
		mBtnLeftTop.setLongClickable(false);
		mBtnLeftTop.setText("");
		Logger.e("TAG", "onLongClick" + mRecordClickOrder.toString());
		isLongClick = true;
		mBtnLeftBottom.setClickable(true);
		mBtnRightBottom.setClickable(true);
		mBtnRightTop.setClickable(true);
		Vibrator vibrator =(Vibrator)getSystemService(VIBRATOR_SERVICE);
		long[] pattern = {0,300};
		vibrator.vibrate(pattern, -1);
		HttpContants.Urls.switchToProduction();
		AppConfigSP.getInstance(LoginActivity.this).setIsQA(false);
		if (mVerificationLayout.getVisibility() == View.VISIBLE) {
			HttpClient.getInstance().getCheckCode(LoginActivity.this, new GetCheckCodeResponseHandler(mCheckCodeImgHandler));
		}
		return false;
	}
}
