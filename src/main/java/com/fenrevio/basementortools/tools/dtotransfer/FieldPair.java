/*
 * Holds one mapping node between an entity property and a DTO property, and is read by BuilderDTO
 * and BuilderEntity. fieldType selects how the pair is copied, and the PropertyDescriptors supply
 * the getters and setters invoked by reflection. The Class fields name the related or element
 * types, and children holds the nested mapping applied to OBJECT and OBJECT_COLLECTION values. It
 * is a mutable bean whose constructors differ only in whether a parent descriptor or a children
 * list is set.
 */
package com.fenrevio.basementortools.tools.dtotransfer;

import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

final class FieldPair {

    private ToolDTOBuilder.FIELD_TYPE fieldType;
    private PropertyDescriptor fieldEntity;
    /**
     * BuilderDTO's OBJECT_FIELD branch reads this descriptor on the related entity; of the
     * constructors, only the first sets it.
     */
    private PropertyDescriptor fieldParentEntity;
    private PropertyDescriptor fieldDTO;
    /**
     * BuilderEntity uses it as the element class when rebuilding collections and as the entity key
     * when looking up converters.
     */
    private Class fieldEntityType;
    private Class<? extends Collection> fieldEntityCollectionType;
    /**
     * BuilderDTO instantiates collection elements from it, and BuilderEntity uses it as the
     * field-type key when looking up converters.
     */
    private Class fieldDTOType;
    /**
     * BuilderDTO maps it to a concrete class through getInternalType; no constructor sets it, so
     * it stays null until its setter is called.
     */
    private Class<? extends Collection> fieldDTOCollectionType;
    /**
     * Starts as an empty LinkedList; the third constructor replaces it with the caller's own list,
     * so later changes to that list show up here.
     */
    private List<FieldPair> children;

    public FieldPair(ToolDTOBuilder.FIELD_TYPE fieldType, PropertyDescriptor fieldEntity, PropertyDescriptor fieldParentEntity, PropertyDescriptor fieldDTO, Class fieldEntityType, Class fieldDTOType) {
        this.children = new LinkedList<>();
        setFieldType(fieldType);
        setFieldEntity(fieldEntity);
        setFieldParentEntity(fieldParentEntity);
        setFieldDTO(fieldDTO);
        setFieldEntityType(fieldEntityType);
        setFieldDTOType(fieldDTOType);
    }

    public FieldPair(ToolDTOBuilder.FIELD_TYPE fieldType, PropertyDescriptor fieldEntity, PropertyDescriptor fieldDTO, Class fieldEntityType, Class fieldDTOType) {
        this.children = new LinkedList<>();
        setFieldType(fieldType);
        setFieldEntity(fieldEntity);
        setFieldDTO(fieldDTO);
        setFieldEntityType(fieldEntityType);
        setFieldDTOType(fieldDTOType);
    }

    public FieldPair(ToolDTOBuilder.FIELD_TYPE fieldType, PropertyDescriptor fieldEntity, PropertyDescriptor fieldDTO, List<FieldPair> children, Class fieldEntityType, Class fieldDTOType) {
        this.children = new LinkedList<>();
        setFieldType(fieldType);
        setFieldEntity(fieldEntity);
        setFieldDTO(fieldDTO);
        setChildren(children);
        setFieldEntityType(fieldEntityType);
        setFieldDTOType(fieldDTOType);
    }

    /**
     * fieldEntity must be set, since both branches call its getName.
     */
    @Override
    public String toString() {
        if (getFieldDTO() != null) {
            return " Field Entity: " + getFieldEntity().getName() + " Field DTO: " + getFieldDTO().getName();
        } else {
            return " Field Entity: " + getFieldEntity().getName() + " Children Size: " + getChildren().size();
        }
    }

    public ToolDTOBuilder.FIELD_TYPE getFieldType() {
        return fieldType;
    }

    public void setFieldType(ToolDTOBuilder.FIELD_TYPE fieldType) {
        this.fieldType = fieldType;
    }

    public PropertyDescriptor getFieldEntity() {
        return fieldEntity;
    }

    public void setFieldEntity(PropertyDescriptor fieldEntity) {
        this.fieldEntity = fieldEntity;
    }

    public PropertyDescriptor getFieldParentEntity() {
        return fieldParentEntity;
    }

    public void setFieldParentEntity(PropertyDescriptor fieldParentEntity) {
        this.fieldParentEntity = fieldParentEntity;
    }

    public PropertyDescriptor getFieldDTO() {
        return fieldDTO;
    }

    public void setFieldDTO(PropertyDescriptor fieldDTO) {
        this.fieldDTO = fieldDTO;
    }

    public List<FieldPair> getChildren() {
        return children;
    }

    public void setChildren(List<FieldPair> children) {
        this.children = children;
    }

    public Class getFieldDTOType() {
        return fieldDTOType;
    }

    public void setFieldDTOType(Class fieldDTOType) {
        this.fieldDTOType = fieldDTOType;
    }

    public Class getFieldEntityType() {
        return fieldEntityType;
    }

    public void setFieldEntityType(Class fieldEntityType) {
        this.fieldEntityType = fieldEntityType;
    }

    public Class<? extends Collection> getFieldEntityCollectionType() {
        return fieldEntityCollectionType;
    }

    public void setFieldEntityCollectionType(Class<? extends Collection> fieldEntityCollectionType) {
        this.fieldEntityCollectionType = fieldEntityCollectionType;
    }

    public Class<? extends Collection> getFieldDTOCollectionType() {
        return fieldDTOCollectionType;
    }

    public void setFieldDTOCollectionType(Class<? extends Collection> fieldDTOCollectionType) {
        this.fieldDTOCollectionType = fieldDTOCollectionType;
    }
}
