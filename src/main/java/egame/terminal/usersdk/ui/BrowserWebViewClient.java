/*
 * Keeps every link the page follows inside the activity's own web view, and after each page load
 * sets up the bottom bar again. After a load it restores the refresh icon, turns the back and
 * forward buttons on or off from the web view's history, and copies the page title. All views are
 * reached through static accessors on EgameBrowserActivity, so that activity must have created
 * them before any page event arrives.
 */
package egame.terminal.usersdk.ui;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity;

/**
 * WebView client bound to one EgameBrowserActivity, whose views it updates on navigation events.
 */
public class BrowserWebViewClient extends WebViewClient {
    final EgameBrowserActivity activity;

    public BrowserWebViewClient(EgameBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Loads the URL in the activity's web view and returns true, which tells WebView this
        // client handled the link, so it is neither passed to another app nor loaded twice; the
        // URL is also recorded and the bottom bar made visible.
        EgameBrowserActivity.getWebView(activity).loadUrl(url);
        EgameBrowserActivity.setUrl(activity, url);
        EgameBrowserActivity.getBottomBar(activity).setVisibility(View.VISIBLE);

        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Resets the refresh view's icon and its "refresh" tag after each load, whatever they were
        // set to while the page was loading.
        EgameBrowserActivity.getRefreshView(activity).setBackgroundResource(
                ResourceUtil.getDrawableId("ico_bottombar_refresh_normal", activity));
        EgameBrowserActivity.getRefreshView(activity).setTag("refresh");
        // Only while history allows going back is the activity the button's click listener;
        // otherwise the listener is removed so taps do nothing, and the unpressed drawable is
        // shown instead of the selector.
        if (EgameBrowserActivity.getWebView(activity).canGoBack()) {
            EgameBrowserActivity.getGoBackButton(activity).setOnClickListener(activity);
            EgameBrowserActivity.getGoBackButton(activity).setBackgroundResource(
                    ResourceUtil.getDrawableId("egame_browser_bottom_goback_selector", activity));
        } else {
            EgameBrowserActivity.getGoBackButton(activity).setOnClickListener(null);
            EgameBrowserActivity.getGoBackButton(activity).setBackgroundResource(
                    ResourceUtil.getDrawableId("ico_bottombar_back_unpress", activity));
        }
        // Same rule as the back button, driven by forward history.
        if (EgameBrowserActivity.getWebView(activity).canGoForward()) {
            EgameBrowserActivity.getGoForwardButton(activity).setOnClickListener(activity);
            EgameBrowserActivity.getGoForwardButton(activity).setBackgroundResource(
                    ResourceUtil.getDrawableId("egame_browser_bottom_goforward_selector", activity));
        } else {
            EgameBrowserActivity.getGoForwardButton(activity).setOnClickListener(null);
            EgameBrowserActivity.getGoForwardButton(activity).setBackgroundResource(
                    ResourceUtil.getDrawableId("ico_bottombar_next_unpress", activity));
        }
        EgameBrowserActivity.getWebView(activity).requestFocus();
        // The title is read only on API level 19 and above; a null or empty title leaves the
        // previous text in place.
        if (Build.VERSION.SDK_INT > 18) {
            String title = EgameBrowserActivity.getWebView(activity).getTitle();
            if (!TextUtils.isEmpty(title)) {
                EgameBrowserActivity.getTitleView(activity).setText(title);
            }
        }
    }

}
