/*
 * Checks how exception messages are built: the error code, a colon, then the extra values joined
 * by "; ", as in "DADOS_INVALIDOS: cpf; 11".
 */
package com.fenrevio.basementorexceptions.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.EnumExcepInvalidData;
import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidData;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.EnumReflection;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;

import org.junit.Test;

public class ExceptionBaseTest {

    @Test
    public void messageCarriesCodeAndValues() {
        ExceptionInvalidData dados = new ExceptionInvalidData(EnumExcepInvalidData.DADOS_INVALIDOS, "cpf", 11);
        assertEquals(EnumExcepInvalidData.DADOS_INVALIDOS.toString(), dados.getErrorCode());
        assertEquals(EnumExcepInvalidData.DADOS_INVALIDOS + ": cpf; 11", dados.getMessage());

        // Given only a cause, ExceptionReflection takes NO_SUCH_METHOD from the cause's type,
        // appends the cause's message and keeps the cause.
        ExceptionReflection reflexao = new ExceptionReflection(new NoSuchMethodException("getNome"));
        assertEquals(EnumReflection.NO_SUCH_METHOD + ": getNome", reflexao.getMessage());
        assertTrue(reflexao.getCause() instanceof NoSuchMethodException);
    }

}
