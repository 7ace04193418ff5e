package com.fenrevio.basementorexceptions.exceptions.impl.criptografia;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

import java.security.NoSuchAlgorithmException;

/**
 * A missing digest algorithm, with the algorithm's name and the cause's message as values.
 */
public class ExceptionCriptografia extends ExceptionBase {

    private static final long serialVersionUID = 1L;

    public ExceptionCriptografia(NoSuchAlgorithmException e, String algoritmo) {
        // Values in order: the algorithm, then the cause's message, e.g. "01-02-00706: SHA-256;
        // message".
        super("01-02-00706", e, algoritmo, e.getMessage());
    }

}
