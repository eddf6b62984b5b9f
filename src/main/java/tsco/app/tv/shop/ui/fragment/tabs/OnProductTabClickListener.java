/*
 * Callback that reports a clicked product tab by its number.
 */
package tsco.app.tv.shop.ui.fragment.tabs;

public interface OnProductTabClickListener {

     void onProductTabClicked(int tabNumber);

}
