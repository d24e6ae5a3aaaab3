/*
 * Popup menu for a news detail screen offering favorite, share and font-size entries, with one
 * entry optionally hidden by index. The constructor inflates the layout into a full-width
 * PopupWindow; initCtrl routes each row and its button to one click listener and seeds the
 * favorite state from FavoritesDBEngine. A favorite tap toggles the database record, icon and
 * toast. Every entry then calls its callback and dismisses, so all three callbacks must be set
 * before the menu is shown.
 */
package com.veldalio.newsapp.ui.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.data.db.FavoritesDBEngine;
import com.veldalio.newsapp.data.db.FavoritesRecord;

public class PopMenu implements AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private View mView = null;
	private RelativeLayout mRLFavBar = null;// 书签
	private RelativeLayout mRLShareBar = null;// 分享
	private RelativeLayout mRLResizeFontBar = null;// 调节字号
	private Button mCBFavBtn = null;
	private Button mShareBtn = null;
	private Button mResizeFontBtn = null;
	/**
	 * 1 hides favorite, 2 share, 3 font size; any other value hides nothing.
	 */
	private int mHideIndex = -1;
	/**
	 * Mirrors whether the news is stored as a favorite; seeded by initBtnFav and flipped on each
	 * favorite tap.
	 */
	private boolean isBtnFavChecked = false;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// A row and the button inside it are handled the same way, so a tap on either counts.
			if (id == R.id.favBar || id == R.id.btnFav) {

				// The flag flips even when mNews is null; only the database write, icon change and
				// toast are skipped.
				isBtnFavChecked = !isBtnFavChecked;
				FavoritesDBEngine dbEngine = new FavoritesDBEngine(mContext);
				if (mNews != null) {
					if (isBtnFavChecked) {
						// 数据库中添加一条记录
						dbEngine.addRecord(new FavoritesRecord(mNews.id, mNews.title, mNews.mediaName,
								mNews.dateTime, mNews.description, mNews.imageUrl, mNews.source,
								mNews.isRecmd, mNews.isComment() ? 1:0));
						// 修改ImageView的图片
						mCBFavBtn.setBackgroundResource(R.drawable.detail_fav_btn_selected);
						Toast.makeText(mContext, R.string.app_has_fav, Toast.LENGTH_SHORT).show();
					} else {
						// 删除记录
						dbEngine.removeRecord(new FavoritesRecord(mNews.id));
						// 修改ImageView的图片
						mCBFavBtn.setBackgroundResource(R.drawable.detail_fav_btn);
						Toast.makeText(mContext, R.string.app_has_fav_cancel, Toast.LENGTH_SHORT).show();
					}
				}
				// Called after every toggle without a null check, so setFavButton must have been
				// called.
				mFavCallBack.onClick();
				dismiss();
			} else if (id == R.id.shareBar || id == R.id.btnFunction) {
				// Needs setShareButton to have been called first.
				mShareCallBack.onClick();
				dismiss();
			} else if (id == R.id.resizeFontBar || id == R.id.btnResizeFont) {
				// Needs setResizeFontButton to have been called first.
				mResizeFontCallBack.onClick();
				dismiss();
			}

		}
	};
	// 分享的InterFace
	public ShareInterfaceInt mShareCallBack = null;
	// 调节字体的InterFace
	public ResizeFontInterfaceInt mResizeFontCallBack = null;
	/**
	 * Notified after each favorite toggle.
	 */
	public FavInterfaceInt mFavCallBack = null;

	public interface FavInterfaceInt {
		public void onClick();
	}

	public interface ShareInterfaceInt {
		public void onClick();
	}

	public interface ResizeFontInterfaceInt {
		public void onClick();
	}

	/**
	 * Set through setOnItemClickListener and read only in onItemClick.
	 */
	private OnItemClickListener listener;

	// 监听器到接口
	public interface OnItemClickListener {
		public void onItemClick(int index);
	}

	private PopupWindow popupWindow;

	private News mNews = null;

	private Context mContext;

	/**
	 * news must not be null, because initBtnFav reads its id during construction.
	 */
	public PopMenu(Context context, Activity act, News news, int hideIndex) {
		mContext = context;
		mNews = news;
		mHideIndex = hideIndex;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.ui_detailnews_menu, null);
		// Full screen width, height sized to the menu content.
		popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// 点击外层关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Must run after mView exists, because it looks up all rows and buttons inside it.
		initCtrl();
	}

	/**
	 * Rows are hidden before the listeners are attached; a hidden row keeps its listener but
	 * cannot be tapped.
	 */
	public void initCtrl() {
		mRLFavBar = (RelativeLayout) mView.findViewById(R.id.favBar);
		mRLShareBar = (RelativeLayout) mView.findViewById(R.id.shareBar);
		mRLResizeFontBar = (RelativeLayout) mView.findViewById(R.id.resizeFontBar);
		// 设置隐藏的菜单项
		hideMenuItem();

		mCBFavBtn = (Button) mView.findViewById(R.id.btnFav);
		mShareBtn = (Button) mView.findViewById(R.id.btnFunction);
		mResizeFontBtn = (Button) mView.findViewById(R.id.btnResizeFont);

		mRLFavBar.setOnClickListener(mOnClickListener);
		mRLShareBar.setOnClickListener(mOnClickListener);
		mRLResizeFontBar.setOnClickListener(mOnClickListener);

		mCBFavBtn.setOnClickListener(mOnClickListener);
		mShareBtn.setOnClickListener(mOnClickListener);
		mResizeFontBtn.setOnClickListener(mOnClickListener);

		// 初始化收藏的状态
		initBtnFav();
	}

	
	/** 隐藏菜单项的逻辑 
	 */
	private void hideMenuItem() {
		
		switch (mHideIndex) {
		case 1:
			mRLFavBar.setVisibility(View.GONE);
			break;

		case 2:
			mRLShareBar.setVisibility(View.GONE);
			break;
			
		case 3:
			mRLResizeFontBar.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	// 收藏按钮初始化
	private void initBtnFav() {
		// 从DB中查询，当前的news是否已经被保存了。如果已经被保存了，更改一下icon
		FavoritesDBEngine dbEngine = new FavoritesDBEngine(mContext);

		// Only a stored record changes the state; otherwise the flag stays false and the layout's
		// default icon remains.
		if (dbEngine.isExist(mNews.id)) {
			isBtnFavChecked = true;
			mCBFavBtn.setBackgroundResource(R.drawable.detail_fav_btn_selected);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is forwarded only if a listener is set, but the menu closes in either case.
		if (listener != null) {
			listener.onItemClick(position);
		}
		dismiss();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View parent) {
		// 显示与某个组件左对齐
		popupWindow.showAsDropDown(parent, 1, 1);
		// 使其Focusable，这样: BACK或MENU可以退出其显示
		popupWindow.setFocusable(true);
		// With the non-null background set in the constructor, taps outside now close the popup;
		// update applies these flags to the window that is already showing.
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * 分享Button设置监 听器
	 * 
	 * @param iShare
	 */
	public void setShareButton(ShareInterfaceInt iShare) {
		mShareCallBack = iShare;
	}

	/**
	 * 调节字号button设置监听器
	 * 
	 * @param iResizeFont
	 */
	public void setResizeFontButton(ResizeFontInterfaceInt iResizeFont) {
		mResizeFontCallBack = iResizeFont;
	}

	/**
	 * 收藏button设置监听器
	 * 
	 * @param iFav
	 */
	public void setFavButton(FavInterfaceInt iFav) {
		mFavCallBack = iFav;
	}

}
