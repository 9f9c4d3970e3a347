/*
 * Forwards a click to the subItem handler of the dialog's panelItem, passing the PanelInfo bound
 * at construction rather than the clicked view.
 */
package egame.terminal.usersdk.ui;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final DialogBuilder dialog;
    final PanelInfo item;

    ItemClickListener(DialogBuilder dialog, PanelInfo item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        dialog.panelItem.subItem.onClick(this.item);
    }
}
