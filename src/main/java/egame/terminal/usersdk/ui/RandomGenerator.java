/*
 * Builds random strings of the given length from the 36 digits and lowercase letters. Each
 * character is drawn independently with SecureRandom, and length 0 gives an empty string.
 */
package egame.terminal.usersdk.ui;

import java.security.SecureRandom;

public class RandomGenerator {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
