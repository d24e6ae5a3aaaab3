/*
 * Maps a content type string to a shared renderer. Each of "text", "image", "video", "audio" and
 * "gif" has one renderer, created on its first request and kept in a static field for every later
 * call. Null arguments and any other type string throw before anything is created. The text
 * renderer receives the caller's context, while the other four receive the application context.
 */
package com.veldalio.newsapp.render;

import android.content.Context;

public class RendererFactory {
    /**
     * Each cache field stays null until its type is first requested. Once set, later calls return
     * that object and ignore whatever context they pass.
     */
    private static TextRenderer textRenderer = null;
    private static ImageRenderer imageRenderer = null;
    private static GifRenderer gifRenderer = null;
    private static VideoRenderer videoRenderer = null;
    private static AudioRenderer audioRenderer = null;

    public static AbsRenderer get(Context context, String type) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null.");
        }

        if (type == null) {
            throw new IllegalArgumentException("type can't be null.");
        }

        // Type matching is exact and case-sensitive, so "Text" falls through to the
        // unsupported-type branch.
        if (type.equals("text")) {
            return getTextRenderer(context);
        } else if (type.equals("image")) {
            return getImageRenderer(context.getApplicationContext());
        } else if (type.equals("video")) {
            return getVideoRenderer(context.getApplicationContext());
        } else if (type.equals("audio")) {
            return getAudioRenderer(context.getApplicationContext());
        } else if (type.equals("gif")) {
            return getGifRenderer(context.getApplicationContext());
        } else {
            throw new UnsupportedRenderTypeException("type:" + type);
        }
    }

    private static GifRenderer getGifRenderer(Context context) {
        if (null == gifRenderer) {
            gifRenderer = new GifRenderer(context);
        }

        return gifRenderer;
    }

    private static AudioRenderer getAudioRenderer(Context context) {
        if (null == audioRenderer) {
            audioRenderer = new AudioRenderer(context);
        }

        return audioRenderer;
    }

    private static VideoRenderer getVideoRenderer(Context context) {
        if (null == videoRenderer) {
            videoRenderer = new VideoRenderer(context);
        }

        return videoRenderer;
    }

    private static ImageRenderer getImageRenderer(Context context) {
        if (null == imageRenderer) {
            imageRenderer = new ImageRenderer(context);
        }

        return imageRenderer;
    }

    private static TextRenderer getTextRenderer(Context context) {
        if (null == textRenderer) {
            textRenderer = new TextRenderer(context);
        }

        return textRenderer;
    }

}
