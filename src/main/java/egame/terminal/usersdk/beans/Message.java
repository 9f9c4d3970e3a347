/*
 * Holds one push message as public column fields; equality and hashing use message_id alone, so
 * two objects with the same id match in sets and maps whatever their other fields hold.
 */
package egame.terminal.usersdk.beans;

import java.sql.Timestamp;

/**
 * 推送消息。公有字段即本地消息库的列，同一 message_id 视为同一条消息。
 */
public class Message {
    public String url_type;
    public String message_title;
    public int message_id;
    public String message_content;
    public Timestamp end_time;
    public String start_time;
    public String message_from;

    @Override
    public int hashCode() {
        return message_id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Message && ((Message) obj).message_id == message_id;
    }
}
