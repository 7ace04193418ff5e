/*
 * Raises a processing failure from a process result, using the processing error code and the
 * result's toString text as the single message value.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.processerro;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;
import com.fenrevio.touchvomodel.VOProcessResult;

public class ExceptionProcessError extends ExceptionBase {
    
    private static final long serialVersionUID = 2154057402964534029L;

    public ExceptionProcessError(VOProcessResult voProcess) {
        super(EnumExceptProcessError.ERRO_REALIZAR_PROCESSAMENTO.getErrorCode(), voProcess.toString());
    }

}
