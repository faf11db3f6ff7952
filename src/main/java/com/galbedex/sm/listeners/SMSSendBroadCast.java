/*
 * Relays SMS send results as app broadcasts. The action "SENT_SMS_ACTION" becomes
 * "com.submito.resufe" carrying isSendSuccess, and "ASK_SENT_SMS_ACTION" becomes "com.ask.sf"
 * carrying isSuccessToSend. Each flag is 1 only for RESULT_OK and 0 for every other code, and
 * other actions send nothing.
 */
package com.galbedex.sm.listeners;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

public class SMSSendBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent with no action makes the equals calls below throw NullPointerException.
		String action = intent.getAction();
		// The result code set for this send result, compared against Activity and SmsManager codes
		// below.
		int resultCode = getResultCode();
		if (action.equals("SENT_SMS_ACTION")) {
			Intent resultIntent = new Intent("com.submito.resufe");
			switch (resultCode) {
			case Activity.RESULT_OK:
				resultIntent.putExtra("isSendSuccess", 1);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				resultIntent.putExtra("isSendSuccess", 0);
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				resultIntent.putExtra("isSendSuccess", 0);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				resultIntent.putExtra("isSendSuccess", 0);
				break;
			// Any unlisted failure code also reports 0.
			default:
				resultIntent.putExtra("isSendSuccess", 0);

				break;
			}
			context.sendBroadcast(resultIntent);
		}else if (action.equals("ASK_SENT_SMS_ACTION")) {
			Intent resultIntent = new Intent("com.ask.sf");
			switch (resultCode) {
			case Activity.RESULT_OK:
				resultIntent.putExtra("isSuccessToSend", 1);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				resultIntent.putExtra("isSuccessToSend", 0);
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				resultIntent.putExtra("isSuccessToSend", 0);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				resultIntent.putExtra("isSuccessToSend", 0);
				break;
			default:
				resultIntent.putExtra("isSuccessToSend", 0);

				break;
			}
			context.sendBroadcast(resultIntent);

		}
		
	}

}
