/*
 * Wraps Google-related failures in ExceptionBase by choosing an error code and passing message
 * values. Enum-based constructors take the code from EnumExcepGoogle, while the IOException and
 * JDOMException constructors use literal codes that no enum entry holds.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.google;

import com.google.maps.errors.ApiException;
import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

import java.io.IOException;
import java.net.MalformedURLException;

import org.jdom2.JDOMException;

public class ExceptionGoogle extends ExceptionBase {

    private static final long serialVersionUID = 1L;

    public ExceptionGoogle(EnumExcepGoogle excep, Object... values) {
        super(excep.getErrorCode(), values);
    }

    /**
     * Values are passed in order: the offending URL first, then the cause message.
     */
    public ExceptionGoogle(MalformedURLException e, String url) {
        super(EnumExcepGoogle.MALFORMED_URL.getErrorCode(), url, e.getMessage());
    }

    public ExceptionGoogle(IOException e) {
        super("01-02-00583", e.getMessage());
    }

    public ExceptionGoogle(JDOMException e) {
        super("01-02-00581", e.getMessage());
    }

    /**
     * A null enum falls back to the MALFORMED_URL code rather than failing.
     */
    public ExceptionGoogle(EnumExcepGoogle enumExcepGoogle, String string) {
        super(enumExcepGoogle != null ? enumExcepGoogle.getErrorCode() : EnumExcepGoogle.MALFORMED_URL.getErrorCode(), string);
    }

    public ExceptionGoogle(InterruptedException e) {
        super(EnumExcepGoogle.INTERRUPTED_EXCEPTION.getErrorCode(), e.getMessage());
    }

    public ExceptionGoogle(ApiException e, String string) {
        super(EnumExcepGoogle.API_EXCEPTION.getErrorCode(), string, e.getMessage());
    }

}
