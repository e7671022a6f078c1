package com.zalmelin.app.mvp.viewmodel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type arguments a class gives its generic superclass, e.g. the presenter and view
 * model classes of an MVP screen.
 */
public class ClassHelper {

    @SuppressWarnings("unchecked")
    public static <T> Class<T> getClass(Object o, int index) {
        Class<?> c = o.getClass();
        while (c != null) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (index < args.length) {
                    Type arg = args[index];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        return (Class<T>) arg;
                    }
                }
                return null;
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * A new instance of the type argument, or null when it has no public no-argument constructor.
     */
    public static <T> T getNewInstance(Object o, int index) {
        Class<T> c = getClass(o, index);
        if (c == null) {
            return null;
        }
        try {
            return c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
