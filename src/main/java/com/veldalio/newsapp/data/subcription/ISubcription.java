package com.veldalio.newsapp.data.subcription;

import android.content.ContentResolver;
import android.database.Cursor;

/**
 * a interface that must implemented by every class that refresh the content of <code>SubcriptionAdapter</code>.
 */
public interface ISubcription {
    /**
     * <p>
     * will be called by SubcriptionAdater when needing to refresh content
     *
     * @param resolver the class <code>Context</code>'s ContentResolver
     * @return a Cursor that point to a group of elements
     */
    public Cursor getCursor(ContentResolver resolver);
}
