/*
 * Starts PushNotifyService on every broadcast delivered here, whatever its action; a failure to
 * start it is swallowed.
 */
package net.veltenia.mathone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushNotifyReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			Intent i = new Intent(context, PushNotifyService.class);
			context.startService(i);
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}
}
