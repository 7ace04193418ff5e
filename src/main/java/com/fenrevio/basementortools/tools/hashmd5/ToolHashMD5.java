/*
 * Returns hex digests of a string's bytes through Commons Codec: MD5 for gerarHashXMLEvento and
 * SHA-1 for gerarHashSHA1, both encoding with the platform default charset.
 */
package com.fenrevio.basementortools.tools.hashmd5;

import com.fenrevio.basementorexceptions.exceptions.impl.jaxb.ExceptionJaxb;

import org.apache.commons.codec.digest.DigestUtils;

public class ToolHashMD5 {

    public static String gerarHashXMLEvento(String xml) throws ExceptionJaxb {
        return DigestUtils.md5Hex(xml.getBytes());
    }

    public static String gerarHashSHA1(String xml) throws ExceptionJaxb {
        return DigestUtils.sha1Hex(xml.getBytes());
    }

}
