/*
 * Both add and put append through put, which turns any value into text with String.valueOf before
 * encoding.
 */
package egame.terminal.usersdk.ui;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 拼接查询参数 k1=v1&k2=v2（不带前导 ?），按加入顺序，UTF-8 编码，null 写为空串。
 */
public class ParamBuilder {

    private final StringBuilder query = new StringBuilder();

    public void add(String key, String value) {
        put(key, value);
    }

    public void put(String key, Object value) {
        if (query.length() > 0) {
            query.append('&');
        }
        // For example, put("a b", 5) then put("c", null) gives a+b=5&c=, because URLEncoder writes
        // a space as +.
        query.append(encode(key)).append('=').append(value == null ? "" : encode(String.valueOf(value)));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return query.toString();
    }
}
