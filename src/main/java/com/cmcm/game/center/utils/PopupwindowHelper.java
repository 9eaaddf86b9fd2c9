/*
 * Sets a PopupWindow's width to match another view once that view has been laid out.
 */
package com.cmcm.game.center.utils;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * Popupwindow辅助类
 */
public class PopupwindowHelper {
	/**
	 * 布局完成后按relatedView的宽度设置window的宽度
	 * @param window
	 * @param relatedView 依赖relatedView的宽度对window的宽度进行设置
	 */
	public static void setViewWidthRelatedToOthers(final PopupWindow window,final View relatedView) {
		ViewTreeObserver vto = relatedView.getViewTreeObserver();  
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// The listener is removed on its first callback, so the width is copied only once.
				// The width is read after layout, when getWidth has a measured value.
				relatedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int width = relatedView.getWidth();
				window.setWidth(width);
			}
		});
	}
}
