/*
 * Handler for the dialog's cancel button. If the checkbox is checked it passes all loaded messages
 * to ViewUtil.markRead; otherwise it passes only those still in unreadMessages, when that list is
 * not empty. It then dismisses the push dialog if one exists.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

class MessageConfirmListener implements View.OnClickListener {
    final MessageListLoadCallback owner;

    MessageConfirmListener(MessageListLoadCallback messageListLoadCallback){
        this.owner = messageListLoadCallback;
    }

    @Override
    public void onClick(View v) {
        if (owner.owner.checkBox.isChecked()) {
            ViewUtil.markRead(owner.owner.activity, owner.owner.messages);
        } else {
            if (owner.owner.unreadMessages.size() != 0) {
                ViewUtil.markRead(owner.owner.activity, owner.owner.unreadMessages);
            }
        }
        if (owner.owner.pushDialog != null) {
            owner.owner.pushDialog.dismiss();
        }
    }
}
