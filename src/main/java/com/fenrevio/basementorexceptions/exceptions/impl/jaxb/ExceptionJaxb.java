package com.fenrevio.basementorexceptions.exceptions.impl.jaxb;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

/**
 * Failure while handling an XML document, keeping the cause's message as the value.
 */
public class ExceptionJaxb extends ExceptionBase {

    private static final long serialVersionUID = 1L;

    public ExceptionJaxb(Exception e) {
        // Takes any Exception, so every XML failure shares this one code.
        super("01-02-00707", e, e.getMessage());
    }

}
