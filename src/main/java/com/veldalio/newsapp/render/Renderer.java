/*
 * Builds one Android View from a data item of type T.
 */
package com.veldalio.newsapp.render;

import android.view.View;

public interface Renderer<T> {
    public View render(T data);
}
