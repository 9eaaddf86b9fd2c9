/*
 * Bridges a Unity game to the CmcmGame SDK and a set of analytics and ad trackers inside the Unity
 * player activity. onCreate initializes the SDK with this activity as its callback, then starts
 * each tracker. The lifecycle overrides forward resume, pause, start, stop, destroy and back-key
 * events to the trackers that need them. Public methods such as login, logout, pay, consume and
 * upLoadLogin post their SDK calls to the UI thread, and the SDK's callbacks answer by sending
 * named messages to the Unity object MsgLBObj. The everLogined flag, set when login runs, gates
 * whether repaired orders are passed on to Unity.
 */
package com.ixtetra.sgzs.lb;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.avazu.tracking.AvazuTracking;
import com.chartboost.sdk.Chartboost;
import com.cmcm.game.center.CmcmCallBack;
import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.utils.CallBackCode;
import com.facebook.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.inmobi.analytics.InMobiAnalytics;
import com.inmobi.commons.InMobi;
import com.millennialmedia.android.MMSDK;
import com.mobileapptracker.MobileAppTracker;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import it.partytrack.sdk.Track;

import java.util.Hashtable;
import java.util.List;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the CmcmCallBack for every CmcmGame call below that takes one, so all SDK results
 * arrive at the overrides at the end of the class.
 */
public class MainActivityLB extends UnityPlayerActivity  implements CmcmCallBack{
	

	private final String TAG = "sgzs";	
	// 以下为传递到Unity端的消息名称
	private static final String UnityMsgObj = "MsgLBObj";	
	/**
	 * Method names invoked on the Unity object; OnCancelLogin is reused for login errors, failed
	 * token parsing and logout.
	 */
	private final String LoginSuccess = "OnLoginSuccess";
	private final String LoginCancel = "OnCancelLogin";
	private final String PaySuccess = "OnPaySuccess";
	private final String PayFailed = "OnPayFailed";
	private final String RepaireOrder = "OnRepaireOrder";
	/**
	 * Set to true on the UI thread when login is started, not when it succeeds; repairOrder
	 * forwards receipts only once this is true, so orders repaired before any login call are only
	 * logged.
	 */
	private boolean everLogined = false;	
		
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
        // Runs first so the SDK holds this activity as its callback before any later CmcmGame
        // call.
        CmcmGame.getInstance().init(this, "release", this);     
		
        //Facebook功能分析SDK
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
        
		//TalkingData 
		TalkingDataAppCpa.init(this, "YOUR_TALKINGDATA_APP_ID", "GooglePlay");		
		
		//MM
        MMSDK.initialize(this);
        MMSDK.trackConversion(this, "YOUR_MM_GOAL_ID");
        
        //inmobi
        InMobi.initialize(this, "YOUR_INMOBI_APP_ID");
      
        //chartboost
        Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");  
        // Called after startWithAppId, and matched by the onStart, onResume, onPause, onStop and
        // onDestroy forwarding further down.
        Chartboost.onCreate(this);
        Chartboost.setImpressionsUseActivities(false);
        
        //Avazu
        AvazuTracking.getInstance(this).reportAppDownloadGoal("uniqid", 0);
        
        //MobileAppTracker
        MobileAppTracker.init(getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
        // Kept in a field so onResume can measure sessions; onResume skips that step while the
        // field is null.
        mobileAppTracker = MobileAppTracker.getInstance();
        
    	//tapjoy
    	Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
    	connectFlags.put("enable_logging", "true");
        // Both notifier callbacks are empty, so connection success or failure has no effect here.
        TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY", connectFlags, new TapjoyConnectNotifier()
        {
            @Override
            public void connectSuccess()
            {}
            
            @Override
            public void connectFail()
            {}
        });
        
       try {
			// The receiver returns false from both retrieve and finalizeOnError; an exception from
			// initialization is printed and shown as a long toast, and onCreate carries on.
			Factory.initialize(
					this,
					new Receiver() {

						@Override
						public boolean retrieve(int amount, Offer offer) {
						
							return false;
						}

						@Override
						public boolean finalizeOnError(Offer offer) {
							return false;
						}
					}, "YOUR_METAPS_APP_ID", 0

			);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();

		}
       
       // Debug mode is switched off before start is called.
       Track.setDebugMode(false);
		
