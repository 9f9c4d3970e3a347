package egame.terminal.usersdk.ui;

/**
 * JSON 请求回调。parse 在工作线程执行，onSuccess/onError 在主线程执行。
 */
public interface Callback<T> {

    T parse(T result);

    void onSuccess(T result);

    void onError(ApiException e);
}
