/*
 * Checked exception for refused data that takes its code from EnumExcepInvalidData and passes the
 * values unchanged to ExceptionBase.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.invaliddata;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionInvalidData extends ExceptionBase {

    private static final long serialVersionUID = 1L;

    public ExceptionInvalidData(EnumExcepInvalidData excep, Object... values) {
        super(excep.getErrorCode(), values);
    }

}
