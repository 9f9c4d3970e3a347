/*
 * Click handler for the push dialog's checkbox. For every message in the loaded list it calls
 * SdkHelper.saveString, keyed by the message title. The value is the message id when the box is
 * checked, and an empty string when it is not.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

import egame.terminal.usersdk.beans.Message;

import java.util.List;

class MessageCheckListener implements View.OnClickListener {
    final MessageListLoadCallback owner;
    final List msgList;

    MessageCheckListener(MessageListLoadCallback callback, List msgList){
        this.owner = callback;
        this.msgList = msgList;
    }
    @Override
    public void onClick(View v) {
        // For a CompoundButton, isChecked() in onClick already gives the state after the click
        // toggled it. MessageListResponseHandler skips a message whose saved value equals its id,
        // so saving "" makes that message show again.
        if (owner.owner.checkBox.isChecked()) {
            for (int i = 0; i < msgList.size(); i++) {
                SdkHelper.saveString(owner.owner.activity, ((Message) msgList.get(i)).message_title, ((Message) msgList.get(i)).message_id + "");
            }
        } else {
            for (int i = 0; i < msgList.size(); i++) {
                SdkHelper.saveString(owner.owner.activity, ((Message) msgList.get(i)).message_title, "");
            }
        }
    }
}
