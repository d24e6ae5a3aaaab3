/*
 * Marker type with no members that bounds the record type a DBEngine handles.
 */
package com.veldalio.newsapp.data.db;

public interface DBRecord {
}
