/*
 * Callback through which TopBar reports a clicked item by its index.
 */
package tsco.app.tv.shop.ui.common_ui.topbar;

public interface OnTopBarItemClickListener {

     void onTopBarItemClicked(int tabPosition);
}
