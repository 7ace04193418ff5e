/*
 * Pairs a fixed e-mail with a status that can change and an exception that stays null until set.
 */
package com.fenrevio.basementortools.tools.email;

import com.fenrevio.basementor.constants.enums.EnumConstantsMentorStatus;
import com.fenrevio.basementorexceptions.exceptions.impl.mail.ExceptionEmail;

/**
 * What happened to one e-mail: its status and, on error, the exception.
 */
public class LogEmail {

    private final Email email;
    private EnumConstantsMentorStatus status;
    /**
     * Not cleared when the status changes back to SUCESSO.
     */
    private ExceptionEmail exception;

    public LogEmail(Email email, EnumConstantsMentorStatus status) {
        this.email = email;
        this.status = status;
    }

    public Email getEmail() {
        return email;
    }

    public EnumConstantsMentorStatus getStatus() {
        return status;
    }

    public void setStatus(EnumConstantsMentorStatus status) {
        this.status = status;
    }

    public ExceptionEmail getException() {
        return exception;
    }

    public void setException(ExceptionEmail exception) {
        this.exception = exception;
    }

}
