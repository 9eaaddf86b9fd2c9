/*
 * Loading screen that starts a Google Play purchase. onCreate reads the token, productId and
 * payload from the launching intent and shows the loading layout. It then hands handler to
 * GooglePlayOrder.order along with the CLIENT_ID property. Messages on handler either toggle the
 * progress bar or, for what 3, record the new order's transaction id in the database and open
 * CmcmGpActivity for it.
 */
package com.cmcm.game.center.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.cmcm.game.center.bean.OrderResult;
import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.google.business.CmcmGpActivity;
import com.cmcm.game.center.google.business.GooglePlayOrder;
import com.cmcm.game.center.utils.IdentifierGetter;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.MyApplication;
import com.cmcm.game.center.utils.PropertiesUtil;

public class CmcmBillingActivity extends Activity {
	private static final String TAG = "CmcmPayDialog";
	private Activity act;
	private ProgressBar loadingBar;
	private String productId;
	private String token;
	private String payload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView in initView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		MyApplication.getInstance().addActivity(this);
		this.act = this;
		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		productId = intent.getStringExtra("productId");
		payload = intent.getStringExtra("payload");
		// initView runs before the order starts, so loadingBar exists when the first message
		// arrives.
		initView();
		GooglePlayOrder.order(CmcmBillingActivity.this, handler, token, PropertiesUtil.get().getProperty("CLIENT_ID"), productId, payload);
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(act);
		View contentView = inflater.inflate(IdentifierGetter.getIndentifier(
				act, "cmcm_game_center_pay_loading", "layout"), null);
		loadingBar = (ProgressBar) contentView
				.findViewById(IdentifierGetter.getIndentifier(act,
						"cmcm_loadingBar", "id"));
		act.setContentView(contentView);

	}
	/**
	 * Created while the activity is constructed, before onCreate, so it is bound to the main
	 * looper and is already non-null when passed to GooglePlayOrder.order.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 shows the bar, 1 hides it and 3 carries an OrderResult in obj; any other
			// value is ignored.
			switch (msg.what) {
			case 1:
				loadingBar.setVisibility(View.GONE);
				break;
			case 0:
				loadingBar.setVisibility(View.VISIBLE);
				loadingBar.bringToFront();
				break;
			case 3:
				OrderResult orderResult = (OrderResult) msg.obj;
				if(orderResult != null){
					long orderId = orderResult.getTransactionId();
					OrderTable bean = new OrderTable();
					bean.setTransactionId(orderId);
					// The row is inserted even when the id is 0; only opening CmcmGpActivity
					// depends on a non-zero id.
					DBAction.addOrderTabel(bean);
					LogUtils.v(TAG, "google play order id:" + orderId);
					if (orderId != 0) {
						Intent intent = new Intent(CmcmBillingActivity.this,
								CmcmGpActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("productId", productId);
						act.startActivity(intent);
					}
				}
				break;
			}
		}
	};
}
