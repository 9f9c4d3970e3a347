/*
 * Hands out one lazily built RegisterSuccessView that every caller shares. The holder's own show
 * and hide do nothing, and isShowing always reports false.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;

public class AuthDialogHolder extends BasePage {
    private static RegisterSuccessView instance; // Singleton

    AuthDialogHolder(Activity activity) {
        super(activity);
    }

    /**
     * Obtain singleton
     */
    public static RegisterSuccessView getInstance(Activity activity) {
        // The view is built on the first call only. Later calls ignore their activity argument and
        // return the view bound to the first one.
        if (instance == null) {
            instance = new RegisterSuccessView(activity);
        }
        return instance;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isShowing() {
        return false;
    }
}
