package com.fenrevio.basementorexceptions.exceptions.impl.mail;

/**
 * Error codes for sending e-mail; toString returns the code alone.
 */
public enum EnumExcepEmail {

    /**
     * Used only by ExceptionEmail's enum constructor. Failed sends use the literal 01-02-00708
     * instead.
     */
    PORTA_EMAIL_INVALIDA("01-02-00709")
    ;

    private String errorCode;

    EnumExcepEmail(String errorCode) {
        this.setErrorCode(errorCode);
    }

    public String toString() {
        return this.getErrorCode();
    }

    /**
     * Package-private so ExceptionEmail in this package can read it.
     */
    String getErrorCode() {
        return errorCode;
    }

    /**
     * Constants are shared, so a call here changes the code everywhere it is read.
     */
    void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

}
