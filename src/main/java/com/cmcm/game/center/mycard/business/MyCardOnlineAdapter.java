/*
 * Fills the MyCard third-party payment drop-down with OrderResult items, each row showing the
 * item's billing name; PopupListAdapter supplies the row layout.
 */
package com.cmcm.game.center.mycard.business;

import android.content.Context;

import com.cmcm.game.center.bean.OrderResult;
import com.cmcm.game.center.utils.PopupListAdapter;

import java.util.List;

/**
 * MyCard第三方线上支付下拉列表，每行显示一个计费渠道名称
 */
public class MyCardOnlineAdapter extends PopupListAdapter<OrderResult> {

	public MyCardOnlineAdapter(Context context, List<OrderResult> list) {
		super(context, list);
	}

	@Override
	protected String getName(OrderResult item) {
		return item.getBillingName();
	}

}
