/*
 * Converts a javax.print PrintException into an ExceptionBase carrying the printing error code and
 * the original message as its only value.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.print;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

import javax.print.PrintException;

public class ExceptionPrint extends ExceptionBase {
    
    private static final long serialVersionUID = 2154057402964534029L;

    public ExceptionPrint(PrintException e) {
        super(EnumExcepPrint.ERRO_AO_IMRPRIMIR.getErrorCode(), e.getMessage());
    }
    
    

}
