/*
 * Lists hardware and USB error cases, each bound to a code string in the constructor. toString
 * yields the code, and getErrorCode is package-private, so only this package can read it.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.hardware;

public enum EnumExcepHardware {
    
    USB_EXCEPTION("01-02-00696"),
    
    DISPOSITIVO_NAO_CONFIGURADO("01-02-00697"),
    
    ILLEGAL_ARGUMENT("01-02-00699"),
    
    USB_DISCONNECTED("01-02-00698"),
    
    USB_NOT_ACTIVE("01-02-00701"),
    
    /**
     * Declaration order does not follow the code numbers, so ordinal() differs from code order.
     */
    UNSUPPORTED_ENCODING_EXCEPTION("01-02-00700")
    ;
    
    private String errorCode;    
    
    EnumExcepHardware(String errorCode) {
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
