/*
 * Callback that delivers a whole list of T results at once through onResult.
 */
package com.nordeza.huaxia.geography.view.callback;

import java.util.List;

public interface ListCallback<T> {
    void onResult(List<T> results);
}
