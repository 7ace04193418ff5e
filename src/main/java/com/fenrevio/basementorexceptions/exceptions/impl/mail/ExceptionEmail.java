package com.fenrevio.basementorexceptions.exceptions.impl.mail;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

/**
 * An e-mail failure: either an EnumExcepEmail code with values, or a failed send with its cause.
 */
public class ExceptionEmail extends ExceptionBase {

    private static final long serialVersionUID = 1L;

    public ExceptionEmail(EnumExcepEmail excep, Object... values) {
        super(excep.getErrorCode(), values);
    }

    /**
     * A failed send keeps its cause; its code is a literal outside EnumExcepEmail.
     */
    public ExceptionEmail(Exception e, String mensagem) {
        super("01-02-00708", e, mensagem);
    }

}
