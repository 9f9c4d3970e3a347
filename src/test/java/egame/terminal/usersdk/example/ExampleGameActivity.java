package egame.terminal.usersdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.ui.LoginPanel;
import egame.terminal.usersdk.ui.SdkConfig;
import egame.terminal.usersdk.ui.SdkHelper;

/**
 * The example game: it starts the SDK's login the way a game does and shows what its listener receives.
 */
public class ExampleGameActivity extends Activity {

    public String received;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkConfig.clientSecret = "example-secret";
        SdkHelper.login(this, new CallBackListener() {
            public void onLoginSuccess(String authCode) {
                received = authCode;
                System.out.println("game received: onLoginSuccess(" + authCode + ")");
            }
        });
    }

    /** The float menu opens the user centre with request code 1: back in the game, the float icon shows again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            LoginPanel.showFloatView(this);
        }
    }
}
