package egame.terminal.usersdk.ui;

/**
 * The parser's name for a GiftInfo; the adapters read it as GiftInfo.
 */
public class Gift extends GiftInfo {
}
