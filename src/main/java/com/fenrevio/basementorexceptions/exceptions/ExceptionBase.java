package com.fenrevio.basementorexceptions.exceptions;

/**
 * Base of the maker's checked exceptions: an error code plus the values that describe the failure.
 * The message holds the code followed by the values, e.g. "01-02-00711: Dispositivo invalido".
 */
public class ExceptionBase extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from the message so callers can match on the code without parsing text.
     */
    private final String errorCode;

    public ExceptionBase(String errorCode, Object... values) {
        super(toMessage(errorCode, values));
        this.errorCode = errorCode;
    }

    public ExceptionBase(String errorCode, Throwable cause, Object... values) {
        super(toMessage(errorCode, values), cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    private static String toMessage(String errorCode, Object... values) {
        // String.valueOf turns a null code into "null" instead of throwing.
        StringBuilder message = new StringBuilder(String.valueOf(errorCode));
        String separator = ": ";
        // With no values the message is the code alone. With two it reads "code: a; b".
        for (Object value : values) {
            message.append(separator).append(value);
            separator = "; ";
        }
        return message.toString();
    }

}
