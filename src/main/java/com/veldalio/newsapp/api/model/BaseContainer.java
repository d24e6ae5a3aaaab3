/*
 * Sets the contract for model types that are both Parcelable and convertible to ContentValues.
 * Nested interfaces hold their column constants, their builders, and clients that cast to a
 * concrete container type.
 */
package com.veldalio.newsapp.api.model;

import android.content.ContentValues;
import android.os.Parcelable;
import android.provider.BaseColumns;

public interface BaseContainer extends Parcelable {

    public interface BaseColumn extends BaseColumns {

        /**
         * Order by the given column ASC.
         */
        public static final String FORMAT_ASC = "%s ASC ";
        /**
         * Order by the given column DESC.
         */
        public static final String FORMAT_DESC = "%s DESC";
        /**
         * Position of _ID in projections that list it first, as the link tables' Columns classes
         * do.
         */
        public static final int ID_INDEX = 0;
    }

    public abstract interface BaseBuilder {

        public abstract BaseContainer build();
    }

    public interface ContainerClient<T extends BaseContainer> {

        public abstract T cast();
    }

    /**
     * 生成ContentValues实例<br>
     * 用于设置每一列的信息。<br>
     * 通常用于更新和插入数据库。
     * 
     * @return ContentValues实例
     */
    public abstract ContentValues createContentValues();

    public static final String TAG = "BaseContainer";

}
