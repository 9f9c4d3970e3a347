/*
 * Forwards a click to panelItem.subPanel, like ItemClickListener does for subItem, so one dialog
 * can route two kinds of click with the bound PanelInfo.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
    final DialogBuilder dialog;
    final PanelInfo item;

    SecondaryClickListener(DialogBuilder dialog, PanelInfo item) {
        this.dialog = dialog;
        this.item = item;
    }


    @Override
    public void onClick(View v) {
        dialog.panelItem.subPanel.onClick(this.item);
    }
}
