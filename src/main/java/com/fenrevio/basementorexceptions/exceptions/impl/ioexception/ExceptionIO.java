package com.fenrevio.basementorexceptions.exceptions.impl.ioexception;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

import java.io.IOException;

/**
 * Wraps an IOException under the same literal code that ExceptionGoogle and ExceptionReflection
 * use for it, keeping its message as the value.
 */
public class ExceptionIO extends ExceptionBase {

    private static final long serialVersionUID = 1L;

    public ExceptionIO(IOException e) {
        // A null cause message gives "01-02-00583: null", because the values are appended as
        // objects.
        super("01-02-00583", e, e.getMessage());
    }

}
