/*
 * Copies a DTO graph into an entity graph by reflection, walking the same FieldPair tree as the
 * DTO direction but reading DTO getters and writing entity setters. The root entity is either
 * created from entityClass or updated in place. Unlike the DTO direction, null DTO values are
 * written through for copied, nested and collection fields, so they clear the matching entity
 * properties. An entity referenced by a single DTO field is resolved by a DTOEntityConversor
 * chosen from the builder's list. Nested objects update the entity's existing instance,
 * collections are rebuilt with fresh entities, and reflective failures are logged at SEVERE and
 * rethrown as ExceptionReflection.
 */
package com.fenrevio.basementortools.tools.dtotransfer;

import com.fenrevio.basementorexceptions.exceptions.impl.erroprogramacao.ExceptionErroProgramacao;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementortools.tools.dtotransfer.conversor.DTODefaultEntityConversor;
import com.fenrevio.basementortools.tools.dtotransfer.conversor.DTOEntityConversor;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

class BuilderEntity<T, S> {

    private final ToolDTOBuilder<T, S> builder;

    public BuilderEntity(ToolDTOBuilder<T, S> builder) {
        this.builder = builder;
    }

    /**
     * Always starts from a new entity built from entityClass, which needs an accessible
     * no-argument constructor; a null dto yields that empty entity, because the internal method's
     * null return is ignored here.
     */
    public T toEntity(S dto) throws ExceptionReflection {
        try {
            T entity = builder.entityClass.newInstance();
            toEntityInternal(entity, dto, builder.fieldsPair);
            return entity;
        } catch (InstantiationException ex) {
            Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Updates the given entity in place and returns the same object, creating one only when it is
     * null; with a non-null dto every mapped property is overwritten, nulls included.
     */
    public T toEntity(T entity, S dto) throws ExceptionReflection {
        if (entity == null) {
            try {
                entity = builder.entityClass.newInstance();
            } catch (InstantiationException ex) {
                Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionReflection(ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionReflection(ex);
            }
        }
        toEntityInternal(entity, dto, builder.fieldsPair);
        return entity;
    }

    /**
     * Reuses the current nested entity when present, so updates keep its identity; only a null
     * value causes instantiation. A null DTO gives null.
     */
    private Object toEntityInternal(Class entityClass, Object objectDTO, Object objectEntity, List<FieldPair> childrens) throws ExceptionReflection {
        if (objectEntity == null) {
            try {
                objectEntity = entityClass.newInstance();
            } catch (InstantiationException ex) {
                Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionReflection(ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExceptionReflection(ex);
            }
        }
        return toEntityInternal(objectEntity, objectDTO, childrens);
    }

    /**
     * Returns null for a null DTO without touching objectEntity; otherwise fills objectEntity and
     * returns it.
     */
    private Object toEntityInternal(Object objectEntity, Object objectDTO, List<FieldPair> childrens) throws ExceptionReflection {
        if (objectDTO == null) {
            return null;
        }
        for (FieldPair field : childrens) {
            Object valueDTOObjeto = invockeGetMethod(field.getFieldDTO(), objectDTO);
            switch (field.getFieldType()) {
                case PRIMITIVE:
                    // Copies the DTO value even when it is null, so a null DTO field clears the
                    // entity field.
                    invockeSetMethod(field.getFieldEntity(), objectEntity, valueDTOObjeto);
                    continue;
                case OBJECT_FIELD:
                    // The converter is looked up by the related entity's type and the DTO field's
                    // type. Since getConversor always returns a converter, the null check below
                    // never triggers.
                    DTOEntityConversor conversor = getConversor(field.getFieldEntityType(), field.getFieldDTOType());
                    if (conversor == null) {
                        throw new ExceptionErroProgramacao("Nao foi definido um conversor de entidades.");
                    }
                    String fieldName = field.getFieldEntity().getName();
                    // The converter receives the related entity class, the entity property name
                    // and the raw DTO value, null included, and its result is stored as is.
                    Object value = conversor.convertToEntity(field.getFieldEntityType(), fieldName, valueDTOObjeto);
                    invockeSetMethod(field.getFieldEntity(), objectEntity, value);
                    continue;
                case OBJECT:
                    // The entity's current nested object is read first so it can be updated in
                    // place; if the DTO's nested value is null, null comes back and the entity's
                    // nested object is set to null.
                    Object innerEntityObject = invockeGetMethod(field.getFieldEntity(), objectEntity);
                    Object newInputObject = toEntityInternal(field.getFieldEntity().getPropertyType(), valueDTOObjeto, innerEntityObject, field.getChildren());
                    invockeSetMethod(field.getFieldEntity(), objectEntity, newInputObject);
                    continue;
                case OBJECT_COLLECTION:
                    try {
                        if (valueDTOObjeto != null) {
                            Collection collectionInternaDTO = (Collection) valueDTOObjeto;
                            // The entity collection is a new instance of the DTO collection's
                            // runtime class, so that class needs an accessible no-argument
                            // constructor; a list from Arrays.asList, for example, has none, and
                            // the call ends in ExceptionReflection.
                            Collection collectionEntity = (Collection) collectionInternaDTO.getClass().newInstance();
                            for (Object objectiDTO : collectionInternaDTO) {
                                // Each element gets a fresh entity, with null passed as the
                                // existing one, so the entity's former collection and its elements
                                // are replaced, not merged.
                                collectionEntity.add(toEntityInternal(field.getFieldEntityType(), objectiDTO, null, field.getChildren()));
                            }
                            invockeSetMethod(field.getFieldEntity(), objectEntity, collectionEntity);
                        } else {
                            // A null DTO collection clears the entity collection.
                            invockeSetMethod(field.getFieldEntity(), objectEntity, null);
                        }
                    } catch (InstantiationException ex) {
                        Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                        throw new ExceptionReflection(ex);
                    } catch (IllegalAccessException ex) {
                        Logger.getLogger(BuilderEntity.class.getName()).log(Level.SEVERE, null, ex);
                        throw new ExceptionReflection(ex);
                    }
                    break;
            }
        }
        return objectEntity;
    }

    /**
     * Makes two passes over builder.conversors: first an exact match on both the entity class and
     * the DTO field type, then the first converter whose registered types are supertypes of both.
     * For example, a converter registered for Object entities and Object fields can win only in
     * the second pass, once every exact match has been ruled out. With no match, a new
     * DTODefaultEntityConversor is returned on each call.
     */
    private DTOEntityConversor getConversor(Class entityType, Class<?> fieldEntityType) {
        for (DTOEntityConversor<T, S> conversor : builder.conversors) {
            if (entityType.equals(conversor.getEntity()) && (fieldEntityType.equals(conversor.getFieldType()))) {
                return conversor;
            }
        }
        for (DTOEntityConversor<T, S> conversor : builder.conversors) {
            if (conversor.getEntity().isAssignableFrom(entityType) && (conversor.getFieldType().isAssignableFrom(fieldEntityType))) {
                return conversor;
            }
        }
        return new DTODefaultEntityConversor();
    }

    /**
     * An exception thrown by the getter arrives as InvocationTargetException; all three reflective
     * errors become ExceptionReflection.
     */
    private Object invockeGetMethod(PropertyDescriptor dtoField, Object objectEntity) throws ExceptionReflection {
        try {
            return dtoField.getReadMethod().invoke(objectEntity);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * The setter receives the value as is; a null for a primitive parameter, or a value of the
     * wrong type, raises IllegalArgumentException.
     */
    private void invockeSetMethod(PropertyDescriptor dtoField, Object objectEntity, Object value) throws ExceptionReflection {
        try {
            dtoField.getWriteMethod().invoke(objectEntity, value);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

}
