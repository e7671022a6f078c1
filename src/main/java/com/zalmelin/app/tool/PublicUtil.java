package com.zalmelin.app.tool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PublicUtil {

    // The named method with these parameter types, null if the class has none
    public static Method maybeGetMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    // Calls the method on the target; a null method, or one that throws, gives null
    public static Object invoke(Method method, Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }
}
