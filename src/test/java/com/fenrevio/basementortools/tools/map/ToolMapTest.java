/*
 * Exercises three ToolMap helpers on plain HashMaps built by mapa. The first merges two lists of
 * maps that share key columns, summing their value columns. The second turns a bean into a map
 * through its getters. The third flattens maps that hold lists of maps into one map per leaf.
 */
package com.fenrevio.basementortools.tools.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolMapTest {

    /**
     * Takes alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> mapa(Object... chavesValores) {
        Map<String, Object> mapa = new HashMap<>();
        for (int i = 0; i < chavesValores.length; i += 2) {
            mapa.put((String) chavesValores[i], chavesValores[i + 1]);
        }
        return mapa;
    }

    @Test
    public void concatAndSumMergesMatchingMapsAndAppendsTheRest() {
        List<Map> a = new ArrayList<>(List.of(mapa("setor", "caixa", "qtd", 2), mapa("setor", "balcao", "qtd", 1)));
        List<Map> b = new ArrayList<>(List.of(mapa("setor", "caixa", "qtd", 3), mapa("setor", "gerencia", "qtd", 5)));

        List<Map> resultado = ToolMap.concatAndSumMaps(a, b, new String[]{"setor"}, new String[]{"qtd"});

        // Worked example: the two caixa maps match on setor, so their qtd of 2 and 3 becomes 5.
        // balcao and gerencia have no match and are expected to follow in order, a's entry before
        // b's.
        assertEquals(List.of(mapa("setor", "caixa", "qtd", 5), mapa("setor", "balcao", "qtd", 1), mapa("setor", "gerencia", "qtd", 5)), resultado);
    }

    @Test
    public void toMapReadsGettersAndListsOfBeans() throws Exception {
        Setor setor = new Setor("caixa", List.of(new Setor("guiche 1", null)));

        Map mapa = ToolMap.toMap(setor);

        assertEquals("caixa", mapa.get("nome"));
        // The nested Setor, whose filhos is null, is expected as a map that holds that key with a
        // null value, not as a bean.
        assertEquals(List.of(mapa("nome", "guiche 1", "filhos", null)), mapa.get("filhos"));
    }

    @Test
    public void resumeMapsFlattensNestedCollectionsKeepingParentKeys() {
        Map<String, Object> loja = mapa("loja", "centro", "setores", List.of(mapa("setor", "caixa"), mapa("setor", "balcao")));

        // One parent with a two-element setores list is expected to give two flat maps, in list
        // order, each keeping the parent's loja value.
        List<Map> folhas = ToolMap.resumeMaps(new ArrayList<>(List.of(loja)));

        assertEquals(2, folhas.size());
        assertEquals("centro", folhas.get(0).get("loja"));
        assertEquals("caixa", folhas.get(0).get("setor"));
        assertEquals("balcao", folhas.get(1).get("setor"));
    }

    public static class Setor {
        private final String nome;
        private final List<Setor> filhos;

        public Setor(String nome, List<Setor> filhos) {
            this.nome = nome;
            this.filhos = filhos;
        }

        public String getNome() { return nome; }
        public List<Setor> getFilhos() { return filhos; }
    }

}
