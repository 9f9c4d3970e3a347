package egame.terminal.usersdk.example;

import android.app.Activity;
import android.os.Bundle;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.ui.SdkHelper;

/**
 * The example game: it starts the SDK's login the way a game does and shows what its listener receives.
 */
public class ExampleGameActivity extends Activity {

    public String received;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkHelper.login(this, new CallBackListener() {
            public void onLoginSuccess(String authCode) {
                received = authCode;
                System.out.println("game received: onLoginSuccess(" + authCode + ")");
            }
        });
    }
}
