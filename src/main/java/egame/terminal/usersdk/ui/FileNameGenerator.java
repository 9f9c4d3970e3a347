package egame.terminal.usersdk.ui;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the disk cache file of an image uri.
 */
public class FileNameGenerator {

	/**
	 * The MD5 of the uri in base 36: safe as a file name and as a journal key of DiskCache.
	 */
	public String generate(String uri) {
		try {
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(uri.getBytes())).toString(36);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
