/*
 * Shows the splash layout full screen, optionally logs in with the saved user name and password,
 * and then opens either the first-run navigation screen or the main tab screen after a fixed
 * delay. With auto-login on, the delay starts only when OnNewDataArrived gets the login result,
 * and it starts for every result code. A "hasIn" flag in the private "ImmediateExperience"
 * preferences marks whether the navigation screen has already been shown.
 */
package com.quanebex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.quanebex.activityManager.ActivityParam;
import com.quanebex.activityManager.ActivityStack;
import com.quanebex.activityManager.BaseActivity;
import com.quanebex.application.Config;
import com.quanebex.application.MyApplication;
import com.quanebex.protocol.JpyProtocol;

public class Splash extends BaseActivity implements JpyProtocol.MDataUpdateNotify {
	
	/**
	 * Delay in milliseconds that gonext waits before switching screens.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 3000;
	
	/**
	 * Static, so other classes can read it; this class sets it to true only on login result code 1
	 * and never sets it back to false.
	 */
	public static boolean isLogin = false;
	
	private SharedPreferences spf;
	private android.content.SharedPreferences.Editor spfe;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.i("alex","Splash onCreate");
		//隐藏信息条
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		SwitchFullScreen(false);
		spf=getSharedPreferences("ImmediateExperience",Context.MODE_PRIVATE);   
        spfe=spf.edit();
        
        // The login state is cleared before any request, so it becomes true again only when
        // OnNewDataArrived receives code 1.
        Config.setLoginState(false);
        // With auto-login, navigation waits for the login callback, which calls gonext; otherwise
        // the delay starts at once.
        if(Config.getLoginAuto()){
			JpyProtocol.GetInstance().Login(Config.getUserName(), Config.getPassWord(), this);

        }else{
            gonext();
        }
        
	};
	
	@Override
	protected void onDestroy() {
		Log.i("alex","Splash onDestroy");
		super.onDestroy();
	}
	
	private void gonext()
	{
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	// A missing "hasIn" means the first launch. The flag is written and committed
            	// before the switch, so every later launch goes to the main tab screen.
            	if(!spf.getBoolean("hasIn", false)){
                	spfe.putBoolean("hasIn", true); 
                	spfe.commit();
                	startIntoNoviceNavigationActivity();
				}else{
	            	startMainBottomTabActivity();
				}
            }
        }, SPLASH_DISPLAY_LENGTH);
	}
	
	private void startIntoNoviceNavigationActivity()
	{
		ActivityParam vParam = new ActivityParam(true);
		ActivityStack.Instance().SwitchActivity(NoviceNavigationActivity.class,vParam);
	}
	private void startMainBottomTabActivity()
	{
		ActivityParam vParam = new ActivityParam(true);
		ActivityStack.Instance().SwitchActivity(MainBottomTab.class,vParam);
	}
	
	private void startNextActivity()
	{
		ActivityParam vParam = new ActivityParam(true);
		ActivityStack.Instance().SwitchActivity(MainBottomTab.class,vParam);
	}
	
	@Override
	public boolean OnNewDataArrived(int aRequestType, int aErrCode,Object aData)
	{
		if(aRequestType == JpyProtocol.KRequestIdLogin)
		{

			// Codes -1 and -5 clear both the saved name and password, -2 clears only the password,
			// and 1 is success. Any other code shows the network error toast and keeps the
			// credentials.
			if(aErrCode == -1){
				Toast.makeText(this, "账户不存在!", Toast.LENGTH_SHORT).show();
				Config.setUserName("");
				Config.setPassWord("");
			}else if(aErrCode == -5){
				Toast.makeText(this, "未知错误！", Toast.LENGTH_SHORT).show();
				Config.setUserName("");
				Config.setPassWord("");
			}else if(aErrCode == -2){
				Toast.makeText(this, "密码错误！", Toast.LENGTH_SHORT).show();
				Config.setPassWord("");
			}else if(aErrCode == 1){
				MyApplication.Instance().iUserAccount.mUserName = Config.getUserName();
				MyApplication.Instance().iUserAccount.mPassWord = Config.getPassWord();
				Config.setLoginState(true);
				Config.setLoginAuto(true);
				isLogin=true;
			}else{
				Toast.makeText(this, "网络错误！", Toast.LENGTH_SHORT).show();
			}

			// Runs for every login outcome, so the splash moves on even when login fails.
			gonext();
		}
		return true;
	}
	
}
