/*
 * Builds a new DTO graph from an entity graph by reflection, following the DTO class and the
 * FieldPair tree held by the shared ToolDTOBuilder. For each pair the entity getter is read and
 * null values are skipped. FIELD_TYPE then decides how the value reaches the DTO: copied as is,
 * replaced by one property of the related object, converted recursively into a new nested DTO, or
 * mapped element by element into a new collection. Nested objects and collection elements pass
 * through the same recursive method with the pair's children. Any reflective failure is logged at
 * SEVERE and rethrown as ExceptionReflection.
 */
package com.fenrevio.basementortools.tools.dtotransfer;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

class BuilderDTO<T, S> {

    /**
     * Supplies dtoClass and the root fieldsPair list, both read on each conversion.
     */
    private ToolDTOBuilder<T, S> builder;

    public BuilderDTO(ToolDTOBuilder<T, S> builder) {
        this.builder = builder;
    }

    /**
     * The DTO class needs an accessible no-argument constructor, and with a non-empty mapping the
     * entity must not be null, since invoking a getter on a null target throws
     * NullPointerException.
     */
    public S toDTO(T entity) throws ExceptionReflection {
        try {
            S dto = builder.dtoClass.newInstance();
            toDTO(dto, entity, builder.fieldsPair);
            return dto;
        } catch (InstantiationException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

    private Object toDTO(Class dtoClass, Object value, List<FieldPair> childrens) throws ExceptionReflection {
        try {
            Object dtoObject = dtoClass.newInstance();
            toDTO(dtoObject, value, childrens);
            return dtoObject;
        } catch (InstantiationException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExceptionReflection(ex);
        }
    }

    /**
     * Fills dto in place and returns it; a null entity property never triggers its DTO setter, so
     * that property keeps the value the new instance started with.
     */
    private Object toDTO(Object dto, Object entity, List<FieldPair> childrens) throws ExceptionReflection {
        for (FieldPair field : childrens) {
            Object dtoValue = invockeGetMethod(field.getFieldEntity(), entity);
            if (dtoValue == null) {
                continue;
            }
            switch (field.getFieldType()) {
                case PRIMITIVE:
                    invockeSetMethod(field.getFieldDTO(), dto, dtoValue);
                    continue;
                case OBJECT_FIELD:
                    // Only one property of the related object, read through fieldParentEntity, is
                    // copied, so the DTO holds that value, possibly null, instead of a nested DTO.
                    Object parentEntity = invockeGetMethod(field.getFieldParentEntity(), dtoValue);
                    invockeSetMethod(field.getFieldDTO(), dto, parentEntity);
                    continue;
                case OBJECT:
                    // The class of the new nested DTO comes from the DTO property's declared type,
                    // so that type must be concrete and have a no-argument constructor.
                    Object entityValue = toDTO(field.getFieldDTO().getPropertyType(), dtoValue, field.getChildren());
                    invockeSetMethod(field.getFieldDTO(), dto, entityValue);
                    continue;
                case OBJECT_COLLECTION:
                    Collection internCollectionEntity = (Collection) dtoValue;
                    try {
                        // Elements are built as fieldDTOType instances using the pair's children,
                        // in the entity collection's iteration order; a Set target keeps only one
                        // of any elements that are equal.
                        Collection collectionDTO = getInternalType(field.getFieldDTOCollectionType()).newInstance();
                        for (Object internObjectEntity : internCollectionEntity) {
                            collectionDTO.add(toDTO(field.getFieldDTOType(), internObjectEntity, field.getChildren()));
                        }
                        invockeSetMethod(field.getFieldDTO(), dto, collectionDTO);
                    } catch (InstantiationException ex) {
                        Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
                        throw new ExceptionReflection(ex);
                    } catch (IllegalAccessException ex) {
                        Logger.getLogger(BuilderDTO.class.getName()).log(Level.SEVERE, null, ex);
                        throw new ExceptionReflection(ex);
                    }
                    break;
            }
        }
        return dto;
    }

    /**
     * Any List subtype, ArrayList included, becomes LinkedList, and any Set becomes HashSet, so
     * the DTO setter must accept those classes or the later invoke ends in ExceptionReflection;
     * any other collection type is instantiated as declared and must be concrete.
     */
    private Class<? extends Collection> getInternalType(Class<? extends Collection> clazz) {
        if (List.class.isAssignableFrom(clazz)) {
            return LinkedList.class;
        } else if (Set.class.isAssignableFrom(clazz)) {
            return HashSet.class;
        }
        return clazz;
    }

    /**
     * An exception thrown by the getter itself arrives wrapped in InvocationTargetException and is
     * rethrown the same way.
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
     * A value the setter's parameter type does not accept raises IllegalArgumentException, which
     * is reported as ExceptionReflection.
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
