package vpn.network;

import android.os.Handler;
import android.os.Message;

/**
 * Handler subclass whose handleMessage only turns each message into a string.
 */
public class MessageHandler extends Handler
{
  @Override
  public final void handleMessage(Message msg)
  {
    msg.toString();
  }
}
