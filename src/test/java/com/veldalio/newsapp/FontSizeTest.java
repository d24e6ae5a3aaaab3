/*
 * Checks that the article text size changes through the font dialog or a two-finger pinch and
 * carries over to the next article opened. textSize reads the first TextView inside the article
 * body, and pinch builds two-finger MotionEvents whose horizontal gap sets how far apart the
 * fingers are. Expected sizes are computed from the size read at the start of each test rather
 * than written as fixed numbers.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the font dialog (from the "More" menu) or a pinch resizes the article text; a new article keeps the size. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeTest {

    static float textSize(Activity detail) {
        return ((TextView) AppHost.find(detail.findViewById(R.id.llContent), TextView.class)).getTextSize();
    }

    @Test
    public void fontDialogResizesAndTheNextArticleKeepsTheSize() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        Activity detail = host.openArticle("n1");
        float before = textSize(detail); // FontManager is one per process: tests share it
        host.click(R.id.btnFunction);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        host.click(menu.findViewById(R.id.resizeFontBar));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.RightBigBtn).performClick();
        dialog.findViewById(R.id.RightBigBtn).performClick();
        host.click(dialog.findViewById(R.id.ConfirmBtn));
        // Two RightBigBtn taps each scale by 1.2, and the product is cut to a whole number: from
        // 16, 16 × 1.44 = 23.04 gives 23.
        float chosen = (int) (before * 1.2f * 1.2f);
        assertEquals(chosen, textSize(detail), 0.01);
        host.back();
        // n2 opens at the chosen size, so the choice outlives the screen that set it.
        assertEquals(chosen, textSize(host.openArticle("n2")), 0.01);
    }

    @Test
    public void pinchResizesAnArticleJustFetched() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        Activity detail = host.openArticle("n1");
        View scroll = detail.findViewById(R.id.scvContent);
        // From 16: max(19, 24) = 24 for the first step, then 27 after the second.
        float bigger = Math.max(textSize(detail) + 3, 24) + 3; // two steps of 3, not below 24
        // Pointer-down for index 1 puts the second finger 100 px right of the first; widening the
        // gap to 130 and then 170 takes the text up two steps.
        scroll.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
        scroll.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 130));
        scroll.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 170));
        assertEquals(bigger, textSize(host.settle()), 0.01);
        // Narrowing the gap to 120 takes one step off.
        scroll.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 120));
        assertEquals(bigger - 3, textSize(host.settle()), 0.01);
        // after a finger is lifted and put down again, the two pointers have ids 1 and 2
        scroll.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 1));
        scroll.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 130, 1));
        // With ids 1 and 2, widening from 100 to 130 again adds one step, back to the larger size.
        assertEquals(bigger, textSize(host.settle()), 0.01);
    }

    static MotionEvent pinch(int action, float gap) {
        return pinch(action, gap, 0);
    }

    /** Two fingers whose pointer ids start at firstId. */
    static MotionEvent pinch(int action, float gap, int firstId) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i * gap;
            coords[i].y = 200;
        }
        // Both fingers sit at y 200, at x 100 and 100 + gap; down and event times are 0, and the
        // two 1s are the x and y precision.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
