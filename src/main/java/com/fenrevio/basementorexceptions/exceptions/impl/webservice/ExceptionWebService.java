package com.fenrevio.basementorexceptions.exceptions.impl.webservice;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

import java.io.IOException;

/**
 * A web service failure, carrying either an enum code with values or the failing URL with its
 * cause.
 */
public class ExceptionWebService extends ExceptionBase {

    private static final long serialVersionUID = 1L;

    public ExceptionWebService(EnumExcepWebService excep, Object... values) {
        super(excep.getErrorCode(), values);
    }

    /**
     * A connection failure, malformed URLs included, carries the URL and the cause's message.
     */
    public ExceptionWebService(IOException e, String url) {
        // Values in order: the URL, then the cause's message, e.g. "01-02-00710: url; message".
        super(EnumExcepWebService.ERRO_CHAMAR_WEBSERVICE.getErrorCode(), e, url, e.getMessage());
    }

}
