/*
 * Exception raised with an EnumReinf constant, whose code and optional message parameters are
 * passed to ExceptionBase.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.reinf;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionReinf extends ExceptionBase {

    private static final long serialVersionUID = 2154057402964534029L;

    public ExceptionReinf(EnumReinf parameter, Object... params) {
        super(parameter.getErrorCode(), params);
    }

}
