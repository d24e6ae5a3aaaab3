/*
 * Shows a dialog where two sample texts are redrawn at a pixel size that the user steps down or up
 * by a fixed factor, then hands the chosen size to a confirm callback. The constructor creates and
 * shows the dialog, then sets the inflated layout as its content. setFontBaseSize should follow to
 * seed the size and refresh the preview and button images. mFontSize is the one piece of state
 * shared by the click handler and the render methods.
 */
package com.veldalio.newsapp.ui.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldalio.newsapp.R;

/**  
 * 描述：字体设置对象  
 */
public class FontResizeDialog implements View.OnClickListener {

	private Button mLeftBtn;
	private Button mRightBtn;
	private Button mCancelBtn;
	private Button mConfirmBtn;
	public static final String TAG = FontResizeDialog.class.getSimpleName();
	private Dialog mDialog;
	private TextView mMessage01;
	private TextView mMessage02;
	/**
	 * Sizes are in pixels; the defaults give a range of 24 to 144 with each step scaling by 1.2.
	 */
	public float mFontSize = 10;
	public float mFactor = 1.2f;
	public float mMinSize = 24;
	public float mMaxSize = 144;
	public Context mContext = null;
	public FontDialogInt mConfirmCallBack = null;

	public interface FontDialogInt {
		public void onClick(View v, float fontsize);
	}

	public FontResizeDialog(Context context) {
		mDialog = new AlertDialog.Builder(context).create();
		// Showing first lets the AlertDialog build its own content, so the layout set below
		// replaces it instead of being overwritten.
		mDialog.show();
		mContext = context;

		View layout = LayoutInflater.from(context).inflate(R.layout.ui_font_dialog, null);

		mLeftBtn = (Button) layout.findViewById(R.id.LeftSmallBtn);
		mRightBtn = (Button) layout.findViewById(R.id.RightBigBtn);

		mCancelBtn = (Button) layout.findViewById(R.id.CancelBtn);
		mConfirmBtn = (Button) layout.findViewById(R.id.ConfirmBtn);

		mMessage01 = (TextView) layout.findViewById(R.id.FontDisplayPannel01);
		mMessage02 = (TextView) layout.findViewById(R.id.FontDisplayPannel02);

		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

		mDialog.setContentView(layout);

	}

	public void dismiss() {

		mDialog.dismiss();
	}

	public boolean isShowing() {

		return mDialog.isShowing();
	}
	
	public void setFontBaseSize(float fontsize){
		mFontSize  = fontsize;
		renderDialogContent();
		initFontResizeBtn();
	}

	public void setConfirmButton(FontDialogInt iBack) {
		mConfirmCallBack = iBack;
	}

	@Override
	public void onClick(View v) {
		if (v == mLeftBtn) {

			// A step is taken only while strictly inside the limit, so it can land past it: from
			// 28.8 one step down gives 24, and the next click only swaps in the end image; going
			// up from 130 gives 156.
			if (mFontSize > mMinSize) {
				mFontSize = mFontSize / mFactor;
				// Moving down leaves the maximum, so the enlarge button gets its normal selector
				// back.
				mRightBtn.setBackgroundResource(R.drawable.btn_font_big_selector);
				renderDialogContent();
			} else {
				mLeftBtn.setBackgroundResource(R.drawable.small_btn_normal_end);
			}

		} else if (v == mRightBtn) {

			if (mFontSize < mMaxSize) {
				mFontSize = mFontSize * mFactor;
				mLeftBtn.setBackgroundResource(R.drawable.btn_font_small_selector);
				renderDialogContent();
			} else {
				mRightBtn.setBackgroundResource(R.drawable.big_btn_normal_end);
			}

		} else if (v == mCancelBtn) {
			dismiss();
		} else if (v == mConfirmBtn) {
			// The callback is used directly, so setConfirmButton must be called before the user
			// can confirm; the dialog stays open unless the callback closes it.
			mConfirmCallBack.onClick(v, mFontSize);

		}

	}

	public void renderDialogContent() {
		// COMPLEX_UNIT_PX applies the stored value as raw pixels, not scaled sp.
		mMessage01.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mMessage02.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
	}
	/**
	 * Uses strict comparisons, so a base size exactly at a limit keeps the layout's default button
	 * images.
	 */
	public void initFontResizeBtn(){
		if(mFontSize < mMinSize){
			mLeftBtn.setBackgroundResource(R.drawable.small_btn_normal_end);
		}
		if(mFontSize > mMaxSize){
			mRightBtn.setBackgroundResource(R.drawable.big_btn_normal_end);
		}
	}
	
	
}
