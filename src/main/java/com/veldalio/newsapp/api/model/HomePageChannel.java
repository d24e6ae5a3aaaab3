/*
 * A plain Serializable record of a home-page channel's id, name and selected flag, held in public
 * fields with no checks.
 */
package com.veldalio.newsapp.api.model;

import java.io.Serializable;

/**
 * 首页渠道信息。
 * 
 * @see Serializable
 */
public class HomePageChannel implements Serializable {

    private static final long serialVersionUID = 7481342481777749305L;

    /**
     * id
     */
    public String id;

    /**
     * 渠道名称
     */
    public String name;

    /**
     * 是否选中
     */
    public boolean selected;

}
