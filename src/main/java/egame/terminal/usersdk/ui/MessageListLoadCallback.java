/*
 * Applies a fetched message list to a MessagePushView. It stores the timestamp and closes the
 * progress dialog. An empty list then closes the push dialog. Otherwise it shows the first
 * message, marks it read, fills the view's two lists and wires the checkbox and cancel button. A
 * failure closes both dialogs and shows a network-error toast.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

import egame.terminal.usersdk.beans.Message;

import java.util.List;

class MessageListLoadCallback implements MessageListCallback {
    final MessagePushView owner;

    MessageListLoadCallback(MessagePushView view){
        this.owner = view;
    }

    @Override
    public void onLoaded(final List msgList, final String timeStamp) {
        /**保存时间戳*/
        SdkHelper.saveLastTimeStamp(owner.activity, timeStamp);
        // MessagePushView.onClick pages through messages by this index, so paging starts again
        // from the first entry.
        owner.index = 0;
        LoginPanel.getInstance().dismissProgressDialog();

        // An empty result closes the dialog at once, and the return skips all the view setup
        // below.
        if (msgList.size() == 0) {
            owner.pushDialog.dismiss();
            return;
        } else {
            owner.webView.loadData(((Message) msgList.get(0)).message_content,"text/html;charset=utf-8","UTF-8");
            owner.checkBox.setChecked(false);
            owner.leftArrow.setVisibility(View.GONE);
            ViewUtil.markRead(owner.activity, ((Message) msgList.get(0)));
            // Both lists receive every message. Then only the first one, already shown and marked
            // read, is removed from unreadMessages. For example, three messages leave messages
            // with 3 entries and unreadMessages with 2.
            owner.unreadMessages.addAll(msgList);
            owner.messages.addAll(msgList);
            owner.unreadMessages.remove(msgList.get(0));
            owner.showViews();
        }
        owner.titleView.setText(((Message) msgList.get(0)).message_title);
        owner.checkBox.setOnClickListener(new MessageCheckListener(this, msgList));
        owner.cancelButton.setOnClickListener(new MessageConfirmListener(this));
        // One message hides the right arrow and more than one shows it. The left arrow was already
        // hidden above because index is 0.
        if (msgList.size() == 1) {
            owner.rightArrow.setVisibility(View.GONE);
        } else if (msgList.size() > 1) {
            owner.rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailed() {
        LoginPanel.getInstance().dismissProgressDialog();
        owner.pushDialog.dismiss();
        ToastUtil.cancel(owner.activity);
        ToastUtil.show("网络异常");
    }
}
