/*
 * Base adapter for the drop-down lists, backed by the list given to its constructor; subclasses
 * only decide each row's text through getName. getView inflates the
 * cmcm_game_center_question_type_item layout when no view is recycled and sets the text of its
 * cmcm_feedback_question_type_item TextView.
 */
package com.cmcm.game.center.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 第三方线上支付下拉列表，每行显示一项的名称
 */
public abstract class PopupListAdapter<T> extends BaseAdapter {
	private List<T> list;

	private LayoutInflater inflater;
	private Context context;

	public PopupListAdapter(Context context, List<T> list) {
		this.context = context;
		// The list is held by reference, so later changes to it show after notifyDataSetChanged.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/** 该行显示的名称 */
	protected abstract String getName(T item);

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
		// The position doubles as the id, so ids shift when items are inserted or removed.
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
		name.setText(getName(list.get(position)));
		return convertView;
	}

}
