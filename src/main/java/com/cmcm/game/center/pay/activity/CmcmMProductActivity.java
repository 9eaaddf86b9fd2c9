/*
 * Shows the products that can be bought with one payment type and opens the payment screen for the
 * tapped product. onCreate reads token, payload and payType from the launching Intent, builds the
 * view, wires the back controls, then hands the handler to GetProductList to fetch the products.
 * Results come back as handler messages: what 0 shows the loading bar, 1 hides it, and 2 hides it
 * and binds a non-empty list. A tapped item starts CmcmMcActivity with its productId and the same
 * token, payload and payType.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.game.center.bean.ProductBean;
import com.cmcm.game.center.mycard.business.GetProductList;
import com.cmcm.game.center.mycard.business.ProductListAdapter;
import com.cmcm.game.center.utils.IdentifierGetter;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.MyApplication;

import java.util.List;

/**
 * 产品列表
 */
public class CmcmMProductActivity extends Activity {

	private static final String TAG = "CmcmMProductActivity";

	private ListView productList;
	private ProductListAdapter adapter;
	private ImageView imgBack;
	private TextView tvBack;
	private TextView productText;
	private ProgressBar loadingBar;
	private String token;
	private String payload;
	/**
	 * Raw value from the Intent, 0 when absent; it goes unchanged to the adapter and the next
	 * activity.
	 */
	private int payType;
	private Activity act;

	/** 通知UI线程改变数据操作 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 隐藏
				loadingBar.setVisibility(View.GONE);
				break;
			case 2:

				loadingBar.setVisibility(View.GONE);
				// Unchecked cast of msg.obj; a null or empty list leaves the ListView with no
				// adapter and no item click listener.
				List<ProductBean> list = (List<ProductBean>) msg.obj;

				if (list != null && list.size() != 0) {
					LogUtils.v(TAG,"产品列表个数:"+list.size());
					adapter = new ProductListAdapter(act, list , payType);
					productList.setAdapter(adapter);
					// The click listener is attached only after an adapter exists, so items become
					// clickable once a list arrives.
					listItem();
				}
				break;
			case 0:
				loadingBar.setVisibility(View.VISIBLE);
				loadingBar.bringToFront();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		MyApplication.getInstance().addActivity(this);
		// This must run before setContentView in initView, because Android rejects window features
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		payload = intent.getStringExtra("payload");
		payType = intent.getIntExtra("payType", 0);
		
		LogUtils.v(TAG, "产品列表 token:" + (token != null));
		LogUtils.v(TAG, "游戏区服 token:" + payload);

		// 初始化控件
		initView();

		onClick();

		// Maps the Intent value to the code sent to the server, for example 3 becomes 13 and 4
		// becomes 12; any other value, including the default 0, starts no fetch.
		switch (payType) {
		case 1:
			getProductList(1);
			break;
		case 3:
			getProductList(13);
			break;
		case 4:
			getProductList(12);
			break;
		}
	}

	private void initView() {

		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout and view ids are looked up by resource name at runtime through
		// IdentifierGetter.
		View contentView = inflater.inflate(IdentifierGetter.getIndentifier(act, "cmcm_game_center_pay_product_list", "layout"), null);
		productList = (ListView) contentView.findViewById(IdentifierGetter.getIndentifier(act, "cmcm_pay_product_listView", "id"));// 用来存放产品列表的listview
		productText = (TextView) contentView.findViewById(IdentifierGetter.getIndentifier(act, "cmcm_pay_product_no_info", "id"));// 显示无列表信息
		imgBack = (ImageView) contentView.findViewById(IdentifierGetter.getIndentifier(act, "cmcm_pay_back", "id"));// 返回
		tvBack = (TextView) contentView.findViewById(IdentifierGetter.getIndentifier(act, "cmcm_pay_choose", "id"));// 选择付款方式
		
		loadingBar = (ProgressBar) contentView.findViewById(IdentifierGetter.getIndentifier(act, "cmcm_loadingBar", "id"));
		act.setContentView(contentView);

	}

	private void onClick() {

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 返回
				finish();
			}
		});

		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	// 获取产品列表
	private void getProductList(int payType) {
		// The parameter shadows the field, so the mapped code is sent as a string while the field
		// keeps the Intent value.
		GetProductList.getProductList(this, handler, token,
				String.valueOf(payType));
	}

	// 点击产品列表中的某一项
	private void listItem() {
		productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ProductBean item = (ProductBean) productList
						.getItemAtPosition(position);
				String productId = item.getProductId();
				LogUtils.v(TAG, "productId:" + productId);
				Intent intent = new Intent(CmcmMProductActivity.this,
						CmcmMcActivity.class);
				intent.putExtra("productId", productId);
				intent.putExtra("token", token);
				intent.putExtra("payload", payload);
				// This passes the field, so a payType of 3 is forwarded as 3, not as the mapped
				// code 13.
				intent.putExtra("payType", payType);
				startActivity(intent);
			}
		});
	}

}
