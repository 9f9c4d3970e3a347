/*
 * Wraps a caller's view in a new PanelInfo dialog. setView stores the view, and create detaches it
 * from any current parent before making it the dialog's content.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把自定义 View 包成 PanelInfo 对话框。
 */
public class DialogBuilder {

    private final Activity activity;
    PanelItem panelItem = new PanelItem();

    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public DialogBuilder setView(View view) {
        panelItem.view = view;
        return this;
    }

    public PanelInfo create() {
        PanelInfo dialog = new PanelInfo(activity);
        // setView must be called before create: a null view fails at the getParent call.
        View view = panelItem.view;
        // 同一个 View 可能被多次包装，先从旧的父容器中移除
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        return dialog;
    }
}
