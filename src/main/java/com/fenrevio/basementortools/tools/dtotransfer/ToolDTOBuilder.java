package com.fenrevio.basementortools.tools.dtotransfer;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementortools.tools.dtotransfer.conversor.DTOEntityConversor;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * Maps DTO properties of type S onto entity properties of type T once, at construction, and keeps
 * the resulting FieldPair list for later conversions.
 */
public class ToolDTOBuilder<T, S> {

    protected List<FieldPair> fieldsPair = new LinkedList<>();      // Campos
    protected BuilderDTO<T, S> builderDTO = new BuilderDTO(this);
    protected BuilderEntity<T, S> builderEntity = new BuilderEntity(this);
    protected Set<DTOEntityConversor<T, S>> conversors = new HashSet<>();
    // Pares em construcao por tipo (DTO, entidade): um tipo que refere a si mesmo reusa a lista.
    private final Map<List<Class>, List<FieldPair>> pairsEmConstrucao = new HashMap<>();

    protected final Class<S> dtoClass;            // Tipo do Objeto no DTO
    protected final Class<T> entityClass;         // Tipo do Objetes na entidade

    /**
     * Argument order here is entity class then DTO class; the three-argument constructor takes
     * them in the opposite order and swaps them when delegating.
     */
    public ToolDTOBuilder(Class classeEntidade, Class classeDTO) throws ExceptionReflection {
        this.dtoClass = classeDTO;
        this.entityClass = classeEntidade;
        builderPairs();
    }

    public ToolDTOBuilder(Class classeDTO, Class classeEntidade, DTOEntityConversor<T, S> conversor) throws ExceptionReflection {
        this(classeEntidade, classeDTO);
        this.conversors.add(conversor);
    }

