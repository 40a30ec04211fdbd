/*
 * Collects a new account's name, password, confirmation, phone number and email, checks them on
 * the device, and sends them through the shared JpyProtocol instance. onViewClick validates the
 * fields in a fixed order and stops at the first failure with a toast. The server's reply comes
 * back through OnNewDataArrived. On success the account is stored application-wide and in Config,
 * and the typed name and password go back to the calling activity under result code 5 before the
 * screen closes.
 */
package com.quanebex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quanebex.application.Config;
import com.quanebex.application.MyApplication;
import com.quanebex.protocol.JpyMeta;
import com.quanebex.protocol.JpyProtocol;

public class RegisterActivity extends JpyBaseActivity
{
	/**
	 * Passed to setResult only on a successful registration, so the caller can tell that return
	 * apart from others.
	 */
	public static final int REGISTER_RESUTLT_CODE = 5;
	private LinearLayout mResultLL;
	private EditText     mNameET;
	private EditText     mPasswordET;
	private EditText     mConfirmET;
	private EditText     phoneNubET;
	private EditText     mEmailEt;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("devtag", "RegisterActivity onCreate");
		super.onCreate(savedInstanceState);
		SwitchFullScreen(false);
		setContentView(R.layout.register);
		initActivityEnd();
		
		mTitleLeftBtn.setVisibility(View.GONE);
		mTitleRightBtn.setImageResource(R.drawable.close);
		
		mNameET = (EditText)findViewById(R.id.name_et);
		mPasswordET = (EditText)findViewById(R.id.pwd_et);
		mConfirmET = (EditText)findViewById(R.id.confirm_et);
	    phoneNubET  = (EditText)findViewById(R.id.phonenub_et);
		mEmailEt    = (EditText)findViewById(R.id.email_et);
		mResultLL = (LinearLayout)findViewById(R.id.result_ll);
		mResultLL.setVisibility(View.GONE);
		RelativeLayout  iv = (RelativeLayout)findViewById(R.id.submit_iv);
		iv.setOnClickListener(this);
	}
	@Override
	public void SwitchFullScreen(boolean aRevert)
	{
		// Always adds the full-screen flag because aRevert is never read, so the call with false
		// in onCreate still hides the status bar.
		WindowManager.LayoutParams vWmlp = getWindow().getAttributes();
		vWmlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(vWmlp);
	}
	@Override
	public boolean onViewClick(View v)
	{
		// The base class sees the click first, and this screen handles submit or close only when
		// the base class reports it unhandled; every path returns true.
		if (!super.onViewClick(v))
		{
			if (v.getId() == R.id.submit_iv)
			{
				String      name = mNameET.getText().toString();
				// Each check shows a toast and returns at its first failure, so later fields are
				// not read. The name must be 6 to 15 characters, so 5 fails and 15 passes, and the
				// password below uses the same range.
				if (name == null || name.length() <= 0)
				{
					Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
					return true;
				}
				if (name.length() < 6 || name.length() > 15)
				{
					Toast.makeText(this, "用户名不合法！", Toast.LENGTH_SHORT).show();
					return true;
				}
				String      password = mPasswordET.getText().toString();
				if (password == null || password.length() <= 0)
				{
					Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
					return true;
				}
				if (password.length() < 6 || password.length() > 15)
				{
					Toast.makeText(this, "密码不合法！", Toast.LENGTH_SHORT).show();
					return true;
				}
				String      confirm = mConfirmET.getText().toString();
				// This is an exact, case-sensitive comparison, so a confirmation that differs only
				// in letter case is rejected.
				if (!password.equals(confirm))
				{
					Toast.makeText(this, "密码不一致！", Toast.LENGTH_SHORT).show();
					return true;
				}
			    String      phoneNub = phoneNubET.getText().toString();
			    boolean err = false;
				// The number must be exactly 11 characters, all ASCII digits, so a 10-digit number
				// or one with a leading '+' sets err.
				if (phoneNub == null || phoneNub.length() != 11)
					err = true;
				else
				{
					for(int i=0; i<phoneNub.length(); ++i)
					{
						char achar = phoneNub.charAt(i);
						if (achar < '0' || achar > '9')
							err = true;
					}
				}
				if (err)
				{
					Toast.makeText(this, "手机号码不合法！", Toast.LENGTH_SHORT).show();
					return true;
				}
				
				String      email = mEmailEt.getText().toString();
				String      format = "[\\w.-]{2,15}[@]([a-zA-Z0-9]{2,}[.])+\\p{Lower}{2,}";
				if (!email.matches(format))
				{
					Toast.makeText(this, "电子邮箱不合法！", Toast.LENGTH_SHORT).show();
					return true;
				}
				JpyProtocol.GetInstance().Register(name, password, email, phoneNub, this);
				
			}
			else if (v.getId() == R.id.toolbar_right_btn)
			{
				finish();
			}
		}
		return true;
	}
	
	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode, Object aData)
	{
		// Codes -1, -5 and -2 each get their own toast and 1 is success; any other code shows the
		// network-error toast. A success with null data shows nothing and leaves the screen open.
		if (aRequestType == JpyProtocol.KRequestIdRegister)
		{
			if (aErrCode == -1)
			{
				Toast.makeText(this, "此邮箱已经注册过!", Toast.LENGTH_SHORT).show();
			}
			else if (aErrCode == -5)
			{
				Toast.makeText(this, "未知错误！", Toast.LENGTH_SHORT).show();
			}
			else if (aErrCode == -2)
			{
				Toast.makeText(this, "此用户名已被使用！", Toast.LENGTH_SHORT).show();
			}
			else if (aErrCode == 1)
			{
				if (aData != null)
				{
					JpyMeta.MAccountInfo info = (JpyMeta.MAccountInfo)aData;
					MyApplication.Instance().iUserAccount = info;
					Config.setUserName(info.mUserName);
					Config.setPassWord(info.mPassWord);
					// The result bundle carries the text typed into the fields, not the values
					// held in info.
					String      name = mNameET.getText().toString();
					String      passWord = mPasswordET.getText().toString();
					Bundle			bundle = new Bundle();
					bundle.putString("username", name);
					bundle.putString("password", passWord);
					Intent  intent = new Intent();
					intent.putExtras(bundle);
					setResult(REGISTER_RESUTLT_CODE, intent);
					Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show();
					finish();
					return true;
				}
			}
			else
			{
				Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}
}
