/*
 * Base for the app's screens: on creation it stores the application object in a static field
 * shared by all subclasses and installs a process-wide crash handler. On resume it registers
 * itself as the application's current activity, and on pause or destroy it clears that
 * registration only if it still holds this instance. The response callbacks and initViews do
 * nothing here, so subclasses override the ones they need.
 */
package co.renvotec.instalogo.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import co.renvotec.instalogo.InstaLogoApplication;
import co.renvotec.instalogo.error.ErrorMessage;
import co.renvotec.instalogo.error.ErrorUtil;
import co.renvotec.instalogo.rest.RequestType;
import co.renvotec.instalogo.rest.RestResponseHandler;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.util.Date;

public class BaseActivity extends FragmentActivity implements RestResponseHandler {
	protected static InstaLogoApplication instaLogoApplication;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instaLogoApplication = (InstaLogoApplication) getApplicationContext();		
		
		// Replaces the default handler for every thread, not just this one; each onCreate installs
		// a fresh handler that replaces the previous one.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				String report = ErrorUtil.getErrorReport(e);
				String cause = ErrorUtil.getCause(e);
				String errorType = ErrorUtil.getExceptionType(e);
				String stacktrace = ErrorUtil.getStackTrace(e);
				Log.e("Report ::", report);
				
				ErrorMessage errorMessage = new ErrorMessage();
						
				Date errorTime = new Date();
				
				errorMessage.setMessage(report);
				errorMessage.setRecordDate(errorTime);
				errorMessage.setActive(true);
				errorMessage.setDevice(ErrorUtil.getDevice());
				errorMessage.setAndroidRelease(ErrorUtil.getAndroidRelease());
				errorMessage.setAndroidSdk(ErrorUtil.getSDK());
				errorMessage.setCause(cause);
				errorMessage.setStackTrace(stacktrace);
				errorMessage.setExceptionType(errorType);
				
				// The report reaches only the log before the process ends with status 0.
				System.exit(0);
			}
		});		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		instaLogoApplication.setCurrentActivity(this);
	}
	
	@Override
	protected void onPause() {
		
		clearReferences();
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy() {
		clearReferences();
		super.onDestroy();
	}
	
	private void clearReferences(){
	    Activity currActivity = instaLogoApplication.getCurrentActivity();
	    // The identity check stops an older activity, destroyed after a newer one has resumed,
	    // from clearing the newer one's registration.
	    if (currActivity != null && currActivity.equals(this))
	    	instaLogoApplication.setCurrentActivity(null);
	}

	
	protected void initViews() {
		
	}
	
	@Override
	public void handleHttpResponse(JsonObject resultData, RequestType requestType, Throwable throwable) {
		
	}
	
	@Override
	public void handleNotFoundResponse(RequestType requestType, Throwable throwable) {
		
	}
	
	@Override
	public void handleNotLoggedInResponse(RequestParams requestParams, RequestType requestType) {
		
	}
}
