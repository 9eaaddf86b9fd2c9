/*
 * Shows the payment result dialog, fires the matching game callback and closes the whole
 * application when the user confirms. The caller passes "faile" or "success" as msg. These keys
 * are replaced by localized strings looked up by name, and any other msg is shown verbatim with no
 * callback.
 */
package com.cmcm.game.center.mycard.business;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmcm.game.center.CmcmCallBack;
import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.IdentifierGetter;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.MyApplication;

/** 
 * @Description: (支付提示框)
 */
public class CmcmFaileDialog {

	private static final String TAG = "CmcmPayDialog";
	
	public static CmcmCallBack callback;

	public static void buildpayDialog(final Activity act,String msg,
			final String receipt,int errorCode){
		
		// Style, layout, view ids and strings are all looked up by name and type through
		// IdentifierGetter, so these exact resource names must exist.
		final Dialog payDialog = new Dialog(act, IdentifierGetter
				.getIndentifier(act, "cmcmDialogWindow", "style"));// 創建自訂樣式dialog			
		LayoutInflater inflater = LayoutInflater.from(act);
		View contentView = inflater.inflate(IdentifierGetter.getIndentifier(act, "cmcm_game_center_pay_dialog", "layout"), null);
		payDialog.setContentView(contentView);
		// Touches outside the dialog do not dismiss it.
		payDialog.setCanceledOnTouchOutside(false);
		payDialog.show();
		TextView remindMsg = (TextView) contentView.findViewById(IdentifierGetter.getIndentifier(act, "cmcm_pay_remind_tv", "id"));
		
		View confimBtu = contentView.findViewById(IdentifierGetter.getIndentifier(act, "cmcm_pay_confim", "id"));
		if("faile".equals(msg)){
			// Code 0 shows the plain failure text and 1 shows the risk text. Any other code
			// appends the error text and the number; for example, 42 shows the failure text, then
			// the error text, then "42".
			if(errorCode == 0){
				
				msg = act.getResources().getString(IdentifierGetter.getIndentifier(act, "cmcm_game_center_pay_faile", "string"));
			}else if(errorCode == 1){
				msg = act.getResources().getString(IdentifierGetter.getIndentifier(act, "cmcm_game_center_pay_error_risk", "string"));
			}else{
				
				msg = act.getResources().getString(IdentifierGetter.getIndentifier(act, "cmcm_game_center_pay_faile", "string"))
					+ act.getResources().getString(IdentifierGetter.getIndentifier(act, "cmcm_game_center_pay_error", "string"))
					+ errorCode;
			}
			CmcmGame.callBack.payError(CallBackCode.PAY_FAILED, "支付失败");
		}else if("success".equals(msg)){
			
			LogUtils.v(TAG, "提示框 receipt :"+receipt);
			msg = act.getResources().getString(IdentifierGetter.getIndentifier(act, "cmcm_game_center_pay_success", "string"));
			// The receipt is wrapped into a JSON string under the key "receipt" before it reaches
			// the game's success callback.
			CmcmGame.callBack.paySuccess(CallBackCode.PAY_SUCCESS,
					JSONParser.buildCallBackJson("receipt", receipt),
					"支付成功");
		}
		
		remindMsg.setText(msg);
		
		confimBtu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Confirming ends the whole application, not only this dialog.
				MyApplication.getInstance().exit();
			}
		});
	}
}
