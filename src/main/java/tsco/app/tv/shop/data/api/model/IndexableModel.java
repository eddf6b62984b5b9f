/*
 * Read access by position to items of type V.
 */
package tsco.app.tv.shop.data.api.model;

public interface IndexableModel<V> {
    V get(int index);
}
