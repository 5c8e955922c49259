/*
 * Contract for containers that accept an AdTouchProxy and forward their touch events to it.
 */
package third.ad.adx.view;

public interface AdTouchViewParent {
    void bindTouchProxy(AdTouchProxy proxy);
}
