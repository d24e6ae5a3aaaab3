/*
 * Callback interface reporting when GIF parsing ends, with success flag and frame index.
 */
package com.ant.gifview;

public interface GifAction {
    /**
     * 当gif解析完毕时的回调函数,
     * 你可以通过isSuccess判断解析是否成功,成功则为true,失败为false.
     */
    public abstract void parseOk(boolean isSuccess, int frameIndex);
}
