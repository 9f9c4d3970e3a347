/*
 * Handles the user-info response after a single sign-on. The shared saveUserInfo parses the JSON
 * and stores the fields, and UserInfoCallback also calls it after password login. Errors and
 * completion are ignored here.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;
import android.text.TextUtils;

/**
 * 授权登录后获取用户信息并保存（手机号、用户id、昵称、头像地址），结果不回调
 */
class SsoCallback implements AccountListener {
    final SsoLoginCallback owner;

    SsoCallback(SsoLoginCallback owner) {
        this.owner = owner;
    }

    static void saveUserInfo(Context context, String json) {
        UserInfo info = UserInfoRequest.parseUserInfo(json);
        // Without a phone nothing is stored at all, since the phone is also the key for the avatar
        // address.
        if (TextUtils.isEmpty(info.phone)) {
            return;
        }
        AccountStore.savePhone(context, info.phone);
        AccountStore.setUserId(context, String.valueOf(info.userId));
        UserPrefs.setNickname(context, info.nickname);
        // 头像地址以手机号为key保存，与 AccountCallback 相同
        SdkHelper.saveStringValue(context, info.phone, info.headUrl);
    }

    @Override
    public void onSuccess(String json) {
        saveUserInfo(owner.owner.context, json);
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onResult(AuthError authError) {
    }
}
