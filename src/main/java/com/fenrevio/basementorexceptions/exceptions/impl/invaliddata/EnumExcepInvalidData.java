package com.fenrevio.basementorexceptions.exceptions.impl.invaliddata;

/**
 * Error codes for data that was refused; toString returns the code alone.
 */
public enum EnumExcepInvalidData {

    /**
     * Its code starts the message of every ExceptionInvalidData.
     */
    DADOS_INVALIDOS("01-02-00711")
    ;

    private String errorCode;

    EnumExcepInvalidData(String errorCode) {
        this.setErrorCode(errorCode);
    }

    public String toString() {
        return this.getErrorCode();
    }

    /**
     * Package-private so ExceptionInvalidData in this package can read it.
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
