package egame.terminal.usersdk.ui;

/**
 * Told by the float icon when the docked, visible icon is tapped.
 */
public interface FloatEventListener {

	void onFloatClick();
}
