/*
 * Shows the payment-method screen for one payment channel and places orders for points transfer,
 * physical cards or online third-party payment. onCreate reads productId, token, payload and
 * payType from the intent, builds the layout, asks for the account name and then wires the click
 * listeners. Each order class receives the shared handler, which routes results by msg.what: it
 * records the transaction id through DBAction and opens CmcmMCardActivity or CmcmWebActivity with
 * the token and redirect data. Online-list results open a drop-down popup under the online row,
 * and a click on one of its items places the final order through the same handler.
 */
package com.cmcm.game.center.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.game.center.bean.AccountInfo;
import com.cmcm.game.center.bean.OrderResult;
import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.gash.bussiness.GashOnlineAdapter;
import com.cmcm.game.center.gash.bussiness.GashOrderBean;
import com.cmcm.game.center.gash.bussiness.GashTOrder;
import com.cmcm.game.center.gash.bussiness.GashThirdList;
import com.cmcm.game.center.gash.bussiness.GashThirdListBean;
import com.cmcm.game.center.mycard.business.CmcmFaileDialog;
import com.cmcm.game.center.mycard.business.CmcmGetAccountName;
import com.cmcm.game.center.mycard.business.MyCardActual;
import com.cmcm.game.center.mycard.business.MyCardOnline;
import com.cmcm.game.center.mycard.business.MyCardOnlineAdapter;
import com.cmcm.game.center.mycard.business.MyCardVip;
import com.cmcm.game.center.mycard.business.MycardOnlineOrder;
import com.cmcm.game.center.utils.IdentifierGetter;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.MyApplication;
import com.cmcm.game.center.utils.PopupwindowHelper;
import com.cmcm.game.center.utils.PropertiesUtil;

import java.util.List;

/**
 * 道具所有渠道列表页面 ,点数，实体卡，线上，展示对应渠道。
 * 
 */
public class CmcmMcActivity extends Activity {

	private static final String TAG = "CmcmMcActivity";

	private String token;
	private String payload; // 扩展字段
	public String productId; // 商品id
	private Activity act;
	private View vip;
	private View cards;
	private View online;
	private ImageView back;
	private TextView accountName;
	private TextView cmcm_pay_mycard;
	private TextView tvMyCard;
	private ListView popupListView;
	private ProgressBar loadingBar;

	/**
	 * Read from the "payType" extra, defaulting to 0. It picks the title text, which rows are
	 * visible and which order class each button calls; initView handles 1, 3 and 4.
	 */
	private int chanelType;// 渠道
	private String accountValue; // 账户名称

	private PopupWindow popupWindow;
	private ViewGroup contentView;

	/**
	 * Overwritten by every order-result message (codes 2, 3 and 5), so it always holds the latest
	 * result.
	 */
	private OrderResult orderResult; // 接收第三方返回的值 封装
	/**
	 * Set by handler message 4 and read by popAwindow and by its item click, which indexes it by
	 * list position.
	 */
	private List<OrderResult> thirdList; // 接收第三方支付列表 返回的值 封装

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, which initView calls, because Android rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		act = this;
		MyApplication.getInstance().addActivity(this);
		if (getIntent() != null) {
			productId = getIntent().getStringExtra("productId");
			token = getIntent().getStringExtra("token");
			payload = getIntent().getStringExtra("payload");
			// A missing extra gives 0, which matches no case in initView, vipOrder or lineOrder,
			// so those do nothing; cardOrder still sends "0" through its default branch.
			chanelType = getIntent().getIntExtra("payType", 0);// 1 mycard 3
																// gash
		}
		// initView runs first because the account reply and the click handlers both use the views
		// it assigns.
		initView();
		getAccountName();
		onClick();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(act);
		// Layouts, ids, strings and styles are looked up by name through IdentifierGetter rather
		// than generated constants, so these names must exist as resources at runtime.
		contentView = (ViewGroup) inflater.inflate(IdentifierGetter
				.getIndentifier(act, "cmcm_game_center_pay_mycard",
						"layout"), null);

