/*
 * Starts MessageReceivingService whenever a broadcast reaches this receiver; the intent's action
 * and extras are not checked.
 */
package calrivo.hungkimminhcorp.chat_function.amazon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver{

	//Start the message receiving service
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent iNotify = new Intent(context, MessageReceivingService.class);
		context.startService(iNotify);
	}

}
