package com.fenrevio.basementorexceptions.exceptions.impl.reflection;

/**
 * Error codes for reflection failures; toString returns the code alone.
 */
public enum EnumReflection {

    /**
     * Each constant takes the name of the reflection exception it stands for, e.g. NO_SUCH_METHOD
     * for NoSuchMethodException. The codes run from 00712 to 00719 in order.
     */
    CLASS_NOT_FOUND("01-02-00712"),

    INSTANTIATION("01-02-00713"),

    ILLEGAL_ACCESS("01-02-00714"),

    NO_SUCH_FIELD("01-02-00715"),

    NO_SUCH_METHOD("01-02-00716"),

    INVOCATION_TARGET("01-02-00717"),

    ILLEGAL_ARGUMENT("01-02-00718"),

    SECURITY_EXCEPTION("01-02-00719")
    ;

    private String errorCode;

    EnumReflection(String errorCode) {
        this.setErrorCode(errorCode);
    }

    public String toString() {
        return this.getErrorCode();
    }

    /**
     * Package-private so ExceptionReflection in this package can read it.
     */
    String getErrorCode() {
        return errorCode;
    }

    void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

}
