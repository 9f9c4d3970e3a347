/*
 * Static entry points for the SDK: login, logout and the login-success sequence through
 * LoginPanel, a statistics report, image-loader setup with the shared display options, and a
 * message-manager factory. Most other methods read and write one SharedPreferences file,
 * cn_egame_openapi_opt, opened in multi-process mode. It holds the auto-login flag, the last
 * timestamp, per-user x and y positions, first-login flags and free string keys. Every writer uses
 * commit, which writes synchronously, so the value is stored when the call returns. The
 * DisplayOptions fields stay null until initImageLoader runs.
 */
package egame.terminal.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import egame.terminal.usersdk.CallBackListener;

import java.util.concurrent.Executor;

public class SdkHelper {

    /**
     * Replaced on every getMessageManager call.
     */
    public static MessageConfig messageConfig;
    public static DisplayOptions avatarOptions;
    public static DisplayOptions advertisingOptions;
    /**
     * Used by both gift adapters for their icons, so it must be built before any row binds.
     */
    public static DisplayOptions defaultIconOptions;
    public static DisplayOptions iconOptions;

	public static void login(Activity activity, CallBackListener loginListener) {
		// Behaves exactly like startLogin.
		SdkHelper.startLogin(activity,loginListener);
	}

    public static void reportStatistics() {
        RequestConfigBuilder configBuilder = new RequestConfigBuilder();
        // A single attempt with a 2000 ms timeout; ReportCallback receives the reply.
        RequestConfig config = configBuilder.setType(0).setTimeout(2000).setRetryCount(0).build();

        HttpRequester.getInstance().request(SdkConfig.reportUrl, config, new ReportCallback());
    }

    public static void startLogin(Activity activity, CallBackListener loginListener) {
        // The stored phone serves as the account for both the auto-login check and the token
        // login.
        String account = AccountStore.getPhone(activity);
        // With auto-login on and a saved token, log in as the progress dialog's login button does.
        if (getAutoLogin(activity, account) && AccountStore.getStoredToken(activity) != null) {
            loginWithToken(activity, account, loginListener);
            return;
        }
        // Without auto-login or a saved token, the panel is initialised with this listener before
        // its account dialog opens.
        LoginPanel.init(activity, loginListener);
        LoginPanel.getInstance().showAccountDialog(activity);
	}

	public static void logout(Activity activity) {
		LoginPanel.getInstance().closeAll(activity);
	}

	public static void loginWithToken(Activity activity, String account, CallBackListener loginListener) {
		LoginPanel.init(activity, loginListener);
		// init runs first, so the panel that getInstance returns holds this listener before
		// startLogin and the saved-account login run.
		LoginPanel.getInstance().startLogin(activity, account);
		LoginView.getInstance(activity).loginWithSavedAccount();
	}

	public static void showLoginSuccess(Activity activity, String authCode) {
        LoginPanel.getInstance().dismissProgressDialog();
        // The earlier progress dialog is closed and a new one opens with code 10002 and a
        // login-success message for the current account.
        LoginPanel.getInstance().showProgressDialog(10002, AccountStore.getCurrentAccount(activity), "登录成功");
        LoginPanel.getInstance().removeChangeAccountButton();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. LoginSuccessRunnable runs 2000 ms later.
        new Handler().postDelayed(new LoginSuccessRunnable(activity,authCode), 2000);
	}

