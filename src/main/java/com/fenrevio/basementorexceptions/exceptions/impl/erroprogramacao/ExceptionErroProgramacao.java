package com.fenrevio.basementorexceptions.exceptions.impl.erroprogramacao;

/**
 * A programming error, such as a missing configuration in the caller's code; unchecked, so it can
 * leave methods that declare only their own exceptions.
 */
public class ExceptionErroProgramacao extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The message alone, with no error code, since this does not extend ExceptionBase.
     */
    public ExceptionErroProgramacao(String mensagem) {
        super(mensagem);
    }

}
