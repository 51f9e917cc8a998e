/*
 * Stand-in for the ButterKnife runtime's Unbinder (its 8.x library ships only as an AAR): what a
 * binding hands back, to drop its views again.
 */
package butterknife;

public interface Unbinder {

    void unbind();

    Unbinder EMPTY = new Unbinder() {
        @Override
        public void unbind() {
        }
    };
}
