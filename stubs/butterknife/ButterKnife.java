/*
 * Stand-in for the ButterKnife runtime (its 8.x library ships only as an AAR). It binds the
 * target's @BindView fields and @OnClick methods by reflection instead of generated binders.
 */
package butterknife;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ButterKnife {

    private ButterKnife() {
    }

    /**
     * Looks the annotated views up in the activity's content, from its class up to the first
     * android.* or java.* superclass.
     */
    public static void bind(final Activity target) {
        for (Class<?> c = target.getClass(); !c.getName().startsWith("android.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            try {
                for (Field field : c.getDeclaredFields()) {
                    BindView bindView = field.getAnnotation(BindView.class);
                    if (bindView != null) {
                        field.setAccessible(true);
                        field.set(target, target.findViewById(bindView.value()));
                    }
                }
                for (final Method method : c.getDeclaredMethods()) {
                    OnClick onClick = method.getAnnotation(OnClick.class);
                    if (onClick == null) {
                        continue;
                    }
                    method.setAccessible(true);
                    for (int id : onClick.value()) {
                        target.findViewById(id).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    method.invoke(target, v);
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Unable to bind " + c.getName(), e);
            }
        }
    }
}