		cmcm_pay_mycard = (TextView) contentView
				.findViewById(IdentifierGetter.getIndentifier(act,
						"cmcm_pay_mycard", "id"));
		accountName = (TextView) contentView
				.findViewById(IdentifierGetter.getIndentifier(act,
						"cmcm_pay_account", "id"));
		vip = contentView.findViewById(IdentifierGetter.getIndentifier(act,
				"cmcm_pay_linear_vip", "id"));
		cards = contentView.findViewById(IdentifierGetter.getIndentifier(act,
				"cmcm_pay_linear_cards", "id"));
		online = contentView.findViewById(IdentifierGetter.getIndentifier(act,
				"cmcm_pay_linear_online", "id"));
		back = (ImageView) contentView.findViewById(IdentifierGetter
				.getIndentifier(act, "cmcm_pay_back", "id"));
		// This is the same id as cmcm_pay_mycard, so the channel title view also acts as a close
		// button.
		tvMyCard = (TextView) contentView.findViewById(IdentifierGetter
				.getIndentifier(act, "cmcm_pay_mycard", "id"));

		loadingBar = (ProgressBar) contentView.findViewById(IdentifierGetter
				.getIndentifier(act, "cmcm_loadingBar", "id"));

		// For example, payType 4 sets the gl title and hides the online and vip rows, which leaves
		// only cards; its click reaches cardOrder's default branch with "4".
		switch (chanelType) { // 右上角渠道名称
		case 1:
			cmcm_pay_mycard.setText(act.getResources().getString(
					IdentifierGetter.getIndentifier(act,
							"cmcm_game_center_pay_my_card", "string")));
			break;
		case 3:
			cmcm_pay_mycard.setText(act
					.getResources()
					.getString(
							IdentifierGetter
									.getIndentifier(
											act,
											"cmcm_game_center_pay_gash_tw",
											"string")));
			break;
		case 4:
			cmcm_pay_mycard.setText(act
					.getResources()
					.getString(
							IdentifierGetter
									.getIndentifier(
											act,
											"cmcm_game_center_pay_gash_gl",
											"string")));
			online.setVisibility(View.GONE);
			vip.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		setContentView(contentView);
	}

