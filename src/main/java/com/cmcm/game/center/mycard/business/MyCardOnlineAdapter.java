package com.cmcm.game.center.mycard.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.game.center.bean.OrderResult;
import com.cmcm.game.center.utils.IdentifierGetter;

import java.util.List;

/**
 * MyCard第三方线上支付下拉列表，每行显示一个计费渠道名称
 */
public class MyCardOnlineAdapter extends BaseAdapter {
	private List<OrderResult> list;

	private LayoutInflater inflater;
	private Context context;

	public MyCardOnlineAdapter(Context context, List<OrderResult> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = inflater.inflate(IdentifierGetter.getIndentifier(
					context, "cmcm_game_center_question_type_item", "layout"), null);
		}
		TextView name = (TextView) convertView.findViewById(IdentifierGetter
				.getIndentifier(context, "cmcm_feedback_question_type_item", "id"));
		name.setText(list.get(position).getBillingName());
		return convertView;
	}

}
