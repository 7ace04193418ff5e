/*
 * Converts text to the hex of its UTF-8 bytes and back. Commons Codec writes lowercase hex, two
 * digits per byte, so "Ab" becomes "4162".
 */
package com.fenrevio.basementortools.tools.hexadecimal;

import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.EnumExcepInvalidData;
import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidData;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Text to and from the hex of its UTF-8 bytes.
 */
public class ToolHexString {

    public static String encodeToHex(String texto) {
        return Hex.encodeHexString(texto.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeToStr(String hex) throws ExceptionInvalidData {
        try {
            return new String(Hex.decodeHex(hex.toCharArray()), StandardCharsets.UTF_8);
        } catch (DecoderException e) {
            // Odd-length input or a non-hex character lands here; the offending string and the
            // codec's message are carried in the exception.
            throw new ExceptionInvalidData(EnumExcepInvalidData.DADOS_INVALIDOS, hex, e.getMessage());
        }
    }

}
