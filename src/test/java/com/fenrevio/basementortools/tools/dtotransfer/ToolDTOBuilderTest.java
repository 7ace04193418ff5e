/*
 * Exercises ToolDTOBuilder on a Pedido/PedidoDTO pair in both directions: toDTO builds a new DTO,
 * and toEntity either builds a new entity or writes into one passed in. Each test makes its own
 * builder for the two classes. ClienteConversor is registered where the DTO's clienteNome string
 * has to become a Cliente again. The nested classes at the end give both sides of each mapping.
 */
package com.fenrevio.basementortools.tools.dtotransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenrevio.basementortools.tools.dtotransfer.conversor.DTOEntityConversor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * A DTO with a plain field, a nested object, a field flattened from a related entity (through a
 * registered converter) and a collection whose type and elements differ from the entity's.
 */
public class ToolDTOBuilderTest {

    @Test
    public void entityToDtoAndBack() throws Exception {
        ToolDTOBuilder<Pedido, PedidoDTO> builder = new ToolDTOBuilder<>(Pedido.class, PedidoDTO.class);
        // Registers the String-to-Cliente conversion that the round trip below relies on to
        // rebuild volta.getCliente() from clienteNome.
        builder.addDTOConverter(new ClienteConversor());
        Pedido pedido = new Pedido();
        pedido.setId(7L);
        pedido.setCliente(new Cliente("Ana"));
        pedido.setEndereco(new Endereco("Rua A"));
        // The entity holds its items in an ArrayList typed as a Collection, while the DTO field is
        // a List of another element type.
        pedido.setItens(new ArrayList<>(List.of(new Item("cafe"), new Item("pao"))));

        PedidoDTO dto = builder.toDTO(pedido);

        assertEquals(Long.valueOf(7), dto.getId());
        // clienteNome is filled from pedido.getCliente().getNome(), flattening the related entity
        // into one string.
        assertEquals("Ana", dto.getClienteNome());
        assertEquals("Rua A", dto.getEndereco().getRua());
        // The DTO's list comes back as a LinkedList, not the entity's ArrayList, so the builder
        // makes a new list rather than reusing the source one.
        assertTrue(dto.getItens() instanceof LinkedList);
        // Order is kept: index 1 holds the second item added.
        assertEquals("pao", dto.getItens().get(1).getDescricao());

        Pedido volta = builder.toEntity(dto);

        assertEquals(Long.valueOf(7), volta.getId());
        // The Cliente comes back from the clienteNome string, which the registered
        // ClienteConversor turns into a Cliente.
        assertEquals("Ana", volta.getCliente().getNome());
        assertEquals("Rua A", volta.getEndereco().getRua());
        // getItens is a Collection, so the first element is read through its iterator.
        assertEquals("cafe", volta.getItens().iterator().next().getDescricao());
    }

    @Test
    public void toEntityUpdatesTheGivenEntity() throws Exception {
        ToolDTOBuilder<Pedido, PedidoDTO> builder = new ToolDTOBuilder<>(Pedido.class, PedidoDTO.class);
        builder.addDTOConverter(new ClienteConversor());
        Pedido existente = new Pedido();
        Endereco endereco = new Endereco("Rua A");
        existente.setEndereco(endereco);
        PedidoDTO dto = new PedidoDTO();
        dto.setId(9L);
        dto.setEndereco(new EnderecoDTO());
        dto.getEndereco().setRua("Rua B");

        // Passing an existing entity makes toEntity write into it and return that same instance.
        Pedido atualizado = builder.toEntity(dto, existente);

        assertSame(existente, atualizado);
        // The nested Endereco is updated in place: it is the same object, with its rua changed
        // from "Rua A" to "Rua B".
        assertSame(endereco, atualizado.getEndereco());
        assertEquals("Rua B", endereco.getRua());
        assertEquals(Long.valueOf(9), existente.getId());
    }

    @Test
    public void nullNestedArraysEnumsAndSelfReference() throws Exception {
        // Pedido has an enum and refers to itself: the builder is made without endless recursion
        ToolDTOBuilder<Pedido, PedidoDTO> builder = new ToolDTOBuilder<>(Pedido.class, PedidoDTO.class);
        Pedido existente = new Pedido();
        existente.setEndereco(new Endereco("Rua A"));
        PedidoDTO dto = new PedidoDTO();
        // Fills an int array, an enum and a nested PedidoDTO; endereco stays null in the DTO,
        // unlike in the entity.
        dto.setQuantidades(new int[]{2, 3});
        dto.setSituacao(Situacao.PAGO);
        dto.setAnterior(new PedidoDTO());
        dto.getAnterior().setId(6L);

        Pedido pedido = builder.toEntity(dto, existente);

        // the DTO's null overwrites the nested entity, present or not
        assertNull(pedido.getEndereco());
        // The nested DTO's own anterior is null, so the chain stops one level down.
        assertNull(pedido.getAnterior().getAnterior());
        // assertArrayEquals compares contents, so this holds whether the array is copied or
        // shared.
        assertArrayEquals(new int[]{2, 3}, pedido.getQuantidades());
        assertEquals(Situacao.PAGO, pedido.getSituacao());
        assertEquals(Long.valueOf(6), pedido.getAnterior().getId());
    }

