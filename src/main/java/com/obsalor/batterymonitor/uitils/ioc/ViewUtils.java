/*
 * Binds views to an object by reflection: each field marked @ViewById gets the view with that id
 * found under root, and each method marked @OnClick becomes the click handler of every listed
 * view, called with the clicked view. Only the target class's own declared members are scanned, so
 * annotated members of a superclass are not bound.
 */
package com.obsalor.batterymonitor.uitils.ioc;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * IOC注解: fills the @ViewById fields and hooks the @OnClick methods of an activity or a view holder.
 * Ids that have no view in the layout are skipped.
 */
public class ViewUtils {

    public static void bind(Activity activity) {
        // The lookup starts at the decor view, so the activity's content view must be set before
        // this call.
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void bind(Object target, View root) {
        inject(target, root);
    }

    private static void inject(Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            ViewById viewById = field.getAnnotation(ViewById.class);
            if (viewById == null) {
                continue;
            }
            View view = root.findViewById(viewById.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        for (final Method method : target.getClass().getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            // Lets private handler methods be invoked from the listener.
            method.setAccessible(true);
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(v -> {
                    try {
                        // The method must take a single View; any other signature makes invoke
                        // throw at click time.
                        method.invoke(target, v);
                    } catch (InvocationTargetException e) {
                        // Rethrows the handler's own runtime exception unwrapped, so the failure
                        // shows the handler's error rather than the reflection wrapper.
                        if (e.getCause() instanceof RuntimeException) {
                            throw (RuntimeException) e.getCause();
                        }
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
    }
}
