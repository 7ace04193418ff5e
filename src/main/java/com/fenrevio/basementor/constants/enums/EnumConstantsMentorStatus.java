package com.fenrevio.basementor.constants.enums;

/**
 * Outcome of an operation.
 */
public enum EnumConstantsMentorStatus {

    /**
     * A LogEmail holds one of these. ERRO goes with its exception.
     */
    SUCESSO, ERRO;

}