    /**
     * Faz o mapeamento das classes. Cria uma lista com todos os FieldPair.<p>
     * ie, relaciona os campos do DTO com os da Entidade.<p>
     *
     * @throws ExceptionReflection
     */
    private void builderPairs() throws ExceptionReflection {
        // Introspection failures are logged and rethrown as ExceptionReflection, so a class that
        // cannot be introspected makes the builder unconstructible.
        try {
            BeanInfo infoEntidade = Introspector.getBeanInfo(entityClass);
            BeanInfo infoDTO = Introspector.getBeanInfo(dtoClass);
            fieldsPair = buildPairs(infoDTO, infoEntidade);
        } catch (IntrospectionException ex) {
            Logger.getLogger(ToolDTOBuilder.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Método recursivo para contruir todos os Field Pairs.
     *
     * @param beanDTO
     * @param beanEntidade
     * @return
     * @throws ExceptionReflection
     * @throws IntrospectionException
     */
    private List<FieldPair> buildPairs(BeanInfo beanDTO, BeanInfo beanEntidade) throws ExceptionReflection, IntrospectionException {
        List<Class> tipos = Arrays.asList(beanDTO.getBeanDescriptor().getBeanClass(), beanEntidade.getBeanDescriptor().getBeanClass());
        if (pairsEmConstrucao.containsKey(tipos)) {
            return pairsEmConstrucao.get(tipos);
        }
        List<FieldPair> processedFields = new LinkedList<>();
        pairsEmConstrucao.put(tipos, processedFields);
        // The "class" property is dropped so getClass is never treated as a mapped field.
        List<PropertyDescriptor> itensDTO = getPropertyDescriptor(beanDTO.getPropertyDescriptors());
        for (PropertyDescriptor propertyDescriptionDTO : itensDTO) {
            processField(propertyDescriptionDTO, beanEntidade, processedFields);
        }
        pairsEmConstrucao.remove(tipos);
        return processedFields;
    }

    /**
     * An exact, case-sensitive name match on the entity wins; only when none exists is a flattened
     * name like a nested path tried.
     */
    private boolean buildPrimitiveType(PropertyDescriptor propertyDTO, BeanInfo beanEntidade, List<FieldPair> processedFields) throws IntrospectionException {
        //Filtro Primario
        PropertyDescriptor itemFiltrado = filter(beanEntidade.getPropertyDescriptors(), propertyDTO);
        if (itemFiltrado != null) {
            processedFields.add(new FieldPair(FIELD_TYPE.PRIMITIVE, itemFiltrado, propertyDTO, itemFiltrado.getPropertyType(), propertyDTO.getPropertyType()));
            return true;
        }
        //Filtro em profundidade
        if (deepFilter(propertyDTO, beanEntidade, processedFields)) {
            return true;
        }
        return false;
    }

    /**
     * Matches a flattened DTO name to an entity property plus a property of its type,
     * case-insensitively. For example, DTO "clienteNome" matches entity "cliente" holding "nome".
     * The first match in descriptor order wins, and primitive or wrapper entity properties are
     * never descended into.
     */
    private boolean deepFilter(PropertyDescriptor property, BeanInfo beanEntidade, List<FieldPair> processedFields) throws IntrospectionException {
        String propertyName = property.getName();
        for (PropertyDescriptor propertyEntidade : beanEntidade.getPropertyDescriptors()) {
            String entityPropertyName = propertyEntidade.getName();
            if (propertyName.startsWith(entityPropertyName) && !isPrimitiveOrWrapper(propertyEntidade.getPropertyType())) {
                BeanInfo beanInfoEntity = Introspector.getBeanInfo(propertyEntidade.getPropertyType());
                for (PropertyDescriptor pd : beanInfoEntity.getPropertyDescriptors()) {
                    if (propertyName.toLowerCase().endsWith(pd.getName().toLowerCase())) {
                        // The endsWith check only pre-filters; this full concatenation check is
                        // what accepts the pair, so a DTO name sharing only a suffix is rejected.
                        if (propertyName.equalsIgnoreCase(entityPropertyName + "" + pd.getName())) {
                            processedFields.add(new FieldPair(FIELD_TYPE.OBJECT_FIELD, propertyEntidade, pd, property, propertyEntidade.getPropertyType(), property.getPropertyType()));
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean buildCollection(PropertyDescriptor propertyDTO, BeanInfo beanEntidade, List<FieldPair> processedFields) throws ExceptionReflection {
        PropertyDescriptor itemFiltrado = filter(beanEntidade.getPropertyDescriptors(), propertyDTO);
        if (itemFiltrado == null) {
            return false;
        }
        try {
            // Assumes the getter returns a parameterized type such as List<X>, where X is a plain
            // class. A raw collection or a wildcard argument fails the cast with
            // ClassCastException, which is not caught here.
            ParameterizedTypeImpl ptDTO = (ParameterizedTypeImpl) propertyDTO.getReadMethod().getGenericReturnType();
            Class collectionElementDTOClass = (Class) ptDTO.getActualTypeArguments()[0];
            ParameterizedTypeImpl ptEntidade = (ParameterizedTypeImpl) itemFiltrado.getReadMethod().getGenericReturnType();
            Class collectionElementEntityClass = (Class) ptEntidade.getActualTypeArguments()[0];
            BeanInfo infoDTO = Introspector.getBeanInfo(collectionElementDTOClass);
            BeanInfo infoEntidade = Introspector.getBeanInfo(collectionElementEntityClass);
            // Element classes are mapped recursively, so the pair carries the field mapping for
            // each collection item.
            FieldPair fieldPair = new FieldPair(FIELD_TYPE.OBJECT_COLLECTION, itemFiltrado, propertyDTO, buildPairs(infoDTO, infoEntidade), collectionElementEntityClass, collectionElementDTOClass);
            fieldPair.setFieldDTOCollectionType((Class<? extends Collection>) ptDTO.getRawType());
            fieldPair.setFieldEntityCollectionType((Class<? extends Collection>) ptEntidade.getRawType());
            processedFields.add(fieldPair);
            return true;
        } catch (IntrospectionException ex) {
            Logger.getLogger(ToolDTOBuilder.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Order matters. Primitive handling comes first, then collections, then nested objects. A
     * primitive or collection that fails its own strategy still falls through to the nested-object
     * attempt. A property with no same-named entity property is silently left unmapped.
     */
    private void processField(PropertyDescriptor propertyDTO, BeanInfo beanEntidade, List<FieldPair> processedFields) throws ExceptionReflection, IntrospectionException {
        Class classeAtributo = propertyDTO.getPropertyType();
        // This is introspected for every property, including primitives, because it is needed when
        // the field turns out to be a nested object.
        BeanInfo beanInfoAtributo = Introspector.getBeanInfo(classeAtributo);
        boolean isPrimitive = isPrimitiveOrWrapper(classeAtributo);
        boolean isCollection = isCollection(classeAtributo);
        //pesquisa se o campo é primitivo
        if (isPrimitive) {
            if (buildPrimitiveType(propertyDTO, beanEntidade, processedFields)) {
                return;
            }
        }
        //Pesquisa se a campo é uma collection
        if (isCollection) {
            if (buildCollection(propertyDTO, beanEntidade, processedFields)) {
                return;
            }
        }
        //localiza similar
        PropertyDescriptor itemFiltrado = filter(beanEntidade.getPropertyDescriptors(), propertyDTO);
        if (itemFiltrado != null) {
            BeanInfo infoEntidade = Introspector.getBeanInfo(itemFiltrado.getPropertyType());
            // A type that refers back to itself gets the pairs still being built for it, so the
            // recursion ends.
            processedFields.add(new FieldPair(FIELD_TYPE.OBJECT, itemFiltrado, propertyDTO, buildPairs(beanInfoAtributo, infoEntidade), itemFiltrado.getPropertyType(), propertyDTO.getPropertyType()));
        }
    }

    /**
     * Case-insensitive lookup by name; returns null when nothing matches.
     */
    private PropertyDescriptor filter(Iterable<PropertyDescriptor> itens, String item) {
        for (PropertyDescriptor pd : itens) {
            if (Objects.equals(item.toLowerCase(), pd.getName().toLowerCase())) {
                return pd;
            }
        }
        return null;
    }

    private List<PropertyDescriptor> filterLike(Iterable<PropertyDescriptor> itens, PropertyDescriptor item) {
        List<PropertyDescriptor> result = new LinkedList<>();
        for (PropertyDescriptor pd : itens) {
            if (pd.getName().toLowerCase().startsWith(item.getName().toLowerCase())) {
                result.add(pd);
            }
        }

        return result;
    }

    /**
     * Unlike the String overload, this lookup is case-sensitive, and it is the one the mapping
     * strategies use.
     */
    private PropertyDescriptor filter(PropertyDescriptor[] list, PropertyDescriptor item) {
        for (PropertyDescriptor propertie : list) {
            if (Objects.equals(item.getName(), propertie.getName())) {
                return propertie;
            }
        }
        return null;
    }

    private boolean isCollection(Class classe) {
        return (Collection.class.isAssignableFrom(classe));
    }

    /**
     * Enums, and dates, timestamps, strings and arrays of these, are treated as leaf values, copied
     * as a whole rather than mapped property by property.
     */
    private boolean isPrimitiveOrWrapper(Class classe) {
        List<Class> primitives = new LinkedList<Class>(Arrays.asList(new Class[]{
            Boolean.class, Boolean.TYPE, boolean[].class, Boolean[].class,
            Character.class, Character.TYPE, Character[].class, char[].class,
            Byte.class, Byte.TYPE, byte[].class, Byte[].class,
            Short.class, Short.TYPE, short[].class, Short[].class,
            Integer.class, Integer.TYPE, int[].class, Integer[].class, Long.class, Long.TYPE, Long[].class, long[].class,
            Float.class, Float.TYPE, float[].class, Float[].class,
            Double.class, Double.TYPE, double[].class, Double[].class,
            Void.class, Void.TYPE, Date.class, Date[].class, Timestamp.class, Timestamp[].class,
            String.class, String[].class
        }));
        return classe.isEnum() || new HashSet<>(primitives).contains(classe);
    }

    public List<FieldPair> getFieldsPair() {
        return fieldsPair;
    }

    /**
     * Converte do Objeto de Entidade para o de Transferência de dados.
     *
     * @param entity
     * @return
     * @throws ExceptionReflection
     */
    public S toDTO(T entity) throws ExceptionReflection {
        return builderDTO.toDTO(entity);
    }

    /**
     * Converte do de transferencia de dados para o Objeto de Entidade.
     *
     * @param dto
     * @return
     * @throws ExceptionReflection
     */
    public T toEntity(S dto) throws ExceptionReflection {
        return builderEntity.toEntity(dto);
    }

    /**
     * Converte o DTO para a Entidade, atualizando a entidade de destino
     * informada (ou criando uma nova, quando nula).
     *
     * @param dtoOrigem
     * @param entidadeDestino
     * @return
     * @throws ExceptionReflection
     */
    public T toEntity(S dtoOrigem, T entidadeDestino) throws ExceptionReflection {
        return builderEntity.toEntity(entidadeDestino, dtoOrigem);
    }

    /**
     * Adiciona um conversor.
     *
     * @param conversores
     */
    public void addDTOConverter(DTOEntityConversor... conversores) {
        // The conversors field is a HashSet, so adding a conversor that equals one already present
        // has no effect.
        for (DTOEntityConversor objeto : conversores) {
            this.conversors.add(objeto);
        }
    }

    /**
     * Adiciona um conversor
     *
     * @param conversor
     */
    public void addDTOConverter(DTOEntityConversor conversor) {
        this.conversors.add(conversor);
    }

    public boolean removeDTOConverter(DTOEntityConversor conversor) {
        return this.conversors.remove(conversor);
    }

    /**
     * Devolve só os campos do Tipo Bean, ie remove a classe
     *
     * @param descriptors
     * @return
     */
    private List<PropertyDescriptor> getPropertyDescriptor(PropertyDescriptor[] descriptors) {
        List<PropertyDescriptor> result = new LinkedList<>();
        for (PropertyDescriptor descriptor : descriptors) {
            if (!descriptor.getName().equalsIgnoreCase("class")) {
                result.add(descriptor);
            }
        }
        return result;
    }

    /**
     * Enum: Encapsula as estrategias utilizadas.
     *
     * 1. <p> PRIMITIVE: No DTO e na entidade temos a mesma nomenclatura e o
     * mesmo tipo.<p>
     *
     * 2. <p> OBJECT: Onde existe um objeto dentro do objeto. Será criado uma
     * estratégia para o mapeamento de todos os atributos primitivos dentro
     * desses objetos.
     *
     * 3. <p> OBJECT_FIELD: "Campo sobre objeto campo" Não temos um atributo
     * igual no DTO, e sim um atributo que é composto por outros 2.
     *
     * 4. <p> OBJECT_COLLECTION: Lista de Objetos.
     *
     */
    enum FIELD_TYPE {

        PRIMITIVE, OBJECT, OBJECT_FIELD, OBJECT_COLLECTION;
    }
}
