package egame.terminal.usersdk.ui;

/**
 * Default naming scheme: the hash code of the uri.
 */
public class DefaultFileNameGenerator extends FileNameGenerator {

	@Override
	public String generate(String uri) {
		return String.valueOf(uri.hashCode());
	}
}
