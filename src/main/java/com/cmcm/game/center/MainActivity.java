/*
 * Demo Activity that exercises CmcmGame: it initialises the SDK in release mode, maps each button
 * to one CmcmGame call and passes itself as the callback, so results appear as a Toast and a log
 * line. Pay and consume read numbers from text fields and show the field's hint when parsing
 * fails. For order repair it posts each returned receipt to a verify endpoint on its own thread
 * and forwards the verified transaction id to handler. onDestroy calls exit to unregister the
 * receiver that init registered on this Activity.
 */
package com.cmcm.game.center;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener, CmcmCallBack {

	private static final String TAG = "MainActivity";
	
	private Button login, fastLogin, logout, pay, isfastlogin, consume; 
	
	private EditText payType, productid, removeOrderId;
	
	/**
	 * Set to this Activity in onCreate; this class never reads it.
	 */
	public static CmcmCallBack cc;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cmcm_game);
		// init runs before the views are looked up, with this Activity as both context and
		// callback; exit in onDestroy must use the same instance.
		CmcmGame.getInstance().init(this, "release", this);
		
		cc = this;
		
		login = (Button) findViewById(R.id.login);
		
		fastLogin = (Button) findViewById(R.id.fastlogin);
		
		logout = (Button) findViewById(R.id.logout);
		
		pay = (Button) findViewById(R.id.pay);
		
		isfastlogin = (Button) findViewById(R.id.isfastlogin);
		
		consume = (Button) findViewById(R.id.consume);
		
		consume.setOnClickListener(this);
		
		fastLogin.setOnClickListener(this);
		
		login.setOnClickListener(this);
		
		logout.setOnClickListener(this);
		
		pay.setOnClickListener(this);
		
		isfastlogin.setOnClickListener(this);

		payType = (EditText) findViewById(R.id.cmcm_input_pay_type);
		
		productid = (EditText) findViewById(R.id.cmcm_input_pay_id);
		
		removeOrderId = (EditText) findViewById(R.id.remove_orderid);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.login:
			//登录接口
			CmcmGame.getInstance().login(this, "demostate", this);
			break;
		case R.id.logout:
			//登出接口
			CmcmGame.getInstance().logout(this, this);
			break;
		case R.id.fastlogin:
			CmcmGame.getInstance().fastLogin(this, "demostate", this);
			break;
		case R.id.pay:
			//当前支付方式
			String pay_type = payType.getText().toString();
			//商品id
			String product_id = productid.getText().toString();
			// An empty or non-numeric pay type throws NumberFormatException, caught below to show
			// the field's hint instead of calling pay; a number such as 9 reaches pay and starts
			// nothing there.
			try {
				CmcmGame.getInstance().pay(this, Integer.parseInt(pay_type), product_id, "32", this);
			} catch (NumberFormatException e) {
				Toast.makeText(this, payType.getHint(), Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.isfastlogin:
			CmcmGame.getInstance().isFastLogin(this, this);
			break;
		case R.id.consume:
			try {
				// Same parsing rule as pay; a parsed 0 is passed on, and consume then skips it
				// without a callback.
				CmcmGame.getInstance().consume(this, Long.parseLong(removeOrderId.getText().toString()), this);
			} catch (NumberFormatException e) {
				Toast.makeText(this, removeOrderId.getHint(), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			// Only the six buttons registered in onCreate route here, so any other view id is
			// rejected.
			throw new IllegalArgumentException("我很奇怪丫是咋走到这个分支的哦也");
		}
	}
	
	public static void main(String[] args) {

	}

	@Override
	public void removeOrder(int errorCode, String msg) {
		// Shown directly, unlike loginType and badNetWork, so this and the other direct Toast
		// callbacks must arrive on the main thread.
		Toast.makeText(this, "code:"+errorCode+"msg:"+msg, Toast.LENGTH_SHORT).show();
		LogUtils.v(TAG,
				"remove order :"+errorCode+"msg:"+msg);
	}

	@Override
	public void loginSuccess(int errorCode, String token, String msg) {
		// The token argument goes into the Toast but not into the log line.
		Toast.makeText(this, "code:"+errorCode+"msg:"+msg+"token:"+token, Toast.LENGTH_SHORT).show();
		LogUtils.v(TAG,
				"login success :code: "+errorCode+"msg:"+msg);
	}

	@Override
	public void loginError(int errorCode, String msg) {
		Toast.makeText(this, "code:"+errorCode+"msg:"+msg, Toast.LENGTH_SHORT).show();
		LogUtils.v(TAG,
				"login error :"+errorCode+"msg:"+msg);
	}
	
	@Override
	public void loginType(final int errorCode, final String msg) {
		// The login type arrives on the request's thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, "code:"+errorCode+"msg:"+msg, Toast.LENGTH_SHORT).show();
			}
		});
		LogUtils.v(TAG, "login type :"+errorCode+"msg:"+msg);
	}

	@Override
	public void logout(int erroCode, String msg) {
		Toast.makeText(MainActivity.this, "code:"+erroCode+"msg:"+msg, Toast.LENGTH_SHORT).show();
		LogUtils.v(TAG, "logout :"+erroCode+"msg:"+msg);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, releasing the receiver init registered on this Activity.
		CmcmGame.getInstance().exit(this);
		
	}

	@Override
	public void paySuccess(int errorCode, String receipt, String msg) {
		Toast.makeText(MainActivity.this, "code:"+errorCode+"msg:"+msg+"receipt:"+receipt, Toast.LENGTH_SHORT).show();
		LogUtils.v(TAG,
				"pay success :code: "+errorCode+"msg:"+msg+"receipt:"+receipt);
	}

	@Override
	public void payError(int errorCode, String msg) {
		Toast.makeText(MainActivity.this, "code:"+errorCode+"msg:"+msg, Toast.LENGTH_SHORT).show();
		LogUtils.v(TAG,
				"pay error :"+errorCode+"msg:"+msg);
	}

	@Override
	public void badNetWork(final int errorCode, final String msg) {
		// A network failure arrives on the request's thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, "code:"+errorCode+"msg:"+msg, Toast.LENGTH_SHORT).show();
			}
		});
		LogUtils.v(TAG,
				"bad net work code :"+errorCode+"msg:"+msg);
	}

	@Override
	public void repairOrder(int errorCode, List<String> orderList, String msg) {
		LogUtils.v(TAG,
				"补单:"+errorCode+"orderList:"+orderList.size());
		// One thread per receipt, so receipts are verified concurrently and finish in no fixed
		// order.
		for (final String temp : orderList) {
			LogUtils.v(TAG,
					"补单返回的回执:"+temp);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						//客户端去验证
						HttpUtils.Response resp = HttpUtils.postAdd("https://pay.example/1/api/verify", temp);	
						//网络连接成功
						if (resp != null && resp.code == 200) {
							
							// Only an HTTP 200 response with ret equal to 1 is read further; a
							// missing data, receipt or transaction_id key throws and lands in the
							// catch below.
							JSONObject ret = JSONParser.buildJSON(resp.body);
							// 验证成功
							if (ret.getInt("ret") == 1) {
								LogUtils.v(TAG,
										"客户端验证回执信息");
								
								JSONObject data = ret.getJSONObject("data");
								
								JSONObject receipt = data.getJSONObject("receipt");
								
								long orderid = receipt.getLong("transaction_id");
								LogUtils.v(TAG,
										"客户端验证回执信息 订单号："+orderid);
								
								// The order id goes to handler with what 0, moving it from this
								// worker thread to the handler's thread.
								Message msg = new Message();
								msg.obj = orderid;
								msg.what = 0;
								handler.sendMessage(msg);
								
							}
							
						} else {
							//网络连接失败
							LogUtils.v(TAG, "网络连接失败");
						}
					} catch (Exception e) {
						LogUtils.v(TAG, "客户端验证回执信息遇到问题");
						e.printStackTrace();
					}
					
				}
			}).start();
			
		}
		
		
	}

}
