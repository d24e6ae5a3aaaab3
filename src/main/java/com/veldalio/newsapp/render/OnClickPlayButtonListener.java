/*
 * Callback that a media renderer's play button invokes with the paragraph it shows.
 */
package com.veldalio.newsapp.render;

import com.veldalio.newsapp.api.model.Paragraph;

public interface OnClickPlayButtonListener {

    void onClickPlayButton(Paragraph paragraph);
}
