/*
 * Callback that hands a single value of type T to its receiver through onItem.
 */
package com.nordeza.huaxia.geography.view.callback;

public interface ItemCallback<T> {
    void onItem(T t);
}
