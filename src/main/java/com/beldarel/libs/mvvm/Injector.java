package com.beldarel.libs.mvvm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.beldarel.libs.mvvm.annotation.FromId;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the {@link FromId} fields of an object with the views of those ids. An id that the view
 * tree lacks leaves its field null.
 */
public class Injector {
    /**
     * Looks the views up in target itself, which is a View, an Activity or a Dialog.
     */
    public static void inject(Object target) {
        inject(target, true);
    }

    public static void inject(Object target, boolean includeSuperclasses) {
        injectFrom(target, target, includeSuperclasses);
    }

    /**
     * Looks the views up in root. With includeSuperclasses, the fields that the superclasses
     * declare (private ones too) are filled as well, up to the android and java classes.
     */
    public static void inject(Object target, View root, boolean includeSuperclasses) {
        injectFrom(target, root, includeSuperclasses);
    }

    private static void injectFrom(Object target, Object root, boolean includeSuperclasses) {
        for (Class<?> c = target.getClass(); isOwnClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FromId fromId = field.getAnnotation(FromId.class);
                if (fromId == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                View view = findViewById(root, fromId.value());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (Exception e) {
                    throw new MVVMException("cannot inject " + c.getName() + "." + field.getName(), e);
                }
            }
            if (!includeSuperclasses) {
                break;
            }
        }
    }

    static boolean isOwnClass(Class<?> c) {
        if (c == null) {
            return false;
        }
        String name = c.getName();
        return !name.startsWith("android.") && !name.startsWith("java.") && !name.startsWith("javax.");
    }

    private static View findViewById(Object root, int id) {
        if (root instanceof View) {
            return ((View) root).findViewById(id);
        }
        if (root instanceof Activity) {
            return ((Activity) root).findViewById(id);
        }
        if (root instanceof Dialog) {
            return ((Dialog) root).findViewById(id);
        }
        throw new MVVMException("cannot look up views in " + root);
    }
}
