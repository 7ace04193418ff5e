/*
 * Fallback conversor that ignores the field name and DTO value and simply answers with a new
 * instance of the entity class it is given, reporting Object as both entity and field type.
 */
package com.fenrevio.basementortools.tools.dtotransfer.conversor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DTODefaultEntityConversor implements DTOEntityConversor {

    @Override
    public Object convertToEntity(Class entityClass, String fieldName, Object value) {
        // Needs a reachable no-argument constructor; if instantiation or access fails, the error
        // is logged and null is returned instead of an exception.
        try {
            return entityClass.newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(DTODefaultEntityConversor.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(DTODefaultEntityConversor.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    @Override
    public Class getEntity() {
        return Object.class;
    }

    @Override
    public Class getFieldType() {
        return Object.class;
    }

}
