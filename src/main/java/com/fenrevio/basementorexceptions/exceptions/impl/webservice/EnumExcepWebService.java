package com.fenrevio.basementorexceptions.exceptions.impl.webservice;

/**
 * Error codes for web service calls; toString returns the code alone.
 */
public enum EnumExcepWebService {

    /**
     * Both ExceptionWebService constructors can use it, and the IOException one always does.
     */
    ERRO_CHAMAR_WEBSERVICE("01-02-00710")
    ;

    private String errorCode;

    EnumExcepWebService(String errorCode) {
        this.setErrorCode(errorCode);
    }

    public String toString() {
        return this.getErrorCode();
    }

    /**
     * Package-private so ExceptionWebService in this package can read it.
     */
    String getErrorCode() {
        return errorCode;
    }

    void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

}
