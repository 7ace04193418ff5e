package com.fenrevio.basementortools.tools.dtotransfer.conversor;

/**
 * Inteface: Conversor do DTO para a entidade.
 */
public interface DTOEntityConversor<T, S> {

    /**
     * Builds the entity-side value for the named field from the DTO-side value.
     */
    public T convertToEntity(Class<T> classeEntidade, String nomeCampo, S objetoDTO);

    public Class<? extends T> getEntity();

    public Class<? extends S> getFieldType();

}