	/**
	 * 初始化点击事件
	 */
	private void onClick() {
		// The title and the back arrow both just finish this screen.
		tvMyCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		vip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vipOrder(); // 点数下单
			}
		});
		cards.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) { // 实体卡
				cardOrder(); // 实体卡下单
			}
		});
		online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { // 线上订单
				lineOrder(); // 线上下单
			}
		});
	}

	/**
	 * 第三方线上支付 波串
	 */
	@SuppressLint("NewApi")
	public void popAwindow() {
		LayoutInflater inflater = LayoutInflater.from(act);
		View popView = inflater.inflate(IdentifierGetter.getIndentifier(act,
				"cmcm_game_center_popup", "layout"), null);
		popupListView = (ListView) popView.findViewById(IdentifierGetter
				.getIndentifier(act, "cmcm_popup_listView", "id"));

		// Relies on thirdList having been filled by handler message 4 just before this call.
		MyCardOnlineAdapter adapter = new MyCardOnlineAdapter(act, thirdList);
		popupListView.setAdapter(adapter);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Width is adjusted relative to the whole content view, and the popup drops down directly
		// under the online row.
		PopupwindowHelper.setViewWidthRelatedToOthers(popupWindow, contentView);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(IdentifierGetter.getIndentifier(act,
				"cmcmWindowAnim", "style"));
		popupWindow.showAsDropDown(online, 0, 0);
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// The position indexes thirdList directly, so the adapter must show its items in
				// the same order.
				String billing_id = thirdList.get(position).getBillingId(); // 获得点击的billing_id
				LogUtils.v(TAG, "第三方线上支付 下拉列表 点击的 billing_id:"
						+ billing_id);
				// The order result comes back asynchronously through handler; the popup is
				// dismissed right after the call is made.
				MycardOnlineOrder.onlineOrder(CmcmMcActivity.this, handler,
						token, PropertiesUtil.get().getProperty("CLIENT_ID"),
						productId, billing_id, payload);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * gash第三方线上支付 波串
	 */
	public void popGashwindow(final List<GashThirdListBean> list) {
		// Works like popAwindow, but the list arrives as a final parameter that the item listener
		// captures, instead of being read from a field.
		LayoutInflater inflater = LayoutInflater.from(act);
		View popView = inflater.inflate(IdentifierGetter.getIndentifier(act,
				"cmcm_game_center_popup", "layout"), null);
		popupListView = (ListView) popView.findViewById(IdentifierGetter
				.getIndentifier(act, "cmcm_popup_listView", "id"));

		GashOnlineAdapter adapter = new GashOnlineAdapter(act, list);
		popupListView.setAdapter(adapter);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		PopupwindowHelper.setViewWidthRelatedToOthers(popupWindow, contentView);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(IdentifierGetter.getIndentifier(act,
				"cmcmWindowAnim", "style"));
		popupWindow.showAsDropDown(online, 0, 0);
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked bean's pay type is turned into a string and passed as the type
				// argument of GashTOrder.gashTPoint, the same call vipOrder makes with "3".
				int payType = list.get(position).getPayType(); // 点击的支付类型
				LogUtils.v(TAG, "gash第三方线上支付 下拉列表 点击的支付类型:" + payType);
				GashTOrder.gashTPoint(act,
						handler,
						token,
						PropertiesUtil.get().getProperty("CLIENT_ID"),
						productId, payload, String.valueOf(payType));
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Created during construction on the main thread without a Looper argument, so it binds to
	 * that thread and handleMessage may touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 0 and 1 toggle the loading bar, 6 carries the account, 2, 3, 5 and 7 carry
			// placed orders, 4 and 8 carry online-payment lists, and 10 carries a failure.
			switch (msg.what) {
			case 0: // 显示正在加载框
				loadingBar.setVisibility(View.VISIBLE);
				// bringToFront keeps the bar visible above the sibling rows in the inflated
				// layout.
				loadingBar.bringToFront();
				break;
			case 1: // 隐藏正在加载框
				loadingBar.setVisibility(View.GONE);
				break;
			case 6: // 获得用户账户名称
				// A null account leaves both the label and accountValue unchanged, so a later card
				// order omits the accountValue extra.
				AccountInfo account = (AccountInfo) msg.obj;
				if (account != null) {
					accountValue = account.getNickName();
					accountName.setText(act.getResources().getString(
							IdentifierGetter.getIndentifier(act,
									"cmcm_game_center_pay_account",
									"string"))
							+ accountValue);
				}
				break;

			case 3: // 实体卡下单 成功
				orderResult = (OrderResult) msg.obj;
				if (orderResult != null) {
					int trade_type = orderResult.getTradeType(); // 交易类型
					// Every successful order is first stored with an empty receipt, whatever trade
					// type follows; a trade type other than 1 or 2 is recorded but opens nothing.
					OrderTable bean = new OrderTable(); // 订单
					bean.setTransactionId(orderResult.getTransactionId());
					bean.setReceipt("");
					DBAction.addOrderTabel(bean); // 插入一条订单数据
					switch (trade_type) {
					case 1: // 实体卡支付
						Intent card = new Intent();
						// The name is added only when message 6 has delivered a non-empty
						// nickname.
						if (accountValue != null
								&& !"".equals(accountValue))
							card.putExtra("accountValue", accountValue);
						// 跳转到实体卡界面
						card.putExtra("transaction_id", orderResult.getTransactionId()); // transactionId
						card.putExtra("token", token);
						LogUtils.v("dd", "实体卡账户名称:" + accountValue);
						LogUtils.v("dd", "实体卡支付订单号 transactionId:"
									+ orderResult.getTransactionId());

						card.setClass(act, CmcmMCardActivity.class);
						act.startActivity(card);
						break;
					case 2: // mycardWeb 支付流程
						Intent intent = new Intent();
						intent.putExtra("redirect_uri", orderResult.getRedirectUri()); // 请求地址
						intent.putExtra("transactionId",
								orderResult.getTransactionId()); // transactionId
						intent.putExtra("token", token);
						// payType 2 tells CmcmWebActivity that this page comes from a
						// physical-card web order.
						intent.putExtra("payType", 2); // 实体卡
						intent.setClass(act, CmcmWebActivity.class);
						act.startActivity(intent);
						break;
					default:
						break;

					}
				}
				LogUtils.v(TAG, "msg.obj:" + orderResult.getTradeType()); // 交易类型
				break;
			// A points-transfer order is recorded and then always opened in CmcmWebActivity with
			// payType 1.
			case 2: // 会员转点下单成功 跳转支付地址
				orderResult = (OrderResult) msg.obj;
				LogUtils.v(TAG, "会员转点 跳转地址:" + orderResult.getRedirectUri());
				LogUtils.v(TAG, "会员转点 订单号 transaction_id:"
						+ orderResult.getTransactionId());
				if (orderResult != null) {

					OrderTable bean = new OrderTable(); // 订单
					bean.setTransactionId(orderResult.getTransactionId());
					bean.setReceipt("");
					DBAction.addOrderTabel(bean); // 插入一条订单数据

					Intent intent = new Intent();
					intent.putExtra("redirect_uri", orderResult.getRedirectUri()); // 请求地址
					intent.putExtra("transactionId", orderResult.getTransactionId()); // transactionId
					intent.putExtra("token", token);
					intent.putExtra("payType", 1); // Mycard
					intent.setClass(act, CmcmWebActivity.class);
					act.startActivity(intent);
				}
				break;
			case 4: // 线上 第三方支付列表 成功
				LogUtils.v(TAG, "第三方线上支付列表");
				thirdList = (List<OrderResult>) msg.obj;
				LogUtils.v(TAG, "第三方线上支付列表个数：" + String.valueOf(thirdList));
				// The popup opens only for a non-empty list; an empty list shows nothing.
				if (thirdList.size() != 0 && thirdList != null) {
					LogUtils.v(TAG, "第三方线上支付列表个数:" + thirdList.size());
					popAwindow(); // 支付列表波串 成功后 调用
				}
				break;
			case 5: // 第三方线上支付 下单成功
				orderResult = (OrderResult) msg.obj;
				if (orderResult != null) {
					String redirectUrl = orderResult.getRedirectUri();
					long transactionId = orderResult.getTransactionId();

					LogUtils.v(TAG, "第三方支付下单 redirectUrl:" + redirectUrl);
					LogUtils.v(TAG, "第三方支付下单订单号 transactionId:" + transactionId);

					OrderTable bean = new OrderTable(); // 订单
					bean.setTransactionId(transactionId);
					bean.setReceipt("");
					// The value returned by the insert is only logged.
					long value = DBAction.addOrderTabel(bean);
					LogUtils.v(TAG, "第三方支付下单订单号 value:" + value);
					// The order stays recorded even when the redirect URL is empty; only the web
					// page is skipped.
					if (!"".equals(redirectUrl)) {
						Intent intent = new Intent();
						intent.putExtra("redirect_uri", orderResult.getRedirectUri()); // 请求地址
						intent.putExtra("transactionId",
								orderResult.getTransactionId()); // transactionId
						intent.putExtra("token", token);
						intent.putExtra("payType", 3); // mycard第三方支付
						intent.setClass(act, CmcmWebActivity.class);
						act.startActivity(intent);
					}
				}
				break;

            // Unlike the other cases, this one passes the address under "redirectUri", adds the
            // "data" extra and marks the page with payType 4.
            case 7: {//gash下单成功
            	LogUtils.v(TAG, "gash下单成功");
                GashOrderBean gashOrder = (GashOrderBean) msg.obj;
                String data = gashOrder.getData();
                String redirectUri = gashOrder.getRedirectUri();
                long transactionId = gashOrder.getTransactionId();
                OrderTable bean = new OrderTable();
                bean.setTransactionId(transactionId);
                bean.setReceipt("");
                DBAction.addOrderTabel(bean);
            	//start a webpage to get a result
                Intent intent = new Intent();
                intent.putExtra("redirectUri",redirectUri);
                intent.putExtra("transactionId",transactionId);
                intent.putExtra("data",data);
                intent.putExtra("token",token);
                intent.putExtra("payType",4);
                intent.setClass(act,CmcmWebActivity.class);
                act.startActivity(intent);
                break;
            }
            case 8: //gash线上 第三方支付列表 成功
            	List<GashThirdListBean> gashThirdList = (List<GashThirdListBean>) msg.obj;
				// An empty list shows no popup, the same rule as message 4.
				if(gashThirdList.size()!=0&&gashThirdList!=null){ // 有相关数据
					LogUtils.v(TAG, "gash第三方线上支付列表个数:"+gashThirdList.size());
					popGashwindow(gashThirdList); //调用popwindow 
				}       	
                break;
            // arg1 names the section that failed (1 points, 2 card, 3 online) and obj must be an
            // Integer error code, since it is cast and unboxed.
            case 10: 
                // 失败
				int paySection = msg.arg1; // 前面 标记 支付模式
															// 1 会员转点 2 实体卡 3 线上
															
                int errorRet = (Integer) msg.obj; // errorRet 错误码
                
                // The bar is hidden for every section; sections 1 to 3 show the same dialog with
                // the code, and any other section only hides the bar.
                loadingBar.setVisibility(View.GONE);
                switch (paySection) {
                case 1:
                     CmcmFaileDialog.buildpayDialog(act, "faile", "",errorRet);
                     LogUtils.v(TAG, "会员转点支付遇到问题 支付失败");
                	break;
                case 2:
                     CmcmFaileDialog.buildpayDialog(act, "faile", "",errorRet);
                     LogUtils.v(TAG, "实体卡支付遇到问题 支付失败");
                    break;
                case 3:
                     CmcmFaileDialog.buildpayDialog(act, "faile", "",errorRet);
                     LogUtils.v(TAG, "线上支付遇到问题 支付失败");
                    break;
                default:
                    break;
                }
                break;
				
			}//handler switch

		}
	};

	/**
	 * 获得用户账户名称
	 */
	private void getAccountName() {
		// The handler's case 6 expects an AccountInfo to fill the account label.
		CmcmGetAccountName.getAccount(this, handler, token);
	}

	/**
	 * 会员转点 下单
	 */
	private void vipOrder() {
		// Channel 1 uses MyCardVip and channel 3 uses GashTOrder with type "3"; other channels do
		// nothing, and channel 4 hides this row anyway.
		switch (chanelType) {
		case 1: // Mycard 会员转点支付
			MyCardVip.TurnPoint(this, handler, token,
					PropertiesUtil.get().getProperty("CLIENT_ID"),
					productId, payload);
			break;
		case 3: // gash 会员转点支付
			GashTOrder.gashTPoint(act, handler, token,
					PropertiesUtil.get().getProperty("CLIENT_ID"),
					productId, payload, "3");
			break;
		default:
			break;
		}
	}

	/**
	 * 实体卡 下单
	 */
	private void cardOrder() {
		// Channel 1 is the only path that sends no productId. Every other channel reuses
		// GashTOrder with its own number as the type, so 4 sends "4" and 3 sends "3", the same
		// request as vipOrder for channel 3.
		switch (chanelType) { 
		case 1: // Mycard 实体卡支付
			MyCardActual.ActualCards(this, handler, token,
					PropertiesUtil.get().getProperty("CLIENT_ID"),
					payload);
			break;
		default: // GASH pin卡组 会员转点 实体卡 走一个接口 不过paytype 不同
			GashTOrder.gashTPoint(act, handler, token,
					PropertiesUtil.get().getProperty("CLIENT_ID"),
					productId, payload, String.valueOf(chanelType));
			break;

		}// switch

	}

	/**
	 * 线上 下单
	 */
	private void lineOrder() {
		// Channel 1 asks for the online list that handler case 4 shows in popAwindow, and channel
		// 3 asks for the list that case 8 shows in popGashwindow. Channel 4 hides this row, so no
		// other channel reaches a branch.
		switch (chanelType) {
		case 1: {
			MyCardOnline.online(this, handler, token,
					PropertiesUtil.get().getProperty("CLIENT_ID"),
					payload, productId);
		}
			break;
		case 3: { //gash
			GashThirdList.gashTList(this, handler, token,
					PropertiesUtil.get().getProperty("CLIENT_ID"));
		}
			break;
		default:
			break;
		}

	}

}
