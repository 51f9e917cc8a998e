/*
 * Stand-in for the ButterKnife runtime's Finder: finds a binding's views in its source, here an
 * activity's content.
 */
package butterknife.internal;

import android.app.Activity;
import android.view.View;

public abstract class Finder {

    public static final Finder ACTIVITY = new Finder() {
        @Override
        protected View findView(Object source, int id) {
            return ((Activity) source).findViewById(id);
        }
    };

    protected abstract View findView(Object source, int id);

    /** The view with this id; who names the field or method that needs it, for the error. */
    public View findRequiredView(Object source, int id, String who) {
        View view = findView(source, id);
        if (view == null) {
            throw new IllegalStateException("No view with id " + id + " for " + who);
        }
        return view;
    }

    public <T> T findRequiredViewAsType(Object source, int id, String who, Class<T> type) {
        View view = findRequiredView(source, id, who);
        if (!type.isInstance(view)) {
            throw new IllegalStateException("View with id " + id + " for " + who + " is no " + type.getSimpleName());
        }
        return type.cast(view);
    }
}
