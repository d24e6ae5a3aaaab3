/*
 * Callback for a clicked cell; a null argument means the add cell.
 */
package com.veldalio.newsapp.ui.control.flinggallery;

import com.veldalio.newsapp.init.MySubscription;

public interface FlingGalleryItemOnClickListener {
    void onItemClick(MySubscription container);
}
