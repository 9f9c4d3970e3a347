package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.content.Context;

import egame.terminal.usersdk.beans.Message;

import java.util.List;

public class ViewUtil {

    /**
     * 记为已读：以 "READ" 加消息 id 为键另存，不影响 MessageCheckListener 的“不再显示”。
     */
    public static void markRead(Context context, Message message) {
        SdkHelper.saveString(context, "READ" + message.message_id, "1");
    }

    public static void markRead(Context context, List messages) {
        for (int i = 0; i < messages.size(); i++) {
            markRead(context, (Message) messages.get(i));
        }
    }

    /**
     * 授权成功后、显示登录成功之前：关闭账号面板，显示“登录中”及切换账号按钮。
     */
    public static void showLoading(Activity activity) {
        LoginPanel.getInstance().dismissAll();
        // startLogin adds a new overlay each time; the one from the login step goes first
        LoginPanel.getInstance().removeChangeAccountButton();
        LoginPanel.getInstance().startLogin(activity, AccountStore.getCurrentAccount(activity));
    }

    public static void reset(Activity activity) {
        showLoading(activity);
    }
}
