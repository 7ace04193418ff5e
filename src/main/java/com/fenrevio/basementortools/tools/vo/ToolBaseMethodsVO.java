/*
 * Static helpers for value objects. They hash single values with HashCodeBuilder and format values
 * through ToolString.formatMessage. They also compare two objects by the value of an identifier
 * property, which is read by reflection through its getter.
 */
package com.fenrevio.basementortools.tools.vo;

import com.fenrevio.basementortools.tools.string.ToolString;
import com.fenrevio.basementortools.tools.vo.equals.IdProperty;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ToolBaseMethodsVO {

    public static int hashCode(Number val) {
        return new HashCodeBuilder().append(val).toHashCode();
    }

    public static int hashCode(String str) {
        return new HashCodeBuilder().append(str).toHashCode();
    }

    /**
     * Com exceção quando não possuir identificador!
     *
     * @see IdProperty
     */
    public static boolean equalsVO(Object o, Object o1) {
        if (o != null && o1 != null) {
            try {
                // The check goes one way: o1 may belong to a subclass of o's class, so
                // equalsVO(parent, child) can pass this test while equalsVO(child, parent) returns
                // false.
                if (!o.getClass().isAssignableFrom(o1.getClass())) {
                    return false;
                }
                String campoId = "identificador";

                IdProperty idProperty = o.getClass().getAnnotation(IdProperty.class);
                if (idProperty != null) {
                    // An IdProperty annotation on o's class replaces the default property name;
                    // for example, name "codigo" makes the getter getCodigo.
                    campoId = idProperty.name();
                }
                // An empty name makes substring throw, which ends up in the catch below.
                String getterName = "get" + campoId.substring(0, 1).toUpperCase() + campoId.substring(1);

                Method method = o.getClass().getMethod(getterName);
                Object value1 = method.invoke(o);
                Object value2 = method.invoke(o1);
                // When both identifiers are null, only the same instance counts as equal.
                if ((value1 == null) && (value2 == null)) {
                    return (o == o1);
                }
                return new EqualsBuilder().append(value1, value2).isEquals();
            } catch (Exception ex) {
                // A missing getter or a failed invoke is not treated as unequal; it is logged and
                // rethrown wrapped in a RuntimeException.
                Logger.getLogger(ToolBaseMethodsVO.class.getName()).log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
        // Reached when either argument is null, and also when both are.
        return false;
    }

    public static String toString(String pattern, Object... val) {
        return ToolString.formatMessage(pattern, val);
    }

    public static String toString(Object... val) {
        return toString("{0}", val);
    }

}
