/*
 * Stand-in for the ButterKnife runtime (its 8.x library ships only as an AAR). bind runs the
 * target's checked-in <Class>_ViewBinder, the code ButterKnife's annotation processor writes.
 */
package butterknife;

import android.app.Activity;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ButterKnife {

    private ButterKnife() {
    }

    /**
     * Binds with the first _ViewBinder found from the activity's class up to the first android.*
     * or java.* superclass; a class without one binds nothing.
     */
    @SuppressWarnings("unchecked")
    public static Unbinder bind(Activity target) {
        for (Class<?> c = target.getClass(); !c.getName().startsWith("android.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            try {
                ViewBinder<Activity> binder = (ViewBinder<Activity>) Class.forName(c.getName() + "_ViewBinder")
                        .getDeclaredConstructor().newInstance();
                return binder.bind(Finder.ACTIVITY, target, target);
            } catch (ClassNotFoundException e) {
                // no binder for this class: try its superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to bind " + c.getName(), e);
            }
        }
        return Unbinder.EMPTY;
    }
}
