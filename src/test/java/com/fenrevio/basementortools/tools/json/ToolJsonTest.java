/*
 * Serializes a TempTVChamada and a list of TempEstatisticasTVSetor with ToolJson.toJson and reads
 * each back with readJson or readJsonList, checking that field values survive. It also checks that
 * a truncated JSON text makes readJson throw ExceptionIO, whose error code also prefixes its
 * message.
 */
package com.fenrevio.basementortools.tools.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempEstatisticasTVSetor;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTVChamada;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ToolJsonTest {

    @Test
    public void objectAndListRoundTrip() throws Exception {
        TempTVChamada chamada = new TempTVChamada();
        chamada.setCentroAtendimento("Caixa 1");
        chamada.setNomePessoa("João");
        TempTVChamada lida = ToolJson.readJson(ToolJson.toJson(chamada), TempTVChamada.class);
        assertEquals("Caixa 1", lida.getCentroAtendimento());
        assertEquals("João", lida.getNomePessoa());

        TempEstatisticasTVSetor setor = new TempEstatisticasTVSetor();
        setor.setNomeSetor("Caixas");
        setor.setQtdAguardando(3);
        // The same setor instance is listed twice, so the read list must hold two elements. Index
        // 1 checks that the second copy's Integer field came back as 3.
        List<TempEstatisticasTVSetor> lista = ToolJson.readJsonList(ToolJson.toJson(Arrays.asList(setor, setor)), TempEstatisticasTVSetor.class);
        assertEquals(2, lista.size());
        assertEquals(Integer.valueOf(3), lista.get(1).getQtdAguardando());
    }

    @Test
    public void badJsonRaisesExceptionIOWithItsCode() {
        try {
            // The text stops right after the key's colon, so it cannot be parsed. Reaching fail()
            // would mean readJson returned instead of throwing.
            ToolJson.readJson("{\"nomeSetor\":", TempEstatisticasTVSetor.class);
            fail();
        } catch (ExceptionIO e) {
            assertEquals("01-02-00583", e.getErrorCode());
            assertTrue(e.getMessage().startsWith("01-02-00583: "));
        }
    }

}
