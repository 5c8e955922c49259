/*
 * Callback for item clicks that passes the clicked position together with its data.
 */
package amodule.listener;

public interface OnItemClickListener<T> {

    void onItemClick(int position, T data);
}