    /**
     * The same enum type is used by both Pedido and PedidoDTO.
     */
    public enum Situacao { ABERTO, PAGO }

    /**
     * Maps a String field in the DTO to a Cliente entity; getEntity and getFieldType report that
     * pair of types.
     */
    public static class ClienteConversor implements DTOEntityConversor<Cliente, String> {

        @Override
        public Cliente convertToEntity(Class<Cliente> classeEntidade, String nomeCampo, String nome) {
            // Only the value is used: the entity class and the field name are ignored, and the new
            // Cliente carries nothing but the name.
            return new Cliente(nome);
        }

        @Override
        public Class<Cliente> getEntity() {
            return Cliente.class;
        }

        @Override
        public Class<String> getFieldType() {
            return String.class;
        }
    }

    /**
     * Entity side of the mapping; anterior points at the same type, which is the self-reference
     * the third test covers.
     */
    public static class Pedido {
        private Long id;
        private Cliente cliente;
        private Endereco endereco;
        /**
         * Typed as Collection here and as List<ItemDTO> in the DTO, so both the container type and
         * the element type differ between the two sides.
         */
        private Collection<Item> itens;
        private int[] quantidades;
        private Situacao situacao;
        private Pedido anterior;

        public int[] getQuantidades() { return quantidades; }
        public void setQuantidades(int[] quantidades) { this.quantidades = quantidades; }
        public Situacao getSituacao() { return situacao; }
        public void setSituacao(Situacao situacao) { this.situacao = situacao; }
        public Pedido getAnterior() { return anterior; }
        public void setAnterior(Pedido anterior) { this.anterior = anterior; }
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public Cliente getCliente() { return cliente; }
        public void setCliente(Cliente cliente) { this.cliente = cliente; }
        public Endereco getEndereco() { return endereco; }
        public void setEndereco(Endereco endereco) { this.endereco = endereco; }
        public Collection<Item> getItens() { return itens; }
        public void setItens(Collection<Item> itens) { this.itens = itens; }
    }

    /**
     * DTO side: it has clienteNome where the entity has cliente, EnderecoDTO and ItemDTO where the
     * entity has Endereco and Item, and its anterior is a PedidoDTO.
     */
    public static class PedidoDTO {
        private Long id;
        private String clienteNome;
        private EnderecoDTO endereco;
        private List<ItemDTO> itens;
        private int[] quantidades;
        private Situacao situacao;
        private PedidoDTO anterior;

        public int[] getQuantidades() { return quantidades; }
        public void setQuantidades(int[] quantidades) { this.quantidades = quantidades; }
        public Situacao getSituacao() { return situacao; }
        public void setSituacao(Situacao situacao) { this.situacao = situacao; }
        public PedidoDTO getAnterior() { return anterior; }
        public void setAnterior(PedidoDTO anterior) { this.anterior = anterior; }
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getClienteNome() { return clienteNome; }
        public void setClienteNome(String clienteNome) { this.clienteNome = clienteNome; }
        public EnderecoDTO getEndereco() { return endereco; }
        public void setEndereco(EnderecoDTO endereco) { this.endereco = endereco; }
        public List<ItemDTO> getItens() { return itens; }
        public void setItens(List<ItemDTO> itens) { this.itens = itens; }
    }

    public static class Cliente {
        private String nome;

        public Cliente() { }
        public Cliente(String nome) { this.nome = nome; }
        public String getNome() { return nome; }
        public void setNome(String nome) { this.nome = nome; }
    }

    public static class Endereco {
        private String rua;

        public Endereco() { }
        public Endereco(String rua) { this.rua = rua; }
        public String getRua() { return rua; }
        public void setRua(String rua) { this.rua = rua; }
    }

    public static class EnderecoDTO {
        private String rua;

        public String getRua() { return rua; }
        public void setRua(String rua) { this.rua = rua; }
    }

    public static class Item {
        private String descricao;

        public Item() { }
        public Item(String descricao) { this.descricao = descricao; }
        public String getDescricao() { return descricao; }
        public void setDescricao(String descricao) { this.descricao = descricao; }
    }

    public static class ItemDTO {
        private String descricao;

        public String getDescricao() { return descricao; }
        public void setDescricao(String descricao) { this.descricao = descricao; }
    }

}
