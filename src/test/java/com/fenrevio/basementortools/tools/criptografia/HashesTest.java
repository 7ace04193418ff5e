/*
 * Checks the hash helpers against fixed digests: MD5 as 32 lowercase hex digits,
 * gerarHashXMLEvento giving the same MD5, SHA-1 as 40 hex digits, and salted bcrypt.
 */
package com.fenrevio.basementortools.tools.criptografia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenrevio.basementortools.tools.hashmd5.ToolHashMD5;

import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;

public class HashesTest {

    @Test
    public void md5Sha1AndBcrypt() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ToolCriptografia.md5("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", ToolCriptografia.md5("a"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ToolHashMD5.gerarHashXMLEvento("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", ToolHashMD5.gerarHashSHA1("abc"));
        String hash = ToolCriptografia.bcrypt("senha");
        // Each bcrypt call uses a new salt, so hashing the same password twice gives two different
        // strings that both verify with BCrypt.checkpw.
        assertNotEquals(hash, ToolCriptografia.bcrypt("senha"));
        assertTrue(BCrypt.checkpw("senha", hash));
    }

}
