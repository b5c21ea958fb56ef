package net.veltenia.mathone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts PushNotify2Service after boot, and again whenever that service is destroyed.
 */
public class BootCompleteBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any intent starts the keeper; the action is not checked. A refused start is dropped.
		try
		{
			context.startService(new Intent(context, PushNotify2Service.class));
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}
}
