package com.cmcm.game.center.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cmcm.game.center.bean.OrderResult;
import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.mycard.business.CheckOrderResult;
import com.cmcm.game.center.mycard.business.CmcmFaileDialog;
import com.cmcm.game.center.utils.ContantsHolder;
import com.cmcm.game.center.utils.IdentifierGetter;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.MyApplication;
import com.cmcm.game.center.utils.PropertiesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

/**
 * 有关cardwebActivity的加载界面
 */
public class CmcmWebActivity extends Activity {

	private ProgressBar loadingBar;
	private WebView wv;
	private Activity act;
	private View contentView;
	private String token;
	/**
	 * Defaults to 0 when the Intent has no "transactionId" extra; it is the key for every DBAction
	 * update or delete in this activity.
	 */
	private long transactionId;
	/**
	 * POST payload source, filled only for pay type 4 and left null for every other pay type.
	 */
	private String data;
	private OrderResult orderResult;
	
	private static final String TAG = "CmcmWebActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		act = this;
		MyApplication.getInstance().addActivity(this);
		Intent intent = act.getIntent();
		transactionId = intent.getLongExtra("transactionId", 0);
		token = intent.getStringExtra("token");
		LogUtils.v(TAG, "跳转mycard支付 transaction_id:" + transactionId);
		// The token itself is never logged; only "***" or null shows whether one was supplied.
		LogUtils.v(TAG, "跳转mycard支付 token:" + (token != null ? "***" : null));
		int payType = intent.getIntExtra("payType", 0);
		// 4 = gash支付，以POST方式提交data
		if(payType == 4){
			// Pay type 4 reads the extra "redirectUri" while the other branch reads
			// "redirect_uri"; each spelling must match what the launching code puts in the Intent.
			String gashUrl = intent.getStringExtra("redirectUri");
			data = intent.getStringExtra("data");
			LogUtils.v(TAG, "gash下单跳转成功 data:" + data);
			initLayout(act, gashUrl, 4);
		}else{
			String redirect_uri = intent.getStringExtra("redirect_uri");
			LogUtils.v(TAG, "跳转mycard支付 redirect_uri:" + redirect_uri);
			initLayout(act, redirect_uri, payType);
		}
		
	}
	
	/**
	 * Message codes: 0 shows the loading bar, 1 hides it, 2 carries an OrderResult in obj, 3
	 * carries a failure code in arg1. The no-argument Handler constructor binds it to the looper
	 * of the thread that creates the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 开始
				loadingBar.setVisibility(View.VISIBLE);
				loadingBar.bringToFront();
				break;
			case 1:
				// 结束
				loadingBar.setVisibility(View.GONE);
				break;
			case 2:
				String buy_ret_state = "success";
				// A null obj skips both the database write and the dialog.
				orderResult = (OrderResult)msg.obj;
				if (orderResult != null) {
					try {
						String receipt = orderResult.getReceipt();
						LogUtils.v(TAG, "第三方支付成功成功 获取回执 receipt:" + receipt);
						OrderTable bean = new OrderTable();
						bean.setTransactionId(transactionId);
						bean.setReceipt(receipt);
						// The receipt is stored against transactionId before the success dialog is
						// built, so the row is updated even if building the dialog throws.
						DBAction.updateOrderTable(bean);
						CmcmFaileDialog.buildpayDialog(act, buy_ret_state, receipt, 2000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				//充值失败
				loadingBar.setVisibility(View.GONE);
				String buy_ret_state3 = "faile";
				// Trace: arg1 21009 or 21019 deletes the order and falls through to the dialog
				// with last argument 0. 21008 keeps the order, shows the dialog with 1 and breaks
				// early. Any other code keeps the order and shows the dialog with 0.
				int errorRet = msg.arg1;
				if(errorRet == 21009 || errorRet == 21019){
					DBAction.delOrder(transactionId);
				}else if(errorRet == 21008){
					CmcmFaileDialog.buildpayDialog(act, buy_ret_state3, "", 1);
					break;
				}
				CmcmFaileDialog.buildpayDialog(act, buy_ret_state3, "", 0);
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@SuppressLint({ "unlocked", "SetJavaScriptEnabled", "NewApi" })
	private void initLayout(Activity act, String url, int payType) {
		LayoutInflater inflater = LayoutInflater.from(act);
		contentView = inflater.inflate(IdentifierGetter.getIndentifier(act,
				"cmcm_game_center_web", "layout"), null);
		loadingBar = (ProgressBar) contentView.findViewById(IdentifierGetter.getIndentifier(act,
						"cmcm_loadingBar", "id"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		wv = (WebView) contentView.findViewById(IdentifierGetter.getIndentifier(act,
				"cmcm_webview", "id"));
		/**
		 * webview的配置
		 */
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wv.getSettings().setDefaultTextEncodingName("utf-8");
		wv.setBackgroundColor(0xE6FFFFFF);
		wv.requestFocus(View.FOCUS_DOWN);
		wv.requestFocusFromTouch();
		wv.getSettings().setUseWideViewPort(false);
		wv.getSettings().setSupportZoom(false);
		wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		// The WebView stays hidden until onPageFinished shows it, so only the loading bar is
		// visible while the first page loads.
		wv.setVisibility(View.GONE);
		act.setContentView(contentView);
		if(payType == 4){
			try {
				// Form-encodes the body as data=<value>; URLEncoder turns, for example, "a b&c"
				// into "a+b%26c".
				String postData = "data=" + URLEncoder.encode(data, "UTF-8");
				LogUtils.v(TAG, "post data = " + data);
				wv.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
		}else{
			wv.loadUrl(url);
		}
		wv.setWebViewClient(mWebViewClient);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.v(TAG, "webview加载的url:" + url);
			boolean isSucess = true;
			if (url.startsWith("cmcm://pay")) {
				Uri uri = Uri.parse(url);
				String ret = uri.getQueryParameter("ret");
				LogUtils.i(TAG, "ret:" + ret);
					try {
						/**
						 * 1支付成功，处理状态中(后续用订单查询确定是否成功) 21019 获取多次授权码 21009 订单错误
						 * 02选择支付方式 
						 * 21008 用户点错误面 
						 * 2获取授权码失败 
						 * 99其他未定义错误
						 */
						if ("1".equals(ret)) {
							// ret 1 is not a final outcome. The order is checked with the stored
							// token, the configured client id and transactionId as text, and
							// handler is passed so the check can report back through message codes
							// 2 and 3.
							CheckOrderResult
									.checkOrder(
											CmcmWebActivity.this,
											handler,
											token,
											PropertiesUtil.get().getProperty(ContantsHolder.KEY_CLIENT_ID),
											String.valueOf(transactionId));
						}else if("21008".equals(ret)){
							//直接退出
							DBAction.delOrder(transactionId);
							String buy_ret_state = "faile";
							CmcmFaileDialog.buildpayDialog(act, buy_ret_state, "", 1);
						}else {
							// 支付失败 
							LogUtils.i(TAG, "支付失败");
							// The parsed ret code goes to the dialog before the order is deleted.
							// If ret is null or not numeric, parseInt throws, the catch below
							// absorbs it, and the order stays in the database.
							String buy_ret_state = "faile";
							CmcmFaileDialog.buildpayDialog(act, buy_ret_state,
									"", Integer.parseInt(ret));
							DBAction.delOrder(transactionId);
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else {
				isSucess = false;
			}
			return isSucess;
		}
	
		@Override
	      public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingBar.bringToFront();
				// Runs on every page start, including redirects inside the payment flow;
				// onPageFinished hides the bar again.
				loadingBar.setVisibility(View.VISIBLE);
	      }
	
		 @Override
	      public void onPageFinished(WebView view, String url) {
			loadingBar.setVisibility(View.GONE);
			wv.setVisibility(View.VISIBLE);
	      } 
		 
		 @Override 
		 public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
		     // A certificate error cancels the load rather than proceeding past it.
		     handler.cancel();
		 }
	};
}
