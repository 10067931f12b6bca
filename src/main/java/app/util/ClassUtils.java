package app.util;

public class ClassUtils {

    private ClassUtils() {
    }

    /** True when className is the full name of clazz. */
    public static boolean isSameClassName(String className, Class<?> clazz) {
        // Exact name only: a null className or a subclass name gives false.
        return clazz != null && clazz.getName().equals(className);
    }

    /** True when className names clazz or one of its subclasses (false when it can't be loaded). */
    public static boolean isSubclassName(String className, Class<?> clazz) {
        if (clazz == null || className == null) {
            return false;
        }
        try {
            // Loaded through clazz's loader without running static initialisers (initialize is
            // false).
            return clazz.isAssignableFrom(Class.forName(className, false, clazz.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
