/*
 * Dialog with no title bar and a transparent window background.
 */
package egame.terminal.usersdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 无标题、透明背景的对话框，内容由 DialogBuilder 设置。
 */
public class PanelInfo extends Dialog {

    public PanelInfo(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this call sits in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
