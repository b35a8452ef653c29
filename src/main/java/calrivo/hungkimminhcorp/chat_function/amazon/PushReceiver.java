package calrivo.hungkimminhcorp.chat_function.amazon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the pushes GCM delivers (action com.google.android.c2dm.intent.RECEIVE, the push's data
 * as extras) and hands them to MessageReceivingService, which stores them and posts the
 * notification that opens the hub.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageReceivingService.saveToLog(intent.getExtras(), context);
	}

}
