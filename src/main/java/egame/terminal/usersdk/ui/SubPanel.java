/*
 * Callback for a click on a panel, given that panel's PanelInfo.
 */
package egame.terminal.usersdk.ui;

public interface SubPanel {
    void onClick(PanelInfo panel);
}
