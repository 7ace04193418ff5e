/*
 * Static helpers that hash text: md5 returns an MD5 digest as hex, and bcrypt returns a salted
 * hash from the jBCrypt library.
 */
package com.fenrevio.basementortools.tools.criptografia;

import com.fenrevio.basementorexceptions.exceptions.impl.criptografia.ExceptionCriptografia;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.mindrot.jbcrypt.BCrypt;

public class ToolCriptografia {

    /**
     * Returns the digest as 32 lowercase hex characters, leading zeros kept; a digest starting
     * 0x0a yields "0a...".
     */
    public static String md5(String text) throws ExceptionCriptografia {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            throw new ExceptionCriptografia(ex, "MD5");
        }
        // getBytes uses the platform default charset, so non-ASCII text can hash differently on
        // another JVM; signum 1 keeps the BigInteger non-negative.
        return String.format("%032x", new BigInteger(1, md.digest(text.getBytes())));
    }

    /**
     * A fresh salt on each call means equal inputs give different hashes, so compare with
     * BCrypt.checkpw, not equals.
     */
    public static String bcrypt(String text) {
        return BCrypt.hashpw(text, BCrypt.gensalt());
    }

}
