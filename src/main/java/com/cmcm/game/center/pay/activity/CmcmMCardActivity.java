/*
 * Entry screen for a physical card charge tied to an existing transaction. onCreate reads the
 * transaction id, account label and token from the intent, builds the form and then wires the
 * buttons. Submit checks that both fields are non-empty and passes them, with handler, to
 * MyCardCharge.charge. Results come back to handler. what 2 stores the returned receipt against
 * the transaction and may show a success dialog. what 10 deletes the stored order and shows a
 * failure dialog built from the code in arg1.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.game.center.bean.OrderResult;
import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.mycard.business.CmcmFaileDialog;
import com.cmcm.game.center.mycard.business.MyCardCharge;
import com.cmcm.game.center.utils.IdentifierGetter;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.MyApplication;
import com.cmcm.game.center.utils.PropertiesUtil;

public class CmcmMCardActivity extends Activity {
	private static final String TAG = "CmcmMCardActivity";
	private TextView backCards, account;
	private EditText inputNumber, inputPassWord;
	private ImageView back;
	private Button submit;
	private Activity act;
	private String token, accountValue;
	private ProgressBar loadingBar;
	private OrderResult orderResult;
	private View contentView;
	/**
	 * Defaults to 0 when the intent has no transaction_id extra. The same value is used to charge,
	 * update and delete the order.
	 */
	private long transactionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		MyApplication.getInstance().addActivity(this);
		// Runs before setContentView in initView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		Intent intent = getIntent();
		if (intent != null) {
			transactionId = intent.getLongExtra("transaction_id", 0);
			accountValue = intent.getStringExtra("accountValue");
			LogUtils.v(TAG, "cards --- accountValue:"	+ "accountValue:" + "accountValue:" + accountValue);
			token = intent.getStringExtra("token");
			LogUtils.v(TAG, "实体卡：" + "transactionId" + transactionId);
			// Only whether a token is present is logged, never its value.
			LogUtils.v(TAG, "实体卡：" + "token" + (token != null ? "***" : null));
		}
		initView();
		// Must follow initView, because the listeners are attached to views that initView looks
		// up.
		onClick();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(act);
		contentView = inflater
				.inflate(IdentifierGetter.getIndentifier(act,
						"cmcm_game_center_pay_card_input", "layout"), null);
		account = (TextView) contentView.findViewById(IdentifierGetter
				.getIndentifier(act, "cmcm_pay_account", "id"));
		// Shows the localized account label followed directly by accountValue, with no separator.
		account.setText(act.getResources().getString(
				IdentifierGetter.getIndentifier(act,
						"cmcm_game_center_pay_account", "string"))
				+ accountValue);
		inputNumber = (EditText) contentView
				.findViewById(IdentifierGetter.getIndentifier(act,
						"cmcm_pay_inout_id", "id"));
		inputPassWord = (EditText) contentView
				.findViewById(IdentifierGetter.getIndentifier(act,
						"cmcm_pay_input_password", "id"));
		submit = (Button) contentView
				.findViewById(IdentifierGetter.getIndentifier(act,
						"cmcm_pay_submit", "id"));
		back = (ImageView) contentView
				.findViewById(IdentifierGetter.getIndentifier(act,
						"cmcm_pay_back", "id"));
		backCards = (TextView) contentView
				.findViewById(IdentifierGetter.getIndentifier(act,
						"cmcm_pay_cards", "id"));
		loadingBar = (ProgressBar) contentView
				.findViewById(IdentifierGetter.getIndentifier(act,
						"cmcm_loadingBar", "id"));
		setContentView(contentView);
	}

	/**
	 * Both back and backCards only finish the activity, returning to whichever screen launched it.
	 */
	private void onClick() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		backCards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empty input is rejected; whitespace and any other content are sent on
				// unchanged.
				if ("".equals(inputNumber.getText().toString())) {
					Toast.makeText(
							act,
							act.getResources().getString(
									IdentifierGetter
											.getIndentifier(
													act,
													"cmcm_game_center_pay_card_error",
													"string")), Toast.LENGTH_SHORT).show();
				} else if ("".equals(inputPassWord.getText().toString())) {
					Toast.makeText(
							act,
							act.getResources().getString(
									IdentifierGetter
											.getIndentifier(
													act,
													"cmcm_game_center_pay_pwd_error",
													"string")),
							Toast.LENGTH_SHORT).show();
				} else {
					// 发送实体卡充值请求
					MyCardCharge.charge(CmcmMCardActivity.this, handler,token, PropertiesUtil.get().getProperty("CLIENT_ID"), transactionId, inputNumber.getText().toString(), inputPassWord.getText().toString());
				}
			}
		});

	}

	/**
	 * Created while the activity is constructed, so it is bound to the main looper and the view
	 * updates below run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 shows the loading bar and 1 hides it; 2 and 10 carry an OrderResult in obj.
			switch (msg.what) {
			case 1:
				loadingBar.setVisibility(View.GONE);
				break;
			case 0:
				loadingBar.setVisibility(View.VISIBLE);
				loadingBar.bringToFront();
				break;
			case 2:
				orderResult = (OrderResult) msg.obj;
				if (orderResult != null) {
					String data = orderResult.getReceipt();
					LogUtils.v(TAG, "卡密支付成功 返回的支付回执 receipt:" + data);
					OrderTable bean = new OrderTable();
					// The receipt is written to the order row before it is checked, so an empty or
					// null receipt is stored too; only a non-empty one opens the success dialog.
					bean.setReceipt(data);
					bean.setTransactionId(transactionId);
					DBAction.updateOrderTable(bean);
					if ("".equals(data) || data == null) {
					} else {
						CmcmFaileDialog.buildpayDialog(act, "success", data,
								0);
					}
				}
				break;
			case 10:
				loadingBar.setVisibility(View.GONE);
				orderResult = (OrderResult) msg.obj;
				String erro_msg = orderResult.getMsg();
				String faile_flag = "faile";
				int errorCode = msg.arg1;
				// Both branches delete the order. Code 21008 passes 1 as the dialog's last
				// argument, while any other code is passed through as it is, so a code of 5
				// reaches the dialog as 5.
				if (errorCode == 21008) {
					LogUtils.v(TAG, "实体卡卡密支付失败 错误信息 错误原因 遇到风控问题");
					DBAction.delOrder(transactionId);
					CmcmFaileDialog.buildpayDialog(act, faile_flag, "", 1);
				} else{
					
					DBAction.delOrder(transactionId);
					LogUtils.v(TAG, "实体卡卡密支付失败 错误信息+错误码 描述" + erro_msg + "errorCode:" + errorCode);
					CmcmFaileDialog.buildpayDialog(act, faile_flag, "", errorCode);
				}
					break;
			}
		}
	};

}
