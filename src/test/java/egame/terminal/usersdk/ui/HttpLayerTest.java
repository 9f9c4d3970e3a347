/*
 * Exercises the SDK's HTTP layer against a StubServer that is started before each test, checking
 * both what result comes back and which thread delivers it. Each test starts a request that runs
 * on a network thread. It then polls, idling Robolectric's main looper, so that results posted to
 * the main thread actually run. The callbacks write into the shared got array: slot 0 holds the
 * outcome, slot 1 the thread that delivered it, and slot 2 the thread that parsed the JSON.
 * Waiting ends as soon as got[0] is no longer null, so only a delivered result may set it.
 */
package egame.terminal.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import egame.terminal.usersdk.TestSupport;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubs.StubServer;

/** The HTTP layer against the stand-in server. */
// Conscrypt (Robolectric's default provider) stalls the TLS handshake with the JDK stand-in server
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private StubServer stub;
    /**
     * JUnit creates a new test instance per method, so every test starts with all three slots
     * null.
     */
    private final Object[] got = new Object[3];

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
    }

    /** Idles the main looper until the network thread has delivered a result (bounded). */
    private void await() throws InterruptedException {
        // The wait is bounded to 10 s, so a callback that never arrives fails the assertions
        // instead of hanging the run. Each 20 ms pass idles the main looper, because a result
        // posted there runs only when the test idles it.
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Both paths set the outcome and the delivering thread together. The outcome string, such as
     * "success 2" or "error -100002", is what the tests compare against.
     */
    private ResultCallback record() {
        return new ResultCallback() {
            public void onSuccess(int code) {
                got[0] = "success " + code;
                got[1] = Thread.currentThread();
            }

            public void onError(int code) {
                got[0] = "error " + code;
                got[1] = Thread.currentThread();
            }
        };
    }

    @Test
    public void rawPathThroughRequestSenderAnswersOnMainThread() throws Exception {
        // Counting before the call keeps the final check independent of requests that earlier
        // tests made to the same stub.
        int before = stub.requestCount("/api/v1/user/check_account.json");
        AccountApi.checkAccount("8888018", "13900000001", record());
        await();
        // https host, POST, ExistCheckHandler: an unknown phone is success 2
        assertEquals("success 2", got[0]);
        // Proves that the layer hands the result back to the main thread even though the request
        // ran elsewhere.
        assertSame(Looper.getMainLooper().getThread(), got[1]);
        assertEquals(before + 1, stub.requestCount("/api/v1/user/check_account.json"));
    }

    @Test
    public void jsonPathParsesOnWorkerAndDeliversOnMainThread() throws Exception {
        // Built from SdkConfig.apiHost, so the request reaches whichever host startStub
        // configured.
        String url = "https://" + SdkConfig.apiHost
                + "/api/v2/egame/online_sdk/show_game_float_chamber.json?client_id=8888018&vc=230";
        HttpRequester.getInstance().get(url, new RequestConfigBuilder().setTimeout(2000).build(),
                new Callback<JSONObject>() {
                    public JSONObject parse(JSONObject json) {
                        // parse records its own thread, so the test can show that parsing runs off
                        // the main thread while onSuccess runs on it.
                        got[2] = Thread.currentThread();
                        return json;
                    }

                    public void onSuccess(JSONObject json) {
                        got[1] = Thread.currentThread();
                        got[0] = json;
                    }

                    public void onError(ApiException e) {
                        got[0] = e;
                    }
                });
        await();
        JSONObject json = (JSONObject) got[0];
        assertEquals(0, json.getInt("code"));
        // The stub's reply for this path has code 0 and a first ext entry with id 831, so these
        // values show the JSON was passed through unchanged.
        assertEquals(831, json.getJSONArray("ext").getJSONObject(0).getInt("id"));
        assertSame(Looper.getMainLooper().getThread(), got[1]);
        assertNotSame(Looper.getMainLooper().getThread(), got[2]);
    }

    @Test
    public void non200StatusAndBadJsonReachOnError() throws Exception {
        // Gets one entry per callback: 0 for a success, the ApiException code for an error. The
        // expected "[2, 2]" therefore means both requests failed with code 2 and neither
        // succeeded.
        final List<Integer> codes = new ArrayList<Integer>();
        // A raw Callback, so parse takes and returns Object and returns the JSON unchanged.
        Callback callback = new Callback() {
            public Object parse(Object json) {
                return json;
            }

            public void onSuccess(Object json) {
                codes.add(0);
            }

            public void onError(ApiException e) {
                codes.add(e.getCode());
            }
        };
        String base = "https://" + SdkConfig.host;
        HttpRequester.getInstance().request(base + "/no/such/path.json", null, callback);
        // the gift detail is an HTML page, not JSON
        HttpRequester.getInstance().request(base + "/api/v2/mobile/gift/gift_detail.json?gift_id=101", null, callback);
        // Its own wait loop, because this test records into codes rather than got, so await would
        // never see a result.
        long end = System.currentTimeMillis() + 10000;
        while (codes.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[2, 2]", codes.toString());
    }

    @Test
    public void unreachableHostReachesOnError() throws Exception {
        // Binding to port 0 makes the OS pick a free port. Closing the socket at once leaves a
        // port with no listener, so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        SdkConfig.host = "127.0.0.1:" + closedPort;
        AccountApi.requestCode("8888018", "13900000002", 102, record());
        await();
        // A refused connection must come back as error -100002, and still on the main thread.
        assertEquals("error -100002", got[0]);
        assertSame(Looper.getMainLooper().getThread(), got[1]);
    }
}
