/*
 * Adapts a list of ProductBean entries into list rows, each showing an amount with a currency
 * label and a price line. The constructor fixes the list, the context used to look up resources
 * and the pay type. getView reuses recycled rows through a holder tag and fills both text fields
 * on every call. The currency label comes from the PROP entry of PropertiesUtil, and the price
 * wording comes from payType, so every row of one adapter uses the same pay method.
 */
package com.cmcm.game.center.mycard.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.game.center.bean.ProductBean;
import com.cmcm.game.center.utils.IdentifierGetter;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list, so the adapter reads the
	 * same list object the caller holds and sees its later changes.
	 */
	private List<ProductBean> list = new ArrayList<ProductBean>();

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Chooses the price wording in getView: 1 selects the MyCard strings, and any other value
	 * selects the Gash strings.
	 */
	private int payType;

	private class ViewHolder {
		/**
		 * Cached per row, so a recycled row skips the two findViewById lookups.
		 */
		private TextView cmcm_pay_product_id, cmcm_pay_currency;
	}

	public ProductListAdapter(Context context, List<ProductBean> productList,
			int payType) {
		this.context = context;
		this.list = productList;
		inflater = LayoutInflater.from(context);
		this.payType = payType;
	}

	@Override
	public int getCount() {
		LogUtils.v("dd", "list size:" + list.size());
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Layout and view ids are resolved by name at run time through IdentifierGetter rather
			// than through generated resource constants.
			convertView = inflater.inflate(IdentifierGetter.getIndentifier(
					context, "cmcm_game_center_pay_product_list_item","layout"), null);
			holder = new ViewHolder();
			holder.cmcm_pay_product_id = (TextView) convertView
					.findViewById(IdentifierGetter.getIndentifier(context,
							"cmcm_pay_product_id","id"));
			holder.cmcm_pay_currency = (TextView) convertView
					.findViewById(IdentifierGetter.getIndentifier(context,
							"cmcm_pay_currency","id"));
			// The holder is stored as the tag; the else branch relies on every recycled view
			// having been built by this branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The property is read again on every getView call. A code from 001 to 006 is replaced by
		// its localized label, and any other value is appended unchanged.
		String type = PropertiesUtil.get().getProperty("PROP");
		if("001".equals(type)){
			type = context.getResources().getString(
					IdentifierGetter.getIndentifier(context,
							"cmcm_game_center_pay_prop_coin", "string"));
		}else if("002".equals(type)){
			type = context.getResources().getString(
					IdentifierGetter.getIndentifier(context,
							"cmcm_game_center_pay_prop_crystal", "string"));
		}else if("003".equals(type)){
			type = context.getResources().getString(
					IdentifierGetter.getIndentifier(context,
							"cmcm_game_center_pay_prop_ingot", "string"));
		}else if("004".equals(type)){
			type = context.getResources().getString(
					IdentifierGetter.getIndentifier(context,
							"cmcm_game_center_pay_prop_gold", "string"));
		}else if("005".equals(type)){
			type = context.getResources().getString(
					IdentifierGetter.getIndentifier(context,
							"cmcm_game_center_pay_prop_diamond", "string"));
		}else if("006".equals(type)){
			type = context.getResources().getString(
					IdentifierGetter.getIndentifier(context,
							"cmcm_game_center_pay_gash_point", "string"));
		}
		// For gold 100 and PROP 005 the text is 100 followed directly by the diamond label, with
		// no space.
		holder.cmcm_pay_product_id.setText(list.get(position).getGold() + type);
		// Example: money 150 with payType 1 gives the pay type string, a space, 150, a space and
		// the MyCard point string.
		switch (payType) {
		case 1:
			String mycard = context.getResources().getString(
					IdentifierGetter.getIndentifier(context,
							"cmcm_game_center_pay_type", "string"));
			String mycardPoint = context.getResources()
					.getString(IdentifierGetter.getIndentifier(context,
							"cmcm_game_center_pay_mycard_point", "string"));
			holder.cmcm_pay_currency.setText(mycard + " "
					+ String.valueOf(list.get(position).getMoney()) + " "
					+ mycardPoint);
			break;
		default:
			String gashTw = context.getResources().getString(
					IdentifierGetter.getIndentifier(context,
							"cmcm_game_center_pay_type_gash", "string"));
			String point = context.getResources().getString(
					IdentifierGetter.getIndentifier(context,
							"cmcm_game_center_pay_gash_point", "string"));
			holder.cmcm_pay_currency.setText(gashTw + " "
					+ String.valueOf(list.get(position).getMoney()) + " "
					+ point);
			break;
		}
		return convertView;
	}

}
