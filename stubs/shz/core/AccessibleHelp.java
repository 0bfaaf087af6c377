// Stand-in for the shz.core class of this name, with only the members this project calls.
package shz.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class AccessibleHelp {
    private AccessibleHelp() {
    }

    /** The non-static fields that the class and its superclasses declare; an empty list for null. */
    public static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass())
            for (Field field : c.getDeclaredFields())
                if (!Modifier.isStatic(field.getModifiers())) fields.add(field);
        return fields;
    }
}
