// Stand-in for the DynamicGrid library's DynamicGridView: a GridView that, in edit mode, moves the
// touched item to each position the finger passes over (BaseDynamicGridAdapter.reorderItems) and
// reports the drop when the finger lifts.
package org.askerov.dynamicgid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DynamicGridView extends GridView {
    public interface OnDropListener {
        void onActionDrop();
    }

    private boolean mEditMode;
    private int mDownPosition = INVALID_POSITION;
    private int mDragPosition = INVALID_POSITION;
    private OnDropListener mDropListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    public void startEditMode() {
        mEditMode = true;
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    private BaseDynamicGridAdapter<?> dynamicAdapter() {
        return (BaseDynamicGridAdapter<?>) getAdapter();
    }

    /** Moves the item at from to position to, unless either place refuses a drag. */
    public boolean reorder(int from, int to) {
        BaseDynamicGridAdapter<?> adapter = dynamicAdapter();
        if (from == to || from < 0 || to < 0 || from >= adapter.getCount() || to >= adapter.getCount()
                || !adapter.allowDrag(from) || !adapter.allowDrag(to)) {
            return false;
        }
        adapter.reorderItems(from, to);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownPosition = position;
        }
        if (!mEditMode) {
            return super.onTouchEvent(ev);
        }
        // The long press that starts edit mode leaves the finger down: the drag then begins at the
        // item that press was on.
        if (mDragPosition == INVALID_POSITION && mDownPosition != INVALID_POSITION
                && dynamicAdapter().allowDrag(mDownPosition)) {
            mDragPosition = mDownPosition;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (mDragPosition != INVALID_POSITION && reorder(mDragPosition, position)) {
                mDragPosition = position;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            boolean dragged = mDragPosition != INVALID_POSITION;
            mDragPosition = INVALID_POSITION;
            mDownPosition = INVALID_POSITION;
            if (dragged && mDropListener != null) {
                mDropListener.onActionDrop();
            }
            break;
        }
        return true;
    }
}
