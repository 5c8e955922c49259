/*
 * Immutable navigation entry; the constructor takes class, title, icon, then view id, which
 * differs from the field order.
 */
package amodule.model;

public class NavItem {

    public final String title;
    public final int    viewId;
    public final int    icon;
    public final Class  cls;

    public NavItem(Class cls, String title, int icon, int viewId) {
        this.cls = cls;
        this.title = title;
        this.icon = icon;
        this.viewId = viewId;
    }

}
