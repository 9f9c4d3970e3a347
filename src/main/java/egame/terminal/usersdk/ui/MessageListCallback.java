/*
 * Result contract for a message-list fetch: either the list with the server's request timestamp,
 * or a failure.
 */
package egame.terminal.usersdk.ui;

import java.util.List;

public abstract interface MessageListCallback
{
  abstract public void onLoaded(List messages, String timeStamp);

  abstract public void onFailed();
}
