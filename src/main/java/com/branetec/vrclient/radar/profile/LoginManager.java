/*
 * Holds a context and a LoginListener for a login flow. The static startLogin runs LoginThread,
 * which logs in with the saved phone and password, independently of any instance.
 */
package com.branetec.vrclient.radar.profile;

import android.content.Context;

public class LoginManager{
	
	final static String TAG = "com.branetec.vrclient.radar.c.f";
	private Context context;
	private LoginListener appConfig;
	public boolean loginInProgress = false;
	
	public LoginManager(Context context, LoginListener appConfig){
		this.context = context;
		this.appConfig = appConfig;
	}
	
	public interface LoginListener{
		public void onLoginStart();
		public void onLoginSuccess();
		public void onLoginFailed(String message);
		public void onLoginFinish();
	}
	
	/**
	 * Returns at once; the outcome appears only as changed AppConfig and UserPrefs state.
	 */
	public static void startLogin(Context ctx){
		try{
			new LoginThread(ctx).start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
