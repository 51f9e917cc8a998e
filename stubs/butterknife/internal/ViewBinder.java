/*
 * Stand-in for the ButterKnife runtime's ViewBinder: the checked-in <Target>_ViewBinder classes
 * implement it, and ButterKnife.bind looks them up by name.
 */
package butterknife.internal;

import butterknife.Unbinder;

public interface ViewBinder<T> {

    Unbinder bind(Finder finder, T target, Object source);
}
