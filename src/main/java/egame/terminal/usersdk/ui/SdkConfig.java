/*
 * Holds the SDK's settings and run state in mutable static fields that any code can read or
 * reassign. A value set once, such as a host pointed at a test server, applies to every later
 * request in the process.
 */
package egame.terminal.usersdk.ui;

/**
 * SDK 的全局配置与运行状态。主机设置为 host[:port]，不带协议头。
 */
public class SdkConfig {

    // https 主机
    public static String serverHost = "localhost";
    public static String apiHost = "localhost";
    public static String snsHost = "localhost";
    public static String host = "localhost";
    public static String giftApiHost = "localhost";
    public static String userApiHost = "localhost";
    // 统计上报的完整地址
    public static String reportUrl = "http://localhost/report";

    public static int clientId = 8888018;
    /**
     * Empty by default; the example game assigns its own secret before it starts login.
     */
    public static String clientSecret = "";

    public static boolean initialized = false;
    public static boolean floatAllowed = true;
    public static boolean floatEnabled = true;
    public static boolean showEnabled = true;

    public static String currentPage = "";

    // 浮标菜单配置
    public static boolean hasGame = false;
    public static boolean hasFunction = false;
    public static boolean hasNews = false;
    public static boolean hasBbs = false;
    public static int gameId = 0;
    public static String gameName = "";
}
