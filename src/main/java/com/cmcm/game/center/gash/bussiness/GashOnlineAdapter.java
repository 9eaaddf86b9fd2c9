/*
 * Fills the Gash third-party payment drop-down, with PopupListAdapter doing the row layout and
 * each row showing the item's name.
 */
package com.cmcm.game.center.gash.bussiness;

import android.content.Context;

import com.cmcm.game.center.utils.PopupListAdapter;

import java.util.List;

/**
 * Gash第三方线上支付下拉列表，每行显示一个服务名称
 */
public class GashOnlineAdapter extends PopupListAdapter<GashThirdListBean> {

	public GashOnlineAdapter(Context context, List<GashThirdListBean> list) {
		super(context, list);
	}

	@Override
	protected String getName(GashThirdListBean item) {
		return item.getName();
	}

}
