/*
 * Holds the single processing-error case and its code string. toString returns the code, and
 * ExceptionProcessError reads it through the package-private getter.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.processerro;

public enum EnumExceptProcessError {    
    
    ERRO_REALIZAR_PROCESSAMENTO ("01-02-00704")
    ;
    
    private String errorCode;
    
    EnumExceptProcessError(String errorCode) {
        this.setErrorCode(errorCode);
    }

    public String toString() {
        return this.getErrorCode();
    }
    
    String getErrorCode() {
        return errorCode;
    }

    void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    
    
}
