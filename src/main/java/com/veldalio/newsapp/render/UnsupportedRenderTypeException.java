/*
 * Unchecked exception that RendererFactory throws for a type string it has no renderer for.
 */
package com.veldalio.newsapp.render;

public class UnsupportedRenderTypeException extends
        UnsupportedOperationException {

    private static final long serialVersionUID = 6524762756701698916L;

    public UnsupportedRenderTypeException(String detailMessage) {
        super(detailMessage);
    }
}
