/*
 * Holds the single printing error case and its code string. toString returns the code, which
 * ExceptionPrint reads through the package-private getter.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.print;

public enum EnumExcepPrint {    
    
    ERRO_AO_IMRPRIMIR ("01-02-00705")
    ;
    
    private String errorCode;
    
    EnumExcepPrint(String errorCode) {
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
