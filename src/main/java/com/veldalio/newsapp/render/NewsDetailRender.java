/*
 * Turns a detailed news item into one view per paragraph, choosing each renderer by the
 * paragraph's type through RendererFactory. The views are only handed to a RenderListener, not
 * added anywhere here. The listener receives onStart, then for each paragraph onPreRenderItem,
 * onPostRenderItem and, when a view was built, onRendered, and finally onCompleted.
 */
package com.veldalio.newsapp.render;

import android.content.Context;
import android.view.View;

import com.veldalio.newsapp.api.model.DetailedNews;
import com.veldalio.newsapp.api.model.Paragraph;
import com.veldalio.newsapp.utils.RenderListener;

public class NewsDetailRender {

    private RenderListener listener;

    private Context context;

    public NewsDetailRender(Context context, RenderListener l) {
        listener = l;
        this.context = context;
    }

    public void setImageOnClickListener(View.OnClickListener onClickImageLisetner) {
        RendererFactory.get(context, "image").setOnClickLisetner(onClickImageLisetner);
    }

    /**
     * 使用默认listener渲染
     */
    public void renderContent(DetailedNews model) {
        renderContent(model, listener);
    }

    public void renderContent(DetailedNews model, RenderListener renderListener) {
        // A null model or paragraph list returns before onStart, so the listener gets no callbacks
        // at all.
        if (null == model || null == model.paragraphs) {
            return;
        }

        if (null != renderListener)
            renderListener.onStart();

        for (Paragraph item : model.paragraphs) {
            View contentChildView = null;

            if (null != renderListener)
                renderListener.onPreRenderItem(item);
            // A paragraph with a null type produces no view but still receives the pre- and
            // post-render callbacks.
            if (null != item.type) {
                try {
                    contentChildView = RendererFactory.get(context, item.type).render(item);
                } catch (UnsupportedRenderTypeException e) {
                    e.printStackTrace();
                }
            }
            if (null != renderListener)
                renderListener.onPostRenderItem(contentChildView, item);

            if (contentChildView != null) {
                // The paragraph becomes the view's tag before onRendered, so the listener can read
                // it back from the view.
                contentChildView.setTag(item);
                if (null != renderListener)
                    renderListener.onRendered(contentChildView);
            }
        }

        if (null != renderListener)
            renderListener.onCompleted();
    }
}
