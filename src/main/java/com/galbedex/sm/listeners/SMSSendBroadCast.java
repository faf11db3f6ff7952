package com.galbedex.sm.listeners;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

/**
 * Turns the sent-SMS result code into a 1/0 extra and rebroadcasts it under a different action.
 */
public class SMSSendBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent must carry an action; a null action throws on equals.
		String action = intent.getAction();
		// The result code set for the sent-message PendingIntent.
		int num = getResultCode();
		if (action.equals("SENT_SMS_ACTION")) {
			Intent sfsend = new Intent("com.submito.resufe");
			// Only RESULT_OK gives 1; every error code, listed or not, gives 0.
			switch (num) {
			case Activity.RESULT_OK:
				sfsend.putExtra("isSendSuccess", 1);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				sfsend.putExtra("isSendSuccess", 0);
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				sfsend.putExtra("isSendSuccess", 0);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				sfsend.putExtra("isSendSuccess", 0);
				break;
			default:
				sfsend.putExtra("isSendSuccess", 0);

				break;
			}
			context.sendBroadcast(sfsend);
		}else if (action.equals("ASK_SENT_SMS_ACTION")) {
			Intent sfsend = new Intent("com.ask.sf");
			switch (num) {
			case Activity.RESULT_OK:
				sfsend.putExtra("isSuccessToSend", 1);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				sfsend.putExtra("isSuccessToSend", 0);
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				sfsend.putExtra("isSuccessToSend", 0);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				sfsend.putExtra("isSuccessToSend", 0);
				break;
			default:
				sfsend.putExtra("isSuccessToSend", 0);

				break;
			}
			context.sendBroadcast(sfsend);

		}
		
	}

}
