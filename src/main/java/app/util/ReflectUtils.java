/*
 * Finds fields and no-argument methods by walking from a class up through its superclasses, making
 * the first match accessible. The field readers build on findField. getFieldValue starts from the
 * object's runtime class, and getStaticFieldValue first loads the class by name.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection lookups that also search superclasses and make the member accessible. Each returns
 * null when the member cannot be found or read.
 */
public class ReflectUtils {

    private ReflectUtils() {
    }

    public static Field findField(Class<?> clazz, String name) {
        // getDeclaredField sees every member declared on that exact class, private ones included,
        // but none inherited, so a miss moves to the superclass. When names are shadowed, the
        // nearest declaration wins.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // If setAccessible throws, that is caught too, and the search goes on in the
                // superclass.
                field.setAccessible(true);
                return field;
            } catch (Exception e) {
                // try the superclass
            }
        }
        return null;
    }

    /** Method taking no parameters. */
    public static Method findMethod(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // Without parameter types this matches only a zero-argument overload.
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                return method;
            } catch (Exception e) {
                // try the superclass
            }
        }
        return null;
    }

    public static Object getFieldValue(Object target, String name) {
        if (target == null) {
            return null;
        }
        Field field = findField(target.getClass(), name);
        if (field == null) {
            return null;
        }
        try {
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getStaticFieldValue(String className, String name) {
        try {
            Field field = findField(Class.forName(className), name);
            // get(null) reads a static field. For an instance field it throws, which yields null
            // here, as does a class name that cannot be loaded.
            return field == null ? null : field.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
