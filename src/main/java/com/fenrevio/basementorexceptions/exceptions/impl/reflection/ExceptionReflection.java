/*
 * Turns reflection and introspection failures into ExceptionBase errors. Each specific exception
 * type gets its own constructor, which chooses a code from EnumReflection and passes the cause
 * itself plus its message to the base. A generic constructor accepts any EnumReflection entry with
 * free-form values.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.reflection;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class ExceptionReflection extends ExceptionBase {

    private static final long serialVersionUID = 2154057402964534029L;

    /**
     * Unlike the other constructors, no cause exception is attached here, only the given values.
     */
    public ExceptionReflection(EnumReflection enumReflection, Object... objects) {
        super(enumReflection.getErrorCode(), objects);
    }

    public ExceptionReflection(ClassNotFoundException e) {
        super(EnumReflection.CLASS_NOT_FOUND.getErrorCode(), e, e.getMessage());
    }

    public ExceptionReflection(InstantiationException e) {
        super(EnumReflection.INSTANTIATION.getErrorCode(), e, e.getMessage());
    }

    public ExceptionReflection(IllegalAccessException e) {
        super(EnumReflection.ILLEGAL_ACCESS.getErrorCode(), e, e.getMessage());
    }

    /**
     * IntrospectionException shares the ILLEGAL_ACCESS code with IllegalAccessException, so the
     * code alone cannot tell them apart.
     */
    public ExceptionReflection(IntrospectionException e) {
        super(EnumReflection.ILLEGAL_ACCESS.getErrorCode(), e, e.getMessage());
    }

    public ExceptionReflection(NoSuchFieldException e) {
        super(EnumReflection.NO_SUCH_FIELD.getErrorCode(), e, e.getMessage());
    }

    public ExceptionReflection(NoSuchMethodException e) {
        super(EnumReflection.NO_SUCH_METHOD.getErrorCode(), e, e.getMessage());
    }

    public ExceptionReflection(InvocationTargetException e) {
        super(EnumReflection.INVOCATION_TARGET.getErrorCode(), e, e.getMessage());
    }

    public ExceptionReflection(IllegalArgumentException e) {
        super(EnumReflection.ILLEGAL_ARGUMENT.getErrorCode(), e, e.getMessage());
    }

    public ExceptionReflection(SecurityException e) {
        super(EnumReflection.SECURITY_EXCEPTION.getErrorCode(), e, e.getMessage());
    }

    /**
     * Uses a literal code instead of an enum entry, the same literal ExceptionGoogle uses for
     * IOException.
     */
    public ExceptionReflection(IOException e) {
        super("01-02-00583", e, e.getMessage());
    }
}
