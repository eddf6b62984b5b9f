/*
 * Single-method callback taking and returning nothing, so a lambda can implement it.
 */
package tsco.app.tv.shop.ui.fragment.tabs.product;

public interface OnVideoFinished {
    void finished();
}
