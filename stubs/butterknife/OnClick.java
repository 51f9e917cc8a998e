/*
 * Stand-in for ButterKnife's @OnClick: the method(View) runs on clicks of the views with these
 * ids (see ButterKnife.bind).
 */
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
