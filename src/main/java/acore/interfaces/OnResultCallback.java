/*
 * Delivers a value of type T on success; a failure carries no details.
 */
package acore.interfaces;

public interface OnResultCallback<T> {
    void onSuccess(T t);

    void onFailed();
}
