/*
 * Shows the game center's login page in a WebView and reports the outcome through
 * CmcmGame.callBack. onCreate picks the page from the intent's loginType: 1 login, 2 fast login, 3
 * bind, and 4 a login-type query that loads no page. The WebViewClient catches the redirect to the
 * LOGIN_CALLBACK address and passes its access_token to VerifyToken along with this activity's
 * handler. handleMessage then shows the loading bar or closes the page. The done flag is set when
 * a token arrives or the handler closes the page; onDestroy reads it to decide whether leaving
 * counts as a cancelled login.
 */
package com.cmcm.game.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cmcm.game.center.account.AccountLogin;
import com.cmcm.game.center.account.GetLoginType;
import com.cmcm.game.center.account.VerifyToken;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.ContantsHolder;
import com.cmcm.game.center.utils.IdentifierGetter;
import com.cmcm.game.center.utils.IframeUtils;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.PropertiesUtil;

/**
 * 登录页面：loginType 1 登录，2 快速登录，3 绑定账号，4 查询登录方式。
 * 登录页跳转到LOGIN_CALLBACK时取出access_token并验证。
 */
public class CmcmActivity extends Activity {

	private static final String TAG = "CmcmActivity";

	private WebView webView;
	private ProgressBar loadingBar;
	/**
	 * Read once in onCreate; any value outside 1 to 4 loads nothing, and onDestroy reads it again
	 * so that type 4 never reports a cancel.
	 */
	private int loginType;
	// 已收到token或已回调，离开页面时不再回调loginError
	private boolean done;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(this).inflate(
				IdentifierGetter.getIndentifier(this, "cmcm_game_center", "layout"), null);
		webView = (WebView) contentView.findViewById(IdentifierGetter
				.getIndentifier(this, "cmcm_webview", "id"));
		loadingBar = (ProgressBar) contentView.findViewById(IdentifierGetter
				.getIndentifier(this, "cmcm_loadingBar", "id"));
		setContentView(contentView);
		IframeUtils.calculateSize(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(webViewClient);

		// state is only passed to the login and fast-login addresses, and the token extra is only
		// read for type 4.
		String state = getIntent().getStringExtra("state");
		loginType = getIntent().getIntExtra("loginType", 0);
		switch (loginType) {
		case 1:
			webView.loadUrl(AccountLogin.login(state));
			break;
		case 2:
			webView.loadUrl(AccountLogin.fastLogin(this, state));
			break;
		case 3:
			webView.loadUrl(AccountLogin.bind(this));
			break;
		case 4:
			GetLoginType.loginType(this, handler, getIntent().getStringExtra("token"));
			break;
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.v(TAG, "webview加载的url:" + url);
			String callback = PropertiesUtil.get().getProperty(ContantsHolder.KEY_LOGIN_CALLBACK);
			// Returning false lets the WebView load every other address itself; a missing callback
			// property means nothing is intercepted.
			if (callback == null || !url.startsWith(callback)) {
				return false;
			}
			// 回调地址的fragment形如 access_token=xxx&state=xxx
			String token = Uri.parse("?" + Uri.parse(url).getFragment()).getQueryParameter("access_token");
			// The fragment is read as a query by prefixing "?", so "#access_token=abc&state=s"
			// gives "abc", and a missing fragment gives a null token. done is set before verifying
			// so that closing the page mid-check does not report a cancel.
			done = true;
			VerifyToken.verify(handler, CmcmActivity.this, token);
			// Returning true keeps the WebView from loading the callback address itself.
			return true;
		}
	};

	/**
	 * 0 显示加载框；1 obj为token时回调登录成功并关闭，无token时(网络失败已回调)直接关闭；2 隐藏加载框并关闭
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				loadingBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				done = true;
				// A null obj means there is no token, so the success callback is skipped and the
				// page only closes.
				if (msg.obj != null) {
					CmcmGame.callBack.loginSuccess(CallBackCode.SUCCESS,
							JSONParser.buildCallBackJson("token", (String) msg.obj), "登录成功");
				}
				finish();
				break;
			case 2:
				done = true;
				loadingBar.setVisibility(View.GONE);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 未取得token就离开页面，视为取消登录
		if (!done && loginType != 4) {
			// Type 4 only queries the login type and has no login to cancel, so it is excluded
			// above.
			CmcmGame.callBack.loginError(CallBackCode.LOGIN_ERROR, "用户取消登录");
		}
	}
}
