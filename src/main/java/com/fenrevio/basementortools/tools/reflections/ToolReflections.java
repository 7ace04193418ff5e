/*
 * Reflection helpers around JavaBean getters. getGetMethods lists a class's getters, getFieldName
 * turns one getter back into its property name, and getFieldValueFromGetMethod goes the other way,
 * building the getter name from a property and invoking it. Only public methods are seen, since
 * both lookups go through getMethods and getMethod.
 */
package com.fenrevio.basementortools.tools.reflections;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class ToolReflections {

    /**
     * The public getters of the class: methods named get... with no parameters, getClass left out.
     */
    public static List<Method> getGetMethods(Class classe) {
        List<Method> gets = new LinkedList<>();
        for (Method method : classe.getMethods()) {
            // The length check drops a method named just "get"; boolean getters named is... are
            // not matched.
            if (method.getName().startsWith("get") && method.getName().length() > 3
                    && method.getParameterTypes().length == 0 && !method.getName().equals("getClass")) {
                gets.add(method);
            }
        }
        return gets;
    }

    /**
     * The field a getter reads: getNomePessoa gives nomePessoa.
     */
    public static String getFieldName(Method getMethod) {
        String nome = getMethod.getName().substring(3);
        return nome.substring(0, 1).toLowerCase() + nome.substring(1);
    }

    public static Object getFieldValueFromGetMethod(String fieldName, Object objeto) throws ExceptionReflection {
        try {
            // nrProtocolo becomes getNrProtocolo; an empty fieldName makes substring throw
            // StringIndexOutOfBoundsException before the lookup starts.
            Method method = objeto.getClass().getMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
            return method.invoke(objeto);
        } catch (NoSuchMethodException e) {
            throw new ExceptionReflection(e);
        } catch (IllegalAccessException e) {
            throw new ExceptionReflection(e);
        } catch (InvocationTargetException e) {
            throw new ExceptionReflection(e);
        }
    }

}
