package net.veltenia.mathone;

/**
 * Started by the 5-minute alarm, PushNotifyReceiver and PushNotify2Service; it does its keeper's
 * work: posts the app's notification and keeps the background chain alive.
 */
public class PushNotifyService extends PushNotify2Service
{
}
