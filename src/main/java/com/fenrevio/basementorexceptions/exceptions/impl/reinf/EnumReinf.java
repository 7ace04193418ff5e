/*
 * Maps each error case in this group to a code string, which ExceptionReinf passes on to
 * ExceptionBase; toString returns that code.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.reinf;

public enum EnumReinf {

    TIPO_INSCRICAO_NAO_MAPEADO("01-02-00586"),
    TIPO_EVENTO_NAO_MAPEADO("01-02-00587"),
    ERRO_AVALIAR_GERAR_PRE_EVENTO_ESOC("01-02-00588"),
    LINK_EVENTOS_ALTERACAO_INCORRETO_NULL("01-02-00589"),
    /**
     * Shares its code with the constant above, so the code string alone can't tell these two cases
     * apart.
     */
    LINK_EVENTOS_INCORRETO("01-02-00589"),
    ENTIDADE_NAO_MAPEADA_GERAR_PRE_EVENTO_ESOCIAL("01-02-00590"),
    ID_RETORNADO_REINF_NAO_EXISTE_LOTE("01-02-00591");

    private String errorCode;

    EnumReinf(String errorCode) {
        setErrorCode(errorCode);
    }

    @Override
    public String toString() {
        return getErrorCode();
    }

    /**
     * Package-private, so only classes in this package, such as ExceptionReinf, read the code.
     */
    String getErrorCode() {
        return errorCode;
    }

    void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

}
