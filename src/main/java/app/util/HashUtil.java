/*
 * Hashes a string with MD5 and renders the digest as hex text.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {

    private HashUtil() {
    }

    /** MD5 of text as 32 lower-case hex digits ("" if MD5 is unavailable). */
    public static String hash(String text) {
        try {
            // Any failure, including a null text that makes getBytes throw, is caught, logged and
            // turns into "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The mask gives the unsigned value 0 to 255, so each byte yields exactly two
                // digits, e.g. -1 gives ff and 10 gives 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            DebugConfig.logError("HashUtil", e);
            return "";
        }
    }
}
