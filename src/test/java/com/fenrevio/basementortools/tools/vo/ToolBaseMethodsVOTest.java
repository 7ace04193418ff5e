/*
 * Checks that ToolBaseMethodsVO.equalsVO compares two value objects by one identifying property
 * alone and ignores every other field. By default that property is getIdentificador; otherwise it
 * is the property named by @IdProperty on the class.
 */
package com.fenrevio.basementortools.tools.vo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrevio.basementortools.tools.vo.equals.IdProperty;

import org.junit.Test;

public class ToolBaseMethodsVOTest {

    @Test
    public void equalsByDefaultIdentificador() {
        assertTrue(ToolBaseMethodsVO.equalsVO(new Padrao(1L, "a"), new Padrao(1L, "b")));
        assertFalse(ToolBaseMethodsVO.equalsVO(new Padrao(1L, "a"), new Padrao(2L, "a")));
        // Two null identifiers are expected to compare unequal, so objects with no id never match
        // each other.
        assertFalse(ToolBaseMethodsVO.equalsVO(new Padrao(null, "a"), new Padrao(null, "a")));
    }

    @Test
    public void equalsByAnnotatedIdProperty() {
        // Both have codigo X but different identificador values and are expected equal. This shows
        // the annotation replaces the default property rather than adding to it.
        assertTrue(ToolBaseMethodsVO.equalsVO(new PorCodigo("X", 1L), new PorCodigo("X", 2L)));
        assertFalse(ToolBaseMethodsVO.equalsVO(new PorCodigo("X", 1L), new PorCodigo("Y", 1L)));
    }

    public static class Padrao {
        private final Long identificador;
        private final String nome;

        Padrao(Long identificador, String nome) {
            this.identificador = identificador;
            this.nome = nome;
        }

        public Long getIdentificador() { return identificador; }
        public String getNome() { return nome; }
    }

    @IdProperty(name = "codigo")
    public static class PorCodigo {
        private final String codigo;
        private final Long identificador;

        PorCodigo(String codigo, Long identificador) {
            this.codigo = codigo;
            this.identificador = identificador;
        }

        public String getCodigo() { return codigo; }
        public Long getIdentificador() { return identificador; }
    }

}
