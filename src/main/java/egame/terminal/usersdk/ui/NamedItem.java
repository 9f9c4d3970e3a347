/*
 * Single method: each implementer returns the text shown for it.
 */
package egame.terminal.usersdk.ui;

/**
 * 列表、选择框中显示名称的条目
 */
public interface NamedItem {
    String getName();
}
