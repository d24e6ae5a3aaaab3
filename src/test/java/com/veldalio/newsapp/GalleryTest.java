/*
 * Tests the image gallery opened from an article. images() collects the article's image views,
 * touch() plays a finger path as timed events, and the test swipes, double-taps to zoom, rebuilds
 * the gallery from saved state and goes back. The test ends by checking that the article's content
 * views are left as they were.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldalio.newsapp.api.model.Paragraph;
import com.veldalio.newsapp.ui.ImageGalleryActivity;
import com.veldalio.newsapp.ui.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/** Job 12: tapping an article's image opens the gallery of its images at that image: swipe, zoom, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    static void images(View view, List<View> out) {
        // Only ImageViews tagged with a Paragraph of type 'image' count; the walk is depth-first,
        // so the list keeps the order of the images in the layout.
        if (view instanceof ImageView && view.getTag() instanceof Paragraph && "image".equals(((Paragraph) view.getTag()).type)) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            images(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void touch(View view, long start, float[][] points) {
        long t = SystemClock.uptimeMillis() + start;
        for (int i = 0; i < points.length; i++) {
            // The first point is sent as DOWN, the last as UP and the rest as MOVE, 20 ms apart,
            // all sharing one down time shifted by start.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void tappedImageOpensTheGalleryThatSwipesZoomsAndReturns() throws Exception {
        AppHost host = new AppHost();
        Activity detail = host.openArticle("n1");
        List<View> images = new ArrayList<View>();
        images(detail.findViewById(R.id.llContent), images);
        View content = ((ViewGroup) detail.findViewById(R.id.llContent)).getChildAt(0);

        // Tapping the second image opens the gallery at index 1 of its two images.
        Activity gallery = host.click(images.get(1));
        assertEquals(ImageGalleryActivity.class, gallery.getClass());
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // A rightward drag from x 20 to 300 moves to the previous image, index 0.
        touch(pager, 0, new float[][] {{20, 200}, {60, 200}, {120, 200}, {200, 200}, {300, 200}, {300, 200}});
        host.settle();
        AppHost.picture(gallery, "target/gallery-swiped.png"); // a frame drawn ends the pager's scroll, as on a screen
        assertEquals(0, pager.getCurrentItem());

        View page = null;
        // ViewPager keeps neighbouring pages as children, so the page on screen is the child whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; page == null || page.getLeft() != pager.getScrollX(); i++) page = pager.getChildAt(i);
        PhotoView photo = (PhotoView) page.findViewById(R.id.image);
        // Two taps 100 ms apart form a double tap, which must zoom the photo beyond 1.5 times.
        touch(photo, 0, new float[][] {{150, 200}, {150, 200}});
        touch(photo, 100, new float[][] {{150, 200}, {150, 200}});
        host.settle();
        assertTrue(photo.getScale() > 1.5f);

        Bundle state = new Bundle(); // the device turns: the gallery is made again from its saved state, at the swiped image
        ((ImageGalleryActivity) gallery).onSaveInstanceState(state);
        // The gallery is rebuilt from the same Intent plus the saved Bundle, and it must show the
        // swiped-to index 0 rather than the image it was first opened at.
        Activity turned = Robolectric.buildActivity(ImageGalleryActivity.class, gallery.getIntent()).setup(state).get();
        assertEquals(0, ((ViewPager) turned.findViewById(R.id.pager)).getCurrentItem());

        assertEquals(NewsDetailActivity.class, host.back().getClass());
        // The article's first content view is the same object as before, so the article was not
        // rebuilt on return.
        assertSame(content, ((ViewGroup) detail.findViewById(R.id.llContent)).getChildAt(0));
    }
}
