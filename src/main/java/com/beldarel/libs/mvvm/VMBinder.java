package com.beldarel.libs.mvvm;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldarel.libs.mvvm.annotation.BindProperty;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.utils.BitmapAsyncBindToolkit;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityAttribute;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityGone;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One-way, one-time binding of view-model properties onto views.
 * <p>
 * A property named N is read from the public method "get" + N (N as written), else a public
 * method N, else a public field N; methods returning void are passed over.
 * <p>
 * Default rule: a ValueElementVisibilityGone/Visible value sets GONE/VISIBLE on any view; on an
 * ImageView a String is an image URL or file path, an Integer a resource id, a Bitmap or Drawable
 * is shown as is and null clears it; on a TextView a value is shown as text, null as "".
 */
public class VMBinder {
    private static final String TAG = "VMBinder";
    private static final VMBinder DEFAULT = new VMBinder();

    public static VMBinder getDefault() {
        return DEFAULT;
    }

    /**
     * Applies each {@link BindProperty} field of target (superclasses included) from viewModel by
     * the default rule. A null viewModel does nothing.
     */
    public void bind(Object target, Object viewModel) {
        if (viewModel == null) {
            return;
        }
        for (Class<?> c = target.getClass(); Injector.isOwnClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindProperty prop = field.getAnnotation(BindProperty.class);
                if (prop == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    View view = (View) field.get(target);
                    if (view != null) {
                        applyDefault(view, readProperty(viewModel, prop.value()));
                    }
                } catch (Exception e) {
                    if (!prop.ignoreError()) {
                        throw new MVVMException("cannot bind " + prop.value() + " to " + field.getName(), e);
                    }
                }
            }
        }
    }

    /**
     * Applies each entry of map to the view of its id under root (root itself may match). Entries
     * whose view is missing are skipped; entries that fail are logged and skipped.
     */
    public void bindFlatView(View root, Object viewModel, LayoutPropertyMap map) {
        if (viewModel == null) {
            return;
        }
        for (LayoutPropertyMap.Entry entry : map.getEntries()) {
            View view = root.findViewById(entry.viewId);
            if (view == null) {
                continue;
            }
            try {
                Object value = readProperty(viewModel, entry.vmProperty);
                if (entry.viewProperty == null) {
                    applyDefault(view, value);
                } else {
                    setViewProperty(view, entry.viewProperty, entry.paramClass, value);
                }
            } catch (Exception e) {
                Log.w(TAG, "cannot bind " + entry.vmProperty, e);
            }
        }
    }

    private static Object readProperty(Object viewModel, String name) throws Exception {
        Class<?> c = viewModel.getClass();
        for (String methodName : new String[] {"get" + name, name}) {
            try {
                Method m = c.getMethod(methodName);
                if (m.getReturnType() != void.class) {
                    m.setAccessible(true);
                    return m.invoke(viewModel);
                }
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        try {
            Field field = c.getField(name);
            field.setAccessible(true);
            return field.get(viewModel);
        } catch (NoSuchFieldException e) {
            throw new MVVMException("no property " + name + " on " + c.getName());
        }
    }

    private static void applyDefault(View view, Object value) {
        if (value instanceof ValueElementVisibilityAttribute) {
            view.setVisibility(value instanceof ValueElementVisibilityGone ? View.GONE : View.VISIBLE);
        } else if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            if (value instanceof Integer) {
                iv.setImageResource((Integer) value);
            } else if (value instanceof Bitmap) {
                iv.setImageBitmap((Bitmap) value);
            } else if (value instanceof Drawable) {
                iv.setImageDrawable((Drawable) value);
            } else if (value == null || value instanceof CharSequence) {
                BitmapAsyncBindToolkit.bindImageView(iv, value == null ? null : value.toString());
            } else {
                throw new MVVMException("cannot show " + value.getClass().getName() + " on an ImageView");
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setText(value instanceof CharSequence ? (CharSequence) value
                    : value == null ? "" : String.valueOf(value));
        } else {
            throw new MVVMException("no default rule for " + view.getClass().getName());
        }
    }

    /**
     * Calls the view's public one-argument method "set" + property. Without paramClass it is
     * found by the value's type, primitives taking their boxed values.
     */
    private static void setViewProperty(View view, String property, Class<?> paramClass, Object value)
            throws Exception {
        String name = "set" + property;
        if (paramClass != null) {
            view.getClass().getMethod(name, paramClass).invoke(view, value);
            return;
        }
        for (Method m : view.getClass().getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (m.getName().equals(name) && params.length == 1 && accepts(params[0], value)) {
                m.invoke(view, value);
                return;
            }
        }
        throw new MVVMException("no " + name + " on " + view.getClass().getName() + " for " + value);
    }

    private static boolean accepts(Class<?> type, Object value) {
        if (type.isPrimitive()) {
            // The element of a one-element primitive array is the boxed zero of that type.
            return value != null && Array.get(Array.newInstance(type, 1), 0).getClass().isInstance(value);
        }
        return value == null || type.isInstance(value);
    }
}
