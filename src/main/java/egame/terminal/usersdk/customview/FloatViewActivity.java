/*
 * Hosts a full-screen portrait activity whose panels (account, account message and details, guide,
 * loading, gift, forum page and bottom bar) are each run by a manager reached through getInstance.
 * On the first resume it finds each panel's view by resource name and hands it to that manager;
 * the bottom bar then selects the tab named by the intent's "mode" extra. The back key is routed
 * to whichever panel is open, and a second press within 1.5 seconds closes the activity. Activity
 * results pass picked or camera images to a sampled decode and an IconUploadTask, and pass
 * file-chooser results to the forum page. The auto-login state read in onCreate is read again in
 * onDestroy, and a change triggers a restart.
 */
package egame.terminal.usersdk.customview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import egame.terminal.usersdk.ui.AccountStore;
import egame.terminal.usersdk.ui.GiftDetailCloseTimer;
import egame.terminal.usersdk.ui.IconUploadTask;
import egame.terminal.usersdk.ui.SdkHelper;
import egame.terminal.usersdk.ui.SdkConfig;
import egame.terminal.usersdk.ui.DialogFactory;
import egame.terminal.usersdk.ui.ResourceUtil;
import egame.terminal.usersdk.ui.RestartHelper;
import egame.terminal.usersdk.ui.ActionDispatcher;
import egame.terminal.usersdk.ui.TaskRunner;
import egame.terminal.usersdk.ui.ToastUtil;
import egame.terminal.usersdk.ui.AccountDetailManager;
import egame.terminal.usersdk.ui.AccountMessageManager;
import egame.terminal.usersdk.ui.AccountView;
import egame.terminal.usersdk.ui.BottomBarView;
import egame.terminal.usersdk.ui.GiftDetailLauncher;
import egame.terminal.usersdk.ui.GiftPage;
import egame.terminal.usersdk.ui.GuideManager;
import egame.terminal.usersdk.ui.LoadingView;
import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FloatViewActivity extends FragmentActivity {

    /**
     * Stays null until the first onResume sets it to this activity, so any manager call made
     * before then gets a null host.
     */
    private FragmentActivity hostActivity;
    private View accountView;
    private View giftView;
    private View bbsView;

    private View accountMsgView;
    private View accountDetailView;
    private View guideView;
    private View loadingView;
    private View bottomBarView;

    private View giftDetailView;

    /**
     * Replaced on every showWaitDialog call and handed out through getWaitDialog, so only the most
     * recent dialog can be reached.
     */
    private Dialog waitDialog;

    /**
     * The initializer's true is overwritten in onCreate with the auto-login state of the current
     * account, and onDestroy compares against that value.
     */
    private boolean initialFlag;

    /**
     * Starts at 0, so the first back press always counts as outside the 1500 ms window and only
     * shows the toast.
     */
    private long lastBackPressTime = 0;

    {
        initialFlag = true;
    }

    @Override
    @TargetApi(9)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        int layoutId = ResourceUtil.getLayoutId("egame_user_sdk_activity",
                getApplicationContext());
        setContentView(layoutId);

        // This is captured before any panel can change the account, so onDestroy can tell whether
        // auto-login was switched while the activity was open.
        initialFlag = SdkHelper.getAutoLogin(this, AccountStore.getCurrentAccount(this));
    }

    @Override
    @TargetApi(9)
    protected void onResume() {
        // A landscape request is forced back to sensor portrait on each resume, keeping the
        // orientation set in onCreate.
        if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Views are bound only once per instance, because later resumes find hostActivity already
        // equal to this.
        if (hostActivity != this) {
            hostActivity = this;
            bindViews();
        }

        // The managers are bound before super.onResume runs, so they already hold their views when
        // the activity becomes visible.
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image is resolved to a file path through the "_data" column. A cancelled pick
        // or shot (result not OK) is skipped. Any other failure, including null data or an empty
        // cursor, only shows the toast. The panels below are hidden and details refreshed even
        // when the upload was not started.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            Cursor c = null;
            try {
                Uri target = data.getData();
                c = getContentResolver().query(target, null, null, null, null);
                c.moveToFirst();
                String picpath = c.getString(c.getColumnIndex("_data"));
                showWaitDialog();
                Bitmap bitmap = decodeSampledBitmap(picpath);
                TaskRunner.execute(new IconUploadTask(this, bitmap, picpath), "");

            } catch (Exception e) {
                ToastUtil.show(hostActivity.getResources().getString(
                        ResourceUtil.getStringId("egame_get_pic_error", hostActivity)));
            } finally {
                if (null != c)
                    c.close();
            }

            // These calls sit outside the try, so they run after either a started upload or a
            // failure toast.
            AccountView.getInstance(hostActivity).hide();
            BottomBarView.getInstance(hostActivity).hide();
            AccountDetailManager.getInstance(hostActivity).refresh();

        }

        // The camera branch reads a fixed camera.png at the external storage root rather than
        // anything in data. A missing or undecodable file gives a null bitmap that is still passed
        // to the upload task.
        if (requestCode == 1201 && resultCode == Activity.RESULT_OK) {

            try {
                showWaitDialog();
                Bitmap bitmap = decodeSampledBitmap(Environment.getExternalStorageDirectory()
                        + "/camera.png");
                TaskRunner.execute(new IconUploadTask(this, bitmap, Environment
                        .getExternalStorageDirectory() + "/camera.png"), "");
            } catch (Exception e) {
                ToastUtil.show(hostActivity.getResources().getString(
                        ResourceUtil.getStringId("egame_get_pic_error", hostActivity)));
            }

            AccountView.getInstance(hostActivity).hide();
            BottomBarView.getInstance(hostActivity).hide();
            AccountDetailManager.getInstance(hostActivity).refresh();

        }

        if (requestCode == 1234){
            // A null callback returns at once, so the result-code finish and the forum-page
            // restore below are skipped as well.
            ValueCallback valueCallback = GameBBsView.getInstance(hostActivity).getFileChooserCallback();
            if (null == valueCallback)
                return;
            // A cancelled pick or missing data yields null, which still has to be delivered so the
            // web page's chooser completes. The stored callback is then cleared so a later chooser
            // is not answered twice.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();
            valueCallback.onReceiveValue(result);
            GameBBsView.getInstance(hostActivity).fileChooserCallback = null;
        }

        // This checks the result code rather than the request code, so any child activity
        // returning 1203 closes this one.
        if (resultCode == 1203) {
            finish();
        }

        // When the forum page was current, the panels are reset to show it with the bottom bar,
        // since the other branches may have hidden the bar.
        if (SdkConfig.currentPage.equals("GameBBsView")) {
            AccountView.getInstance(hostActivity).hide();
            BottomBarView.getInstance(hostActivity).show();
            GiftPage.getInstance(hostActivity).hide();
            GuideManager.getInstance(hostActivity).hide();
            GameBBsView.getInstance(hostActivity).show();
        }
    }

    private void showWaitDialog() {
        waitDialog = DialogFactory.createWaitDialog(hostActivity, "请稍后...");
        waitDialog.show();
    }

    /**
     * The first decode only reads the image size into options, and its bitmap is null. Images up
     * to 800 pixels on each side load at full size; larger ones are reduced by a power-of-two
     * factor. A file that cannot be decoded leaves the sizes non-positive, keeps the factor at 1,
     * and returns null.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        // OPTIONS BOUNDS
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // OPTIONS
        int inSampleSize = 1;

        if (options.outHeight > 800 || options.outWidth > 800) {
            inSampleSize = calculateInSampleSize(options);
        }

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        options2.inJustDecodeBounds = false;
        options = null;
        bitmap = BitmapFactory.decodeFile(path, options2);
        return bitmap;
    }

    // 设置inSample
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        // Works out the smallest power-of-two factor that brings both sides to 800 pixels or
        // fewer. For 2000x1000, the width needs ceil(2000/800)=3 and the height needs
        // ceil(1000/800)=2, so the larger, 3, is used. Since 3 is not a power of two, the loop
        // strips low bits down to 2, and the result is 2<<1=4, giving 500x250.
        final int reqWidth = 800;
        final int reqHeight = 800;
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height <= 0 || width <= 0) {
            return inSampleSize;
        }
        // Adding reqWidth-1 before dividing is integer ceiling division: 1600 gives 2399/800=2 and
        // 1601 gives 3.
        int widthInSampleSize = (width + reqWidth - 1) / reqWidth;
        int heightInSampleSize = (height + reqHeight - 1) / reqHeight;

        int minSapleSize = Math.max(widthInSampleSize, heightInSampleSize);
        minSapleSize = Math.max(minSapleSize, 1);
        // A value that is already a power of two, such as 2 or 4, is used unchanged. Only values
        // like 3 or 5 are rounded up.
        if (minSapleSize > 1 && (minSapleSize & (minSapleSize - 1)) != 0) {
            int i = minSapleSize;
            minSapleSize = 0;

            // keep only the highest set bit, then round up to the next power of two
            while ((i & (i - 1)) != 0) {

                i = i & (i - 1);
            }

            // Doubling the highest set bit gives the next larger power of two: 5 keeps bit 4 and
            // becomes 8.
            minSapleSize = i << 1;
        }

        inSampleSize = minSapleSize;
        return inSampleSize;
    }

    @Override
    public void finish() {
        // The guide, forum and gift managers are released here, when finishing, rather than in
        // onDestroy.
        GuideManager.getInstance(hostActivity).release();
        GameBBsView.getInstance(hostActivity).release();
        GiftPage.getInstance(hostActivity).release();
        super.finish();
    }

    private void bindViews() {
        // AccountView
        accountView = findViewById(ResourceUtil.getViewId("egame_user_activity_account",
                getApplicationContext()));
        // Each manager is given the host together with the view found in the activity layout, and
        // later show and hide calls act on those views.
        AccountView.getInstance(hostActivity).initViews(accountView);
        // AccountInfoView
        accountMsgView = findViewById(ResourceUtil.getViewId("egame_user_activity_account_msg",
                getApplicationContext()));
        AccountMessageManager.getInstance(hostActivity).initViews(accountMsgView);
        // AccountDetailsInfoView
        accountDetailView = findViewById(ResourceUtil.getViewId("egame_user_activity_account_detials",
                getApplicationContext()));
        AccountDetailManager.getInstance(hostActivity).initViews(accountDetailView);
        // GuideView
        guideView = findViewById(ResourceUtil.getViewId("egame_user_activity_guide",
                getApplicationContext()));

        // The guide, gift and forum panels are initialized only when their SdkConfig flags are
        // set, but their views are looked up regardless.
        if (SdkConfig.hasNews) {
            GuideManager.getInstance(hostActivity).initView(guideView);
        }

        // LoadingView
        loadingView = findViewById(ResourceUtil.getViewId("egame_user_sdkloading",
                getApplicationContext()));
        LoadingView.getInstance(hostActivity).initView(loadingView);

        // GiftView
        giftView = findViewById(ResourceUtil.getViewId("egame_user_activity_gift",
                getApplicationContext()));

        giftDetailView = findViewById(ResourceUtil.getViewId("egame_user_giftdetail", getApplicationContext()));

        if (SdkConfig.hasFunction) {
            GiftPage.getInstance(this).initView(giftView);
            GiftDetailLauncher.getInstance(this).initView(giftDetailView);
        }

        // GameBBsView
        bbsView = findViewById(ResourceUtil.getViewId("egame_user_activity_bbs", getApplication()));

        if (SdkConfig.hasBbs) {
            GameBBsView.getInstance(hostActivity).initView(bbsView);
        }

        // BottomBarView
        bottomBarView = findViewById(ResourceUtil.getViewId("egame_activity_buttom",
                getApplicationContext()));
        BottomBarView.getInstance(hostActivity).initViews(bottomBarView);
        // select tab
        String mode = getIntent().getStringExtra("mode");
        // The tab is selected after every panel is bound, since switching tabs shows and hides the
        // other panels.
        BottomBarView.getInstance(hostActivity).selectTab(mode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checks run in order and the first open panel consumes the press: message view, account
        // details (closing its chooser first if shown), forum history, gift detail, then page-name
        // fallbacks. Only when none applies does the exit check run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AccountMessageManager.getInstance(hostActivity).isShowing()) {
                AccountMessageManager.getInstance(hostActivity).hide();
                AccountView.getInstance(hostActivity).show();
                BottomBarView.getInstance(hostActivity).show();
                return true;
            } else if (AccountDetailManager.getInstance(hostActivity).isShowing()) {
                if (!AccountDetailManager.getInstance(hostActivity).chooserShown) {
                    AccountDetailManager.getInstance(hostActivity).close();

                } else {
                    AccountDetailManager.getInstance(hostActivity).closeChooser();
                }

                return true;
            } else if (GameBBsView.getInstance(hostActivity).isShowing()
                    && GameBBsView.getInstance(hostActivity).webView.canGoBack()) {
                GameBBsView.getInstance(hostActivity).webView.goBack();
                return true;
            } else if (GiftDetailLauncher.getInstance(hostActivity).isShowing()) {
                ActionDispatcher dispatcher = new ActionDispatcher();
                // The gift detail is closed through a GiftDetailCloseTimer run by the dispatcher
                // rather than hidden directly here.
                dispatcher.start(new GiftDetailCloseTimer(this), 2);
                return true;
            } else if (SdkConfig.currentPage.equals("GameAccountMessageView")) {
                BottomBarView.getInstance(hostActivity).showAccount();
                return true;
            } else if (SdkConfig.currentPage.equals("GameGiftDetails")) {
                GiftDetailLauncher.getInstance(hostActivity).hide();
                // The current page name is set back before the gift list is shown, so the next
                // back press no longer matches the gift-detail branch.
                SdkConfig.currentPage = "GameGiftView";
                GiftPage.getInstance(hostActivity).show();
                return true;
            }

            // A press at t=0 shows the toast and records the time. A press at t=1000 is within
            // 1500 ms and finishes the activity, while one at t=2000 shows the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 1500) {
                ToastUtil.cancel(hostActivity);
                ToastUtil.show("再按一次返回游戏");
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the bytes produced.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    /**
     * Sends each text field as a part and each file as a part named "img" whose filename is the
     * map key, separated by a random UUID boundary. It returns the response body for HTTP 200, and
     * null for any other status or for a URL or IO exception.
     */
    private String doPostMultipart(String url,
                                   Map<String, String> textParams, Map<String, byte[]> fileParams) {
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--";
        String LINEND = "\r\n";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        String CHARSET = "UTF-8";

        HttpURLConnection conn = null;
        DataOutputStream outStream = null;

        try {
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            // Only the read timeout is set, at 120 seconds, and no connect timeout is set.
            conn.setReadTimeout(1000 * 120); // 读取超时时间
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false); // 不允许缓存
            conn.setRequestMethod("POST");
            // 设置http连接的header
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";"
                    + "boundary=" + BOUNDARY);
            // 设置表单参数
            StringBuilder sb = new StringBuilder();
            // Text parts are built into a StringBuilder and written in one call once the output
            // stream is open.
            conn.connect();// 连接
            for (Map.Entry<String, String> entry : textParams.entrySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINEND);
                sb.append("Content-Disposition: form-data; name=\""
                        + entry.getKey() + "\"" + LINEND);
                sb.append("Content-Type: text/plain; charset=" + CHARSET
                        + LINEND);
                sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
                sb.append(LINEND);
                sb.append(entry.getValue());
                sb.append(LINEND);
            }

            // 发送表单参数
            outStream = new DataOutputStream(conn.getOutputStream());
            outStream.write(sb.toString().getBytes());// 发送表单字段数据
            // 发送文件参数
            if (fileParams == null)
                return null;
            for (Map.Entry<String, byte[]> entry : fileParams.entrySet()) {
                StringBuilder ssb = new StringBuilder();
                ssb.append(PREFIX);
                ssb.append(BOUNDARY);
                ssb.append(LINEND);
                String tailName = entry.getKey();
                // 这里把表单字段名写死了
                String name = "img";
                String filename = tailName;

                ssb.append("Content-Disposition: form-data; " + "name=\""
                        + name + "\"" + "; filename=\"" + filename + "\""
                        + LINEND);

                // The content type comes from the text after the last dot in the key, lower-cased:
                // "avatar.JPG" gives "jpg", which is mapped to "image/jpeg". A key without a dot
                // uses the whole key, because lastIndexOf returns -1.
                String fileSuffix = tailName.substring(tailName.lastIndexOf(".") + 1)
                        .toLowerCase(Locale.getDefault());
                if (fileSuffix.equals("jpg")) {
                    fileSuffix = "jpeg";
                }

                ssb.append("Content-Type: image/" + fileSuffix + "; charset=" + CHARSET + LINEND);
                ssb.append(LINEND);

                outStream.write(ssb.toString().getBytes());
                byte[] fData = entry.getValue();
                outStream.write(fData);
                outStream.write(LINEND.getBytes());
            }

            // 请求结束标志
            String end_data = PREFIX + BOUNDARY + PREFIX + LINEND;
            outStream.write(end_data.getBytes());
            outStream.flush();

            int res = conn.getResponseCode();
            if (res == HttpURLConnection.HTTP_OK) {
                // Read as UTF-8, so a multi-byte character is not split into one char per byte.
                Reader is = new InputStreamReader(conn.getInputStream(), CHARSET);
                int ch;
                StringBuilder sb2 = new StringBuilder();
                // Characters are read one at a time until -1, so the whole body is buffered before
                // it is returned.
                while ((ch = is.read()) != -1) {
                    sb2.append((char) ch);
                }

                return sb2.toString();
            } else {
                return null;
            }
        } catch (MalformedURLException e) {
            return null;
        } catch (ProtocolException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // Stream closing and disconnecting happen in finally, so they also run after the early
            // null returns and the caught exceptions.
            try {
                if(outStream != null)
                    outStream.close();
            } catch (IOException e) {
            }

            if (conn != null)
                conn.disconnect();
            outStream = null;
            conn = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The saved account is read here, while onCreate used the current account. A changed
        // auto-login value restarts with !initialFlag, which equals the new value.
        final boolean currentFlag = SdkHelper.getAutoLogin(this, AccountStore.getSavedAccount(hostActivity));
        if (initialFlag != currentFlag) {
            RestartHelper.restart(this, !initialFlag);
        }
    }

    /**
     * These static accessors let code outside the class reach the private host, the multipart POST
     * and the wait dialog of a given instance.
     */
    public static FragmentActivity getHostActivity(FloatViewActivity activity) {
        return activity.hostActivity;
    }

    public static String postMultipart(FloatViewActivity activity, String url,
                                       Map<String, String> textParams, Map<String, byte[]> fileParams) {
        return activity.doPostMultipart(url, textParams, fileParams);
    }

    public static Dialog getWaitDialog(FloatViewActivity activity) {
        return activity.waitDialog;
    }
}