       Track.start(this,  0, "YOUR_PARTYTRACK_APP_KEY");		
    }
    
    // Google Ads conversion tracking
	public void trackPlayerCreate(String playerName){      
        // Sends a create_role conversion under its own id, carrying the player name.
        AdWordsConversionReporter.reportWithConversionId
        (getApplicationContext(),"100001","create_role", playerName, true);
    }
	
	/**
	 * Called from paySuccess with the whole SDK info string, not just the extracted receipt.
	 */
	public void trackPlayerPurchase(final String receipt){
	        	 AdWordsConversionReporter.reportWithConversionId
	             (getApplicationContext(),"100002","pay", receipt, true);
    }
	
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Only the back key gets extra handling; every key, back included, still goes on to the
       // Unity activity's own handling.
       switch (keyCode) {
          case KeyEvent.KEYCODE_BACK:
             // Back button was pressed
             // Notify the plugin through the onBackPressed() method
             Chartboost.onBackPressed();
             break;
       }
       return super.onKeyDown(keyCode, event);
    }
	
    //mobileAppTracker 
    private MobileAppTracker mobileAppTracker = null;
	@Override
	protected void onResume() {
		super.onResume();	
		
		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");		
        Chartboost.onResume(this);
        
        if(mobileAppTracker != null){
	   		mobileAppTracker.setReferralSources(this);
			mobileAppTracker.measureSession();		
        }		
		
    	// Auto-refresh is turned on here and off again in onPause, so display ads refresh only
    	// while the activity is in the foreground.
    	TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
		TapjoyConnect.getTapjoyConnectInstance().appResume();	
		
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this, "YOUR_FACEBOOK_APP_ID");
        Chartboost.onPause(this);
        TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
        TapjoyConnect.getTapjoyConnectInstance().appPause();
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventsLogger.deactivateApp(this, "YOUR_FACEBOOK_APP_ID");
        Chartboost.onDestroy(this);    
        // Ends the SDK session after the other trackers have been told the activity is going away.
        CmcmGame.getInstance().exit(this); 
    }
	
    @Override
    protected void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();        
        Chartboost.onStop(this);
    }
    
	public void login(){
		// The SDK call is posted to the UI thread and this method returns at once; the outcome
		// arrives later through loginSuccess or loginError.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CmcmGame.getInstance().login(MainActivityLB.this, "login", MainActivityLB.this);
				everLogined = true;
			}
		});
	}	
	
	public void logout(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CmcmGame.getInstance().logout(MainActivityLB.this, MainActivityLB.this);
			}
		});
	}
	public void pay(final int payType, final String productId, final String profile){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// For payType 1 the product id is replaced by an empty string; every other type
				// passes productId through. Example: pay(1, "gold", p) sends "" while pay(2,
				// "gold", p) sends "gold".
				if(payType == 1)
				{
					CmcmGame.getInstance().pay(MainActivityLB.this, payType, "", profile, MainActivityLB.this);	
				}
				else
				{
					CmcmGame.getInstance().pay(MainActivityLB.this, payType, productId, profile, MainActivityLB.this);	
				}
			}
		});
	}
	
	public void consume(final long transactionId){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e(TAG, "try consume : " +  transactionId);
				CmcmGame.getInstance().consume(MainActivityLB.this, transactionId, MainActivityLB.this);
			}
		});
	}
	
	// 添加上报TalkingData数据统计接口和SponsorPay
	public void upLoadRegister(final String jsonStr)
	{
        	// Posted to the UI thread like the SDK calls, passing the JSON string through
        	// unchanged.
        	runOnUiThread(new Runnable() {
        		
        		@Override
        		public void run() {
             	   TalkingDataAppCpa.onRegister(jsonStr);
            	}
            });
	}
	 
	public void upLoadLogin(final String jsonStr)
	{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {			
					// Each login report first asks the SDK to repair orders, whose result reaches
					// repairOrder; the same JSON string then goes to the TalkingData login event
					// and as SponsorPay's second argument, and an InMobi analytics session is
					// started by hand.
					CmcmGame.getInstance().repair(MainActivityLB.this, MainActivityLB.this);
	    			TalkingDataAppCpa.onLogin(jsonStr);
	    			
	    			SponsorPay.start("YOUR_SPONSORPAY_APP_ID", jsonStr, null, MainActivityLB.this);
	    			
	    			//inmobi
	    			InMobiAnalytics.startSessionManually();
				}	
			});
	}
	
	@Override
	public void badNetWork(final int code, final String msg) {
		// The SDK reports a network failure on its request thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The toast is posted to the UI thread, while the log line below runs at once on
				// the calling thread.
				Toast.makeText(MainActivityLB.this, "code:" + code + "msg:" + msg, Toast.LENGTH_SHORT).show();
			}
		});
		Log.d(TAG, "bad net work code :" +  code + "msg:" + msg);
	}

	@Override
	public void loginType(int loginType, final String userID) {
	}

	@Override
	public void loginError(int code, String msg) {
		// A login error reaches Unity as a cancel, the same message logout sends.
		Toast.makeText(this, "code:" + code + "msg:" + msg, Toast.LENGTH_SHORT).show();
		//Unity 游戏回调。
		UnityPlayer.UnitySendMessage(UnityMsgObj, LoginCancel,"cancel");	
		
		Log.e(TAG, "Login Info Error! msg=" + msg );
	}

	@Override
	public void loginSuccess(int type, final String token, final String info) {
		try {				
			// The token argument is itself JSON and only its "token" field goes to Unity. Example:
			// {"token":"abc"} sends OnLoginSuccess with abc. Malformed JSON, or a missing "token"
			// field (which throws at the log line), lands in the catch and Unity gets
			// OnLoginCancel instead.
			JSONObject jsonToken = (JSONObject) new JSONTokener(token).nextValue();
			Log.e(TAG, "token received, length " + jsonToken.getString("token").length());
			if(jsonToken.has("token"))
			{				
				//Unity 游戏回调。
				UnityPlayer.UnitySendMessage(UnityMsgObj, LoginSuccess,jsonToken.getString("token"));
			}
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage(UnityMsgObj, LoginCancel,"cancel");	
			Log.e(TAG, "Login Info Error! msg=" + info + ", info=" + token );
			e.printStackTrace();
		}
	}

	@Override
	public void logout(int code, String msg) {
		//Unity 游戏回调。
		UnityPlayer.UnitySendMessage(UnityMsgObj, LoginCancel,"cancel");	
		Log.d(TAG, "logout :" +  code + "msg:" + msg);
	}

	@Override
	public void payError(int code, String msg) {		
		Log.d(TAG, "pay error :" +  code + "msg:" + msg);
		// GP_CANT_USE errors are only logged; every other error code reaches Unity as OnPayFailed.
		if(code != CallBackCode.GP_CANT_USE)
		{
			//Unity 游戏回调。
			UnityPlayer.UnitySendMessage(UnityMsgObj, PayFailed, "pay cancel");		
		}        
	}

	@Override
	public void paySuccess(int type, final String info, String msg) {
		// The conversion is reported before the JSON is parsed, so it is sent even when info holds
		// no receipt.
		trackPlayerPurchase(info);
        
		Log.d(TAG, "pay success :code: "  + type + "msg:" + msg + "receipt:" + info);
		try {				
			// Only the "receipt" field goes to Unity; if it is missing nothing is sent, and a
			// parse failure is only printed, so in those cases Unity hears neither success nor
			// failure.
			JSONObject jsonInfo = new JSONObject(info);
			if(jsonInfo.has("receipt"))
			{
				//Unity 游戏回调。
                UnityPlayer.UnitySendMessage(UnityMsgObj, PaySuccess, jsonInfo.getString("receipt"));		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}					
	}

	@Override
	public void removeOrder(int code, String transactionId) {
		// Only logged; nothing is forwarded to Unity.
		Log.d(TAG, "remove order :" +  code + "msg:" + transactionId);    
	}

	@Override
	public void repairOrder(int code, List<String> transactionList, String jsonChargeInfoStr) {
		Log.d(TAG, "repair order:" +  code + "orderList:" + transactionList.size());
		// Receipts go to Unity one message each, and only after login has been called in this
		// activity; an empty list sends nothing.
		if(transactionList.size() > 0 && everLogined)
        {
        	for (String receipt : transactionList) {
        		Log.e(TAG, "put receipt -> " + receipt);
        		//Unity 游戏回调。
                UnityPlayer.UnitySendMessage(UnityMsgObj, RepaireOrder, receipt);	
            }
        }	
	}
}
