/*
 * Callback that carries the name of a newly chosen category.
 */
package com.veldalio.newsapp.ui.control.categorybar;

public interface CategoryChangedListener {
    public void onChanged(String newCategory);
}
