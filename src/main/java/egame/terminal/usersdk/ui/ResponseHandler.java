/*
 * Splits handling of a raw result into a parse step and a use step, plus one error path.
 */
package egame.terminal.usersdk.ui;

/**
 * 原始字符串请求的处理器。parse 在工作线程执行，accept/onError 在主线程执行。
 */
public interface ResponseHandler<R, T> {

    T parse(R response) throws Exception;

    void accept(T result) throws Exception;

    void onError(ApiException e);
}
