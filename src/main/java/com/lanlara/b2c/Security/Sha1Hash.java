/*
 * Turns text into its SHA-1 digest as a string of hex digits.
 */
package com.lanlara.b2c.Security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hash
{
    /**
     * @return the SHA-1 of the text's UTF-8 bytes, in lower-case hex
     */
    public static String sha1Hash(String text)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
            {
                // Each byte gives two digits; a negative byte such as -1 comes out as ff, not as a
                // minus sign.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // SHA-1 is a required algorithm on Java platforms, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