    /**
     * save last time stamp
     */
    public static void saveLastTimeStamp(Context context,
                                         String lastTimeStamp) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        preferences
                .edit()
                .putString("lastTimeStamp",lastTimeStamp)
                .commit();
    }

    public static String getLastTimeStamp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        // Returns "0" when no timestamp has been saved.
        return preferences.getString("lastTimeStamp" , "0");
    }

    /**
     * save auto login
     */
    public static void saveAutoLogin(Context context,
                                     boolean isAutoLogin, String userName) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        // userName is not part of the key, so one flag covers every account.
        preferences
                .edit()
                .putBoolean("AUTOLOGIN",
                        isAutoLogin)
                .commit();
    }

    /**
     * auto login flag, shared by all users
     */
    public static boolean getAutoLogin(Context context, String userName) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        // Defaults to true, so auto-login stays on until saveAutoLogin stores false.
        return preferences.getBoolean("AUTOLOGIN", true);
    }

    public static void saveStringValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        // Writes the same way as saveString; readString reads either one back.
        preferences
                .edit()
                .putString(key, value).commit();
    }

    public static Float getLastY(Context context, String userName) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        // The key is LASTY followed by the user name, so user name u1 gives LASTYu1. The default
        // is 0, returned as a boxed Float.
        return preferences.getFloat("LASTY" + userName, 0);
    }

    public static void saveLastY(Context context, String userName, float y) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        preferences
                .edit()
                .putFloat("LASTY" + userName,
                        y)
                .commit();
    }

    public static Float getLastX(Context context, String userName) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        // Same key scheme as getLastY with the prefix LASTX; returns 0 when nothing was saved.
        return preferences.getFloat("LASTX" + userName, 0);
    }

    public static void saveLastX(Context context, String userName, float x) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        preferences
                .edit()
                .putFloat("LASTX" + userName,
                        x)
                .commit();
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        preferences
                .edit()
                .putString(key, value).commit();
    }

    public static String readString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    public static void markFirstLoginDone(Context context, String userName) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        // Stores false under FIRSTLOGIN plus the user name; nothing in this class sets it back to
        // true.
        preferences
                .edit()
                .putBoolean("FIRSTLOGIN" + userName,
                        false)
                .commit();
    }

    public static boolean isFirstLogin(Context context, String userName) {
        SharedPreferences preferences = context.getSharedPreferences("cn_egame_openapi_opt",
                Context.MODE_MULTI_PROCESS);
        // Defaults to true, so a user counts as first login until markFirstLoginDone runs for that
        // name.
        return preferences.getBoolean("FIRSTLOGIN" + userName, true);
    }

    @SuppressWarnings("rawtypes")
    public static MessageManager getMessageManager(Context context) {
        // Stays null when MessageManager.getInstance throws MessageException. The stack trace is
        // printed and null is returned, so callers must handle null.
        MessageManager manager = null;
        // Each call builds a new config with type 0 and caching off, replacing the static one.
        messageConfig = new MessageConfig(context, "Message");
        messageConfig.type = 0;
        messageConfig.setCacheEnabled(false);
        try {
            manager = MessageManager.getInstance(messageConfig);
        } catch (MessageException e) {
            e.printStackTrace();
        }
        return manager;
    }

    public static void initImageLoader(Context context) {
        // One FIFO executor serves both fresh and cached image loads.
        Executor executor = ImageLoaderFactory.createExecutor(10, 10, QueueOrder.FIFO);
        ImageDiskCache diskCache = ImageLoaderFactory.createDiskCache(context, new FileNameGenerator(), 0, 0);
        SizedCache memoryCache = ImageLoaderFactory.createMemoryCache(5 * 1024 * 1024);
        ImageLoaderConfig config = new ImageLoaderConfigBuilder(context)
                .memoryCache(memoryCache)
                .maxImageSize(1980, 1080)
                .taskExecutor(executor)
                .taskExecutorForCachedImages(executor)
                .setDefaults()
                .diskCache(diskCache)
                .enableCache()
                .build();
        // The loader is initialised before the options are built; any displayImage call needs this
        // init to have run.
        ImageLoader.getInstance().init(config);
        // Avatars decode as RGB_565 and use the default avatar for the loading, empty and failed
        // states. They are cached in memory and on disk and drawn through the egame_user_sdk_mask
        // resource.
        avatarOptions = new DisplayOptionsBuilder()
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setCacheInMemory(true)
                .setLoadingDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId("avatar_user_default", context)))
                .setEmptyDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId("avatar_user_default", context)))
                .setFailDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId("avatar_user_default", context)))
                .setCacheOnDisk(true)
                .setMaskResource(ResourceUtil.getDrawableId("egame_user_sdk_mask", context))
                .build();
        // Advertising images use one placeholder drawable for all three states and are cached in
        // memory and on disk.
        advertisingOptions = new DisplayOptionsBuilder()
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setLoadingDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId("egame_advertising_default2", context)))
                .setEmptyDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId("egame_advertising_default2", context)))
                .setFailDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId("egame_advertising_default2", context)))
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setCacheInMemory(true)
                .build();
        // defaultIconOptions and iconOptions set the same resources and cache flags, only in a
        // different order.
        defaultIconOptions = new DisplayOptionsBuilder()
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setLoadingResource(ResourceUtil.getDrawableId("ico_game_icon_default",context))
                .setEmptyResource(ResourceUtil.getDrawableId("ico_game_icon_default",context))
                .setFailResource(ResourceUtil.getDrawableId("ico_game_icon_default",context))
                .build();
        iconOptions = new DisplayOptionsBuilder()
                .setLoadingResource(ResourceUtil.getDrawableId("ico_game_icon_default",context))
                .setEmptyResource(ResourceUtil.getDrawableId("ico_game_icon_default",context))
                .setFailResource(ResourceUtil.getDrawableId("ico_game_icon_default",context))
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .build();
    }

}
