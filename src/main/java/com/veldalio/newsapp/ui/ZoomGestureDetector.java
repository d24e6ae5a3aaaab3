/*
 * Turns touch events carrying exactly two pointers into zoom callbacks on an
 * OnZoomGestureListener, passing both pointers' coordinates. When the class loads, it looks up the
 * multi-pointer MotionEvent methods by reflection and keeps them in static fields. onTouchEvent
 * calls those methods only when every lookup succeeded. The listener's return value becomes the
 * method's result, and every other path returns false.
 */
package com.veldalio.newsapp.ui;

import android.content.Context;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ZoomGestureDetector {

    private static final int ACTION_POINTER_DOWN = 0x5;
    private static final int ACTION_POINTER_UP = 0x6;
    /**
     * Clearing these bits removes the pointer index from an action code and leaves the action
     * itself.
     */
    private static final int ACTION_POINTER_INDEX_MASK = 0xff00;
    private final OnZoomGestureListener mListener;

    private static Method mGetPointerCount;
    private static Method mGetPointerId;
    private static Method mGetX;
    private static Method mGetY;
    

    /** 是否支持多点操作 */
    public final static boolean MULTI_TOUCH_SUPPORTED = checkDetectedMultiTouchSupported();

    /**
     * Each getMethod throws if the method is absent, and that exception is caught and printed, so
     * the flag is true only when all eight lookups succeed; fields set before a failing lookup
     * stay assigned but are not used, because the flag stays false.
     */
    private static boolean checkDetectedMultiTouchSupported() {
        boolean multiTouchSupported = false;
        try {
            mGetPointerCount = MotionEvent.class.getMethod("getPointerCount");
            mGetPointerId = MotionEvent.class.getMethod("getPointerId", int.class);
            MotionEvent.class.getMethod("getPressure", int.class);
            MotionEvent.class.getMethod("getHistoricalX", int.class, int.class);
            MotionEvent.class.getMethod("getHistoricalY", int.class, int.class);
            MotionEvent.class.getMethod("getHistoricalPressure", int.class, int.class);
            mGetX = MotionEvent.class.getMethod("getX", int.class);
            mGetY = MotionEvent.class.getMethod("getY", int.class);
            
            multiTouchSupported = true;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return multiTouchSupported;
    }
    
    /**
     * The context is not used; this behaves like the listener-only constructor.
     */
    public ZoomGestureDetector(Context context, OnZoomGestureListener listener) {
    	mListener = listener;
    }

    public ZoomGestureDetector(OnZoomGestureListener listener) {
    	mListener = listener;
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        if (MULTI_TOUCH_SUPPORTED) {
            try {
                int action = event.getAction();
                // Example: a second finger going down gives 0x0105, which masked becomes 0x0005,
                // the pointer-down action.
                action = action & ~ACTION_POINTER_INDEX_MASK;

                // One-finger and three-finger events are ignored.
                int count = (Integer) mGetPointerCount.invoke(event);
                if (count != 2) {
                    return false;
                }

                int pIndex = 0;
                // Indices 0 and 1 are pointer positions in this event, not pointer ids.
                float x1 = (Float) mGetX.invoke(event, pIndex);
                float y1 = (Float) mGetY.invoke(event, pIndex);

                pIndex = 1;
                float x2 = (Float) mGetX.invoke(event, pIndex);
                float y2 = (Float) mGetY.invoke(event, pIndex);

                // Cancel and a lifted pointer both end the zoom; any other action, or a null
                // listener, falls through to false.
                switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (mListener != null) {
                    	return mListener.onZoomStart(x1, y1, x2, y2);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mListener != null) {
                    	return mListener.onZooming(x1, y1, x2, y2);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mListener != null) {
                    	return mListener.onZoomStop(x1, y1, x2, y2);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (mListener != null) {
                    	return mListener.onZoomStop(x1, y1, x2, y2);
                    }
                    break;
                }
            } catch (IllegalArgumentException e) {
            	e.printStackTrace();
            } catch (IllegalAccessException e) {
            	e.printStackTrace();
            } catch (InvocationTargetException e) {
            	e.printStackTrace();
            }
        }
        
    	return false;
    }
    
}
