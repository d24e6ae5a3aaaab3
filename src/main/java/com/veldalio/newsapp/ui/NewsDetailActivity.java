/*
 * Shows one news article: the News comes from a deep-link URI or from intent extras, and its body
 * comes from the NewsDetailStore cache, from the News's embedded content when opened from
 * subscriptions, or from a network request whose result is cached and recorded as read.
 * NewsDetailRender draws paragraphs into the content layout and collects image paragraphs for the
 * gallery, while RecmdNewsLoader supplies paged recommended and hot-image news. Voting,
 * favourites, sharing through a shortened URL, comments and font resizing all read the shared
 * theNews and detailedNews fields. The mIsQuering and mIsCreatingShortUrl flags block repeat
 * requests, and dontRefresh with isFromDetail decides whether onResume redraws.
 */
package com.veldalio.newsapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalio.newsapp.AnimateFirstDisplayListener;
import com.veldalio.newsapp.FontManager;
import com.veldalio.newsapp.FrameworkActivity;
import com.veldalio.newsapp.NewsDetailStore;
import com.veldalio.newsapp.NickManager;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.SocializeManager;
import com.veldalio.newsapp.ThisNewsApp;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.model.Ad;
import com.veldalio.newsapp.api.model.DetailedNews;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.api.model.Paragraph;
import com.veldalio.newsapp.api.model.UpOrDownResult;
import com.veldalio.newsapp.api.response.DetailedNewsResponse;
import com.veldalio.newsapp.api.response.NewsRecmdResponse;
import com.veldalio.newsapp.data.db.FavoritesDBEngine;
import com.veldalio.newsapp.data.db.FavoritesRecord;
import com.veldalio.newsapp.data.db.ReadNewsDBEngine;
import com.veldalio.newsapp.data.db.ReadNewsRecord;
import com.veldalio.newsapp.fw.BaseActivity;
import com.veldalio.newsapp.render.NewsDetailRender;
import com.veldalio.newsapp.ui.control.FontResizeDialog;
import com.veldalio.newsapp.ui.control.FriendlyScrollView;
import com.veldalio.newsapp.ui.control.HotImageNewsView;
import com.veldalio.newsapp.ui.control.PopMenu;
import com.veldalio.newsapp.ui.control.ScrollViewListener;
import com.veldalio.newsapp.utils.RenderListener;
import com.veldalio.utils.DialogUtil;
import com.veldalio.utils.ResourceHelper;
import com.veldalio.utils.network.NetUtil;
import com.veldalio.utils.network.Networking;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements ICommonGestureCallback{
	
	/**
	 * Month and day are not zero-padded, so the fifth day of the third month at 14:07 prints its
	 * date part as "3-5" followed by "14:07".
	 */
	private static final String DEF_DATE_TEMPLATE = "yyyy-M-d HH:mm";
	public static final String TAG = NewsDetailActivity.class.getSimpleName();
	private NewsDetailRender render;
	/**
	 * Holds the image paragraphs in render order. The render listener clears it in onStart and
	 * appends to it in onPreRenderItem, so a click's index into it matches the order the gallery
	 * shows.
	 */
	protected ArrayList<Paragraph> imageParagraphs;

	protected static final int REQUEST_COEDE_G = 0;
	/**
	 * Sent with the gallery launch; onActivityResult checks it together with the gallery's own
	 * result code.
	 */
	protected static final int REQUEST_COEDE_GALLERY = 10200;
	/**
	 * All instances share this one worker thread, so statistic hits run one at a time. The thread
	 * is a daemon with minimum priority, so it runs in the background and does not keep the JVM
	 * alive.
	 */
	public static ExecutorService executorSendStatisticURL = Executors.newFixedThreadPool(1, new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			t.setPriority(Thread.MIN_PRIORITY);
			return t;
		}
	});
	
	private NewsDetailStore store;
	private RecmdNewsLoader recmdNewsLoader;
	private DetailedNews detailedNews;
	
	private Button btnSendInput;
	private Button btnGotoTop;
	private GestureDetector gestureDetector;
	private FriendlyScrollView scrollView;
	/**
	 * Both option sets are static, so onCreate builds them once per process and later instances
	 * reuse them.
	 */
	private static DisplayImageOptions options;
	private static DisplayImageOptions optionsAd;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private TextView tvSource = null;
	private TextView tvTitle = null;
	private TextView tvTime = null;
	private LinearLayout viewNewsContent = null;
	private View pgbLoading = null;
	private LinearLayout recmdNewsLayout;
	private LinearLayout recmdNewsList;
	private LinearLayout hotImageNewsLayout;
	private LinearLayout btnSupport;
	private LinearLayout btnUnsupport;
	private TextView textViewSupportCount;
	private TextView textViewUnsupportCount;
	private ImageView imageViewAd;
	
	// 网络错误布局
	private View viewNetworkError;
	private LinearLayout supportView;

	/**
	 * Set before a detail load starts and checked by requestDetail and initDataFromSubscribe.
	 * handleResponse clears it after a network reply, and querySubscribeDetail clears it after a
	 * successful parse.
	 */
	private boolean mIsQuering = false;
	/**
	 * Set by the share button before a shortening request starts; MyHandler clears it once the
	 * reply arrives, so taps made while waiting start nothing new.
	 */
	private boolean mIsCreatingShortUrl = false;
	/**
	 * Created on the thread that builds the activity, so its messages run there. MyHandler keeps
	 * only a weak reference to this activity.
	 */
	private final Handler mHandler = new MyHandler(this);

	private static final int MSG_SHORTENURL_SUCCEED = 1001;
    private static final int MSG_SHORTENURL_FAILED = 1002;
    /**
     * refreshHotImageNewsArea loops over exactly this many slots, so hotImageNewsViews must hold
     * at least four views; initViews adds four.
     */
    private static final int HOT_IMAGE_COUNT_OF_PAGE = 4;

	private List<HotImageNewsView> hotImageNewsViews = new ArrayList<HotImageNewsView>(HOT_IMAGE_COUNT_OF_PAGE);

	private News theNews = null;
	private LinearLayout llInputArea;
	private boolean isBtnFavChecked;
	private Button btnTitlebarFav;
	private Button btnTitlebarShare;
	private TextView orginalPageTextView = null;
	/**
	 * A one-shot flag read by onResume. The gallery's result and a nested detail both set it, and
	 * onResume resets it after skipping one redraw.
	 */
	private boolean dontRefresh;
	private String channelId;
	private String topicId;
	/**
	 * Never reset in this class, so once a nested detail has been opened, every later onResume
	 * sets dontRefresh and skips the redraw.
	 */
	private boolean isFromDetail = false;
	private FontSizeChanger fontSizeChanger;
	private FontSizeZoomGestureDetector zoomGestureDetector;
	private String fromActString;

	/**
	 * Any view this listener serves must carry a Paragraph as its tag. A video opens VideoPlayer
	 * with the media URL and a size of "0", and audio shows a toast with the media URL.
	 */
	View.OnClickListener mediaOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Paragraph paragraph = (Paragraph) v.getTag();
			if (paragraph.type.equals("video")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", paragraph.mediaUrl);
				bundle.putString("size", "0");
				intent.putExtras(bundle);
				intent.setClass(NewsDetailActivity.this, VideoPlayer.class);
				startActivity(intent);
			} else if (paragraph.type.equals("audio")) {
				DialogUtil.showToast(NewsDetailActivity.this, "audio:" + paragraph.mediaUrl, false);
			} else {
				paragraph.type.equals("image");
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		Log.i("zl", "This is news detail activity");
		SocializeManager.init(this);
		
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.droidtools_default_pic)
					.showImageForEmptyUri(R.drawable.droidtools_default_pic)
					.showImageOnFail(R.drawable.droidtools_default_pic)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		
		if (optionsAd == null) {
			optionsAd = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.droidtools_default_big_pic)
			.showImageForEmptyUri(R.drawable.droidtools_default_big_pic)
			.showImageOnFail(R.drawable.droidtools_default_big_pic)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}

		recmdNewsLoader = new RecmdNewsLoader();
		initReander();
		// Besides returning the News, getTheNews fills channelId, topicId and fromActString from
		// the extras, and the origin test below depends on them.
		if (getTheNews() != null) {
			store = new NewsDetailStore(this);
			initViews();
			
			if("subscribe".equals(fromActString)) {
				initDataFromSubscribe();
			} else {
				initDataFromMain();
			}

			// Runs after the data init so the changer gets a detailedNews that is already cached
			// or parsed, when one exists.
			initZoomGestureDetector();
		}		
	}
	
	private void initZoomGestureDetector() {
    	// The changer is built with detailedNews as it stands at this point: the stored copy, or
    	// null while a network request is pending (handleResponse then builds it again).
    	fontSizeChanger = new FontSizeChanger(this, render, detailedNews);
    	fontSizeChanger.setSizeInterval(3);
		// The callbacks read the fontSizeChanger field when they fire, so they use the changer
		// that handleResponse rebuilds after a network load.
		zoomGestureDetector = new FontSizeZoomGestureDetector(this, new FontSizeZoomListener() {

			@Override
			public void subNewsFontSize() {
				fontSizeChanger.subNewsFontSize();
			}

			@Override
			public void addNewsFontSize() {
				fontSizeChanger.addNewsFontSize();
			}
		});
		
		// Returning true consumes the event so the scroll view does not scroll for it; false
		// leaves normal scrolling in place.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return zoomGestureDetector != null && zoomGestureDetector.onTouchEvent(event);
			}
		});
		
	}

	private News getTheNews() {
		Intent intent;
		Bundle bundle;
		if (getIntent() != null) {
			bundle = getIntent().getExtras();
			intent = getIntent();
			Uri uri = intent.getData();
			if (uri != null) {
				Log.e(TAG, uri.toString());
				// scheme 0,id 1; the marker is taken in its plain or full-width form
				String[] parametes = uri.toString().split("://[?？]id=");
				theNews = new News();
				theNews.id = parametes[1];
			}else{
				theNews = (News) bundle.getParcelable(UiConsts.INTENT_KEY_NEWS);
				channelId = bundle.getString(UiConsts.INTENT_KEY_NEWS_CHANNEL_ID);
				topicId = bundle.getString(UiConsts.INTENT_KEY_NEWS_TOPIC_ID);
				fromActString = bundle.getString(UiConsts.INTENT_KEY_NEWS_DETAIL_ACT_FROM);
			}
		}
		return theNews;
	}
	
	/**
	 * Does nothing when detailedNews is null, which is the case on resume before a load finishes.
	 * The title comes from theNews, which handleResponse updates from the server's copy. Content
	 * opened from subscriptions skips recommendations, votes and the ad.
	 */
	private void refreshDetailView(DetailedNews detailedNews) {
		if (detailedNews != null) {
			renderContent(detailedNews);

			if (theNews.title != null && !theNews.title.equals("")) {
				tvTitle.setText(Html.fromHtml(theNews.title));
			}

			if(!"subscribe".equals(fromActString)) {
				updateRecmdNews();
				refreshSupportView(detailedNews);
				refreshAdView(detailedNews);
			}	
			
			scrollView.setVisibility(View.VISIBLE);
			viewNetworkError.setVisibility(View.GONE);
		}
	}

	/**
	 * On a cache hit this only records the read. The first onResume then draws the content,
	 * because dontRefresh starts out false. On a miss, requestDetail loads the article and
	 * handleResponse draws it.
	 */
	private void initDataFromMain() {
		if (theNews.mediaName != null && theNews.mediaName.length() > 0) {
			tvSource.setText(theNews.mediaName);
		} else {
			tvSource.setText(R.string.news_detail_source_unknown);
		}
		updateTimeTextView(theNews.dateTime);
		detailedNews = store.getDetailedNews(theNews.id);// 从数据库取数据
		if (detailedNews != null) {
			new ReadNewsDBEngine(NewsDetailActivity.this)
					.addRecord(new ReadNewsRecord(theNews.id, theNews.title,
							theNews.mediaName, theNews.dateTime,
							theNews.description, theNews.imageUrl,
							theNews.source, theNews.isRecmd, theNews
									.isComment() ? 1 : 0));
		} else {
			requestDetail(); // 重新获取数据
		}
	}
	
	/**
	 * Prefers the author over the media name for the source line. The time is shown as the News's
	 * own preformatted string, not passed through DEF_DATE_TEMPLATE.
	 */
	private void initDataFromSubscribe() {
		if (theNews.author != null && theNews.author.length() > 0) {
			tvSource.setText(theNews.author);
		} else if (theNews.mediaName != null && theNews.mediaName.length() > 0) {
			tvSource.setText(theNews.mediaName);
		} else {
			tvSource.setText(R.string.news_detail_source_unknown);
		}
		
		tvTime.setText(theNews.timeString);
        if (theNews.title != null && !theNews.title.equals("")) {
            tvTitle.setText(Html.fromHtml(theNews.title));
        }
		
		if(!mIsQuering) {
			mIsQuering = true;
			querySubscribeDetail();
		}
	}
	
	/**
	 * Wraps the embedded content as the value of a key, so content "[...]" is parsed as
	 * {content:[...]}. org.json accepts the unquoted key. On a parse error the trace is printed
	 * and detailedNews keeps its earlier value, so nothing is drawn when it was null.
	 */
	private void querySubscribeDetail() {
		try {
			detailedNews = new DetailedNews(new JSONObject("{content:" + theNews.content + "}"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(detailedNews != null ) {
			refreshDetailView(detailedNews);
			// Subscription content never shows the vote area, because there is no server record to
			// vote on.
			showSupportView(false);
			mIsQuering = false;
		}
	}

	/**
	 * Built only once, so the image click listener and the content callbacks stay the same across
	 * redraws. The callbacks use viewNewsContent, so initViews must have run before any render
	 * starts.
	 */
	private void initReander() {
		if (render == null) {
			render = new NewsDetailRender(this, new RenderListener() {

				@Override
				public void onStart() {
					// Each redraw, including the one on every onResume, starts from an empty
					// layout and an empty image list, so content and gallery entries are not
					// duplicated.
					viewNewsContent.removeAllViews();
					if(imageParagraphs == null) {
						imageParagraphs = new ArrayList<Paragraph>();
					}
					else {
						imageParagraphs.clear();
					}
				}

				@Override
				public void onRendered(View contentView) {
					viewNewsContent.addView(contentView);
					viewNewsContent.invalidate();
				}

				@Override
				public void onCompleted() {
				}

				@Override
				public void onPreRenderItem(Paragraph paragraph) {
					if (paragraph.type.equals("image")) {
						imageParagraphs.add(paragraph);
					}
				}

				@Override
				public void onPostRenderItem(View itemView, Paragraph paragraph) {
				}
			});
			
			render.setImageOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Finds the clicked image by comparing value with equals, and the first match
					// wins. Two paragraphs with the same value both open at the first one, and a
					// value that is not found opens at index 0.
					Paragraph p = (Paragraph) v.getTag();
					int index = 0;
					for(int i = 0; i < imageParagraphs.size(); i++) {
						if(imageParagraphs.get(i).value.equals(p.value)) {
							index = i;
							break;
						}
					}
					Log.i("zl", "image is clicked.....");
					Intent intent = new Intent(NewsDetailActivity.this, ImageGalleryActivity.class);
					intent.putParcelableArrayListExtra("images", imageParagraphs);
					intent.putExtra("index", index);
					// The gallery's answer arrives in onActivityResult, where its result code can
					// suppress the next redraw.
					startActivityForResult(intent, REQUEST_COEDE_GALLERY);
				}
			});
		}
	}

	/**
	 * Reads theNews to set up the original-page link and the favourite state, so it must run after
	 * getTheNews.
	 */
	private void initViews() {
		gestureDetector = new GestureDetector(this,
				new CommonGestureListener(this));
		scrollView = (FriendlyScrollView) findViewById(R.id.scvContent);
		pgbLoading = findViewById(R.id.progressBar);
		orginalPageTextView = (TextView) findViewById(R.id.showOriginalPage);

		// CommonGestureListener receives this activity as its ICommonGestureCallback, whose
		// showNext and showPrevious are defined below.
		scrollView.setGestureDetector(gestureDetector);
		// 首先不显示正文等控件
		scrollView.setVisibility(View.GONE);
		if (theNews.getUrl() == null) {
			orginalPageTextView.setVisibility(View.GONE);
		} else {
			orginalPageTextView.setVisibility(View.VISIBLE);
		}

		tvSource = (TextView) findViewById(R.id.txtMediaName);
		tvTitle = (TextView) findViewById(R.id.txtTitle);
		tvTime = (TextView) findViewById(R.id.txtTime);
		viewNewsContent = (LinearLayout) findViewById(R.id.llContent);
		recmdNewsList = (LinearLayout) findViewById(R.id.listviewRecmdNews);
		recmdNewsLayout = (LinearLayout) findViewById(R.id.recmdNewsLayout);
		hotImageNewsLayout = (LinearLayout) findViewById(R.id.hotImageNewsLayout);
		hotImageNewsViews.clear();
		hotImageNewsViews.add((HotImageNewsView) findViewById(R.id.hotImageNews1));
		hotImageNewsViews.add((HotImageNewsView) findViewById(R.id.hotImageNews2));
		hotImageNewsViews.add((HotImageNewsView) findViewById(R.id.hotImageNews3));
		hotImageNewsViews.add((HotImageNewsView) findViewById(R.id.hotImageNews4));

		btnSupport = (LinearLayout) findViewById(R.id.btnSupport);
		btnUnsupport = (LinearLayout) findViewById(R.id.btnUnsupport);
		// 设置监听
		btnSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A participateResult of 0 means no vote yet, so the tap sends an up vote (action
				// 1); otherwise it cancels (action -1). The cancel label is set here because
				// upOrDown leaves actionId unchanged for -1. This relies on detailedNews being
				// loaded.
				if (detailedNews.getParticipateResult() == 0) {
					upOrDown(1);
				} else {
					actionId = R.string.app_cancel_support;
					upOrDown(-1);
				}
			}
		});

		btnUnsupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the support button, but a first tap sends a down vote (action 0).
				if (detailedNews.getParticipateResult() == 0) {
					upOrDown(0);
				} else {
					actionId = R.string.app_cancel_unsupport;
					upOrDown(-1);
				}
			}
		});

		supportView = (LinearLayout) findViewById(R.id.supportView);

		textViewSupportCount = (TextView) findViewById(R.id.textViewSupportCount);
		textViewUnsupportCount = (TextView) findViewById(R.id.textViewUnsupportCount);

		imageViewAd = (ImageView) findViewById(R.id.imageViewAd);

		viewNetworkError = findViewById(R.id.no_network);

		// The listener reads btnGotoTop when it fires, so assigning the button a few lines later
		// is enough. The button shows only when the scroll offset is not 0.
		ScrollViewListener scrollViewListener = new ScrollViewListener() {
			@Override
			public void onScrollChanged(ScrollView source, int l, int t, int oldl, int oldt) {

				if (t == 0) {
					btnGotoTop.setVisibility(View.GONE);
				} else {
					btnGotoTop.setVisibility(View.VISIBLE);
				}
			}
		};
		scrollView.setScrollViewListener(scrollViewListener);

		btnGotoTop = (Button) findViewById(R.id.btnGotoTop);
		btnGotoTop.setVisibility(View.GONE);
		btnGotoTop.setOnClickListener(mOnClickListener);

		findViewById(R.id.btnFunction).setOnClickListener(mOnClickListener);
		findViewById(R.id.btnBack).setOnClickListener(mOnClickListener);
		findViewById(R.id.btnViewOriginal).setOnClickListener(mOnClickListener);
		findViewById(R.id.gotoWeb).setOnClickListener(mOnClickListener);

		findViewById(R.id.btnNextRecmdPage).setOnClickListener(mOnClickListener);
		findViewById(R.id.btnNextHotImageNewsPage).setOnClickListener(mOnClickListener);
		
		btnTitlebarFav = (Button) findViewById(R.id.btnTitlebarFav);
		FavoritesDBEngine favInitEngine = new FavoritesDBEngine(this);
		// The initial favourite state comes from the database, so the title-bar button matches a
		// favourite saved earlier.
		if (favInitEngine.isExist(theNews.id)) {
			isBtnFavChecked = true;
			btnTitlebarFav.setBackgroundResource(R.drawable.detail_fav_btn_selected);
		}
		btnTitlebarFav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the flag first and then stores the new state. Removal needs only the id,
				// so the record is built from the id alone.
				isBtnFavChecked = !isBtnFavChecked;
				FavoritesDBEngine favoritesDBEngine = new FavoritesDBEngine(
						NewsDetailActivity.this);
				if (theNews != null) {
					if (isBtnFavChecked) {
						favoritesDBEngine.addRecord(new FavoritesRecord(theNews.id,
								theNews.title, theNews.mediaName,
								theNews.dateTime, theNews.description,
								theNews.imageUrl, theNews.source, theNews.isRecmd,
								theNews.isComment() ? 1 : 0));
						btnTitlebarFav
								.setBackgroundResource(R.drawable.detail_fav_btn_selected);
						Toast.makeText(NewsDetailActivity.this,
								R.string.app_has_fav, Toast.LENGTH_SHORT).show();
					} else {
						favoritesDBEngine.removeRecord(new FavoritesRecord(
								theNews.id));
						btnTitlebarFav
								.setBackgroundResource(R.drawable.detail_fav_btn);
						Toast.makeText(NewsDetailActivity.this,
								R.string.app_has_fav_cancel, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		btnTitlebarShare = (Button) findViewById(R.id.btnTitlebarShare);
		btnTitlebarShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// News that already has a short URL is shared at once. Otherwise a single
				// shortening request starts, and MyHandler opens the share page when it answers.
				if (theNews == null || theNews.hasShortUrl()) {
					openSharePage(NewsDetailActivity.this, theNews);
					return;
				}

				if (!mIsCreatingShortUrl) {
					mIsCreatingShortUrl = true;
					requestShortenUrl(theNews);
				}
			}
		});

		//底部评论输入区处理
		llInputArea = (LinearLayout) findViewById(R.id.inputArea);
		if (isComment()) {
			// 有评论
			llInputArea.setVisibility(View.VISIBLE);
		} else {
			// 无评论， 没有输入框
			float mult = getResources().getDisplayMetrics().density;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.setMargins(0, 0, (int) (12 * mult), (int) (12 * mult));
			btnGotoTop.setLayoutParams(lp);
			llInputArea.setVisibility(View.GONE);
		}

		findViewById(R.id.rlInputArea).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoCommentsActivity();
					}
				});
		btnSendInput = (Button) findViewById(R.id.btnSendInput);
		btnSendInput.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoCommentsActivity();
			}
		});

		// Stays blank until the recommendation response sets the comment count.
		btnSendInput.setText("");

		orginalPageTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		orginalPageTextView.getPaint().setAntiAlias(true);
		orginalPageTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (theNews.getWapUrl() != null) {
					Uri uri = Uri.parse(theNews.getWapUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The button's text doubles as the stored comment count; startCommentsActivity reads it back
	 * as an extra.
	 */
	private void setCommentCount(int commentCount) {
		btnSendInput.setText(String.valueOf(commentCount));
	}

	/**
	 * Holds the string resource used as the label of the current vote action. upOrDown sets it for
	 * actions 1 and 0, and the button handlers set it before action -1.
	 */
	int actionId = 0;

	/**
	 * Action 1 is an up vote, 0 a down vote and -1 a cancel; any other value returns without a
	 * request. The label is resolved before the call, so the callback toasts the action that was
	 * actually sent.
	 */
	private void upOrDown(final int action) {
		if (action == 1) {
			actionId = R.string.app_support;
		} else if (action == 0) {
			actionId = R.string.app_unsupport;
		} else if (action == -1) {

		} else {
			return;
		}
		final String fActionString = getResources().getString(actionId);
		getNewsService().upOrDown(detailedNews.id, this.getDeviceId_2(),
				action, new NewsService.UpOrDownResponseListener() {
					@Override
					public void onResponse(Exception error,
							UpOrDownResult response) {
						handleUpOrDownResult(error, response, action,
								fActionString);
					}
				});
	}
	
	/**
	 * The flag follows participateResult: 0 means no vote, 1 an up vote, -1 a down vote. Only the
	 * opposite button is disabled, so the chosen button stays tappable and cancels the vote. Both
	 * buttons are enabled again only by flag 0.
	 */
	private void enableSupport(int flag) {
		if (flag == 0) {
			btnSupport.setEnabled(true);
			btnUnsupport.setEnabled(true);
			btnSupport.setBackgroundResource(R.color.button_support_bg_unselected);
			btnUnsupport.setBackgroundResource(R.color.button_unsupport_bg_unselected);
		} else if (flag == 1) {
			btnUnsupport.setEnabled(false);
			btnSupport.setBackgroundResource(R.color.button_support_bg_selected);
			btnUnsupport.setBackgroundResource(R.color.button_support_bg_unable);
		} else if (flag == -1) {
			btnSupport.setEnabled(false);
			btnSupport.setBackgroundResource(R.color.button_support_bg_unable);
			btnUnsupport.setBackgroundResource(R.color.button_support_bg_selected);
		}
	}

	private void updateTimeTextView(long dateTime) {
		SimpleDateFormat formatter = new SimpleDateFormat(DEF_DATE_TEMPLATE,
				Locale.getDefault());

		// A dateTime of 0 means no time is known, so the text view keeps whatever it held before.
		if (dateTime != 0) {
			String strTime = formatter.format(new Date(dateTime));
			tvTime.setText(strTime);
		}
	}

	private void showNetworkError() {
		scrollView.setVisibility(View.GONE);
		viewNetworkError.setVisibility(View.VISIBLE);
		// Tapping the error view retries through requestDetail, which ignores the tap while a load
		// is still running.
		viewNetworkError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDetail();
			}
		});
	}

	/**
	 * 刷新推荐新闻
	 * @param listRecommend 当前页的热门推荐新闻。如果为空，不显示热门推荐新闻控件
	 */
	private void refreshRecmdNewsArea(List<News> listRecommend) {
		if (listRecommend != null && listRecommend.size() != 0) {
			recmdNewsLayout.setVisibility(View.VISIBLE);
			recmdNewsList.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(this);
			for (final News news : listRecommend) {
				// The child count is 0 only before the first item, so separators appear between
				// items and never before the first. Three news items give item, separator, item,
				// separator, item.
				if(recmdNewsList.getChildCount() != 0) {
					View seperator = inflater.inflate(R.layout.recommend_news_seperator, null);
					recmdNewsList.addView(seperator);
				}
				addRecommendNews(inflater, news);
			}
		} else {
			recmdNewsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新图片新闻
	 * @param hotImageNewsPage 当前需要显示热门新闻，如果为空或者数量为零则不显示图片新闻
	 */
	private void refreshHotImageNewsArea(List<News> hotImageNewsPage) {
		if (hotImageNewsPage == null || hotImageNewsPage.size() == 0) {
			hotImageNewsLayout.setVisibility(View.GONE);
			return;
		}else {
			hotImageNewsLayout.setVisibility(View.VISIBLE);
		}

		// Fills the first slots with the page's items and makes the rest INVISIBLE rather than
		// GONE, so they keep their space. A page of three fills slots 0 to 2, and slot 3 is
		// hidden.
		for (int i = 0; i < HOT_IMAGE_COUNT_OF_PAGE; i++) {
			final HotImageNewsView view = hotImageNewsViews.get(i);
			if ( i < hotImageNewsPage.size()) {
				final News news = hotImageNewsPage.get(i);
				view.setData(news);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						gotoNewsDetail(news);
					}
				});
				view.setVisibility(View.VISIBLE);
			}else {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void addRecommendNews(LayoutInflater inflater,final News news) {
		// The row is added before it is filled, so a null News leaves an empty row that does
		// nothing when tapped.
		View view = inflater.inflate(R.layout.list_item_recommend_news, null);
		recmdNewsList.addView(view);
		TextView tvContent = (TextView) view
				.findViewById(R.id.textViewRecommendNewsTitle);
		if (news != null) {
			tvContent.setText(news.title);

			TextView tvSource = (TextView) view
					.findViewById(R.id.textViewNewsSource);
			tvSource.setText(news.mediaName);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoNewsDetail(news);
				}
			});
		}
	}

	protected void gotoNewsDetail(News news) {
		Bundle bundle = new Bundle();
		// Forwards channelId and marks the origin as "detail", but passes no topicId, so the
		// nested request is sent with a null topic.
		bundle.putParcelable(UiConsts.INTENT_KEY_NEWS, news);
		bundle.putString(UiConsts.INTENT_KEY_NEWS_CHANNEL_ID, channelId);
		bundle.putString(UiConsts.INTENT_KEY_NEWS_DETAIL_ACT_FROM, "detail");
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// Marks that a nested detail was opened. onResume then skips the redraw, keeping
		// detailedNews for the vote buttons.
		isFromDetail = true;
		overridePendingTransition(R.anim.anim_activity_push_right_in,R.anim.anim_activity_push_left_out);
	}

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (id == R.id.btnBack) {
				NewsDetailActivity.this.finish();
			} else if (id == R.id.btnFunction) {
				showPopMenu(v);
			} else if (id == R.id.btnViewOriginal) {
				String newsSourceUrl = getNewsSourceUrl();
				// Only URLs longer than six characters are opened, so the empty string that
				// getNewsSourceUrl returns when no URL exists is ignored.
				if (newsSourceUrl != null && newsSourceUrl.length() > 6 ) {
					ResourceHelper.startActivity(NewsDetailActivity.this,
							newsSourceUrl);
				}
			} else if (id == R.id.gotoWeb) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("http://m.searchportal.example");
				intent.setData(uri);
				startActivity(intent);
			} else if (id == R.id.btnGotoTop) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			} else if (id == R.id.btnNextRecmdPage) {
				// Each tap moves the loader to its next recommendation page and redraws the list
				// from it.
				refreshRecmdNewsArea(recmdNewsLoader.nextRecmdNewsPage());
			} else if (id == R.id.btnNextHotImageNewsPage) {
				refreshHotImageNewsArea(recmdNewsLoader.nextHotImageNewsPage());
				// Scrolls to the bottom after swapping the hot-image page, which keeps the
				// hot-image area in view.
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}

		// Prefers the source URL from the loaded details and falls back to the News URL; it
		// returns an empty string when neither is set.
		private String getNewsSourceUrl() {
			if (detailedNews != null && detailedNews.source != null &&  detailedNews.source.length() > 0) {
				return detailedNews.source;
			}

			if (theNews == null || theNews.getUrl() == null) {
				return "";
			}
			
			return theNews.getUrl();
		}
	};

	private void showPopMenu(View anchor) {
		// The title bar has its own favourite button, so the menu hides its favourite entry.
		PopMenu menu = new PopMenu(this, this, theNews, 1);
		menu.setShareButton(new PopMenu.ShareInterfaceInt() {
			public void onClick() {
				// Reuses the title-bar share button, so the menu shares through the same short-URL
				// path.
				btnTitlebarShare.performClick();
			}
		});
		menu.setResizeFontButton(new PopMenu.ResizeFontInterfaceInt() {
			public void onClick() {
				final FontResizeDialog dialog = new FontResizeDialog(NewsDetailActivity.this);
				dialog.setFontBaseSize(FontManager.getInstance(NewsDetailActivity.this).getFontSize());
				dialog.setConfirmButton(new FontResizeDialog.FontDialogInt() {
					public void onClick(View v, float fontsize) {
						// The dialog's float size is cast to int, so 17.8 becomes 17.
						fontSizeChanger.setNewsFontSize((int) fontsize);
						dialog.dismiss();
					}
				});
			}
		});
		menu.showAsDropDown(anchor);
	}

	/**
	 * Without a saved nick, a dialog asks for one first. A blank or whitespace-only entry closes
	 * the dialog without saving and without opening comments.
	 */
	private void gotoCommentsActivity() {
		if (!NickManager.hasNick(this)) {
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.input_nick, null);
			final EditText editTextNick = (EditText) view
					.findViewById(R.id.editTextNick);

			new AlertDialog.Builder(this)
					.setTitle(R.string.app_input_nick)
					.setView(view)
					.setPositiveButton(R.string.action_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String nick = editTextNick.getText()
											.toString().trim();
									if (nick.length() > 0) {
										NickManager.saveNick(
												NewsDetailActivity.this, nick);
										startCommentsActivity();
									}
								}
							}).setNegativeButton(R.string.action_cancel, null)
					.show();
		} else {
			startCommentsActivity();
		}

	}

    @Override
    public void showNext() {
        // A swipe opens comments only when the news allows them and a nick already exists, so a
        // swipe never brings up the nick dialog.
        if (isComment() && NickManager.hasNick(this)) {
            gotoCommentsActivity();
        }
    }

    private boolean isComment() {
        return theNews != null && theNews.isComment();
    }

	protected void startCommentsActivity() {
		Intent intent = new Intent(this, CommentsActivity.class);
		intent.putExtra("nid", theNews.id);
		// Passes the button's text, which is empty until the comment count has loaded.
		intent.putExtra("commentCount", btnSendInput.getText());
		startActivity(intent);
	}

    @Override
    public void showPrevious() {
        finish();
    }

    @Override
    public void finish() {
	    // Every call to finish plays the reverse slide, including those from the back button and
	    // swipes.
	    super.finish();
	    overridePendingTransition(R.anim.anim_activity_push_left_in,
	            R.anim.anim_activity_push_right_out);
    }

    @Override
    public void onBackPressed() {
        // When the origin tag matches this value and the main framework activity is not running,
        // that activity is started first, so leaving this page lands inside the app.
        if("jpush".equals(fromActString) && !FrameworkActivity.isAppRunning()) {
            Intent intent = new Intent(this, FrameworkActivity.class);
            startActivity(intent);
    		finish();
        } else {
        	finish();
    		super.onBackPressed();
        }
        overridePendingTransition(R.anim.anim_activity_push_left_in,
                R.anim.anim_activity_push_right_out);
    }

    @Override
    protected void onResume() {
    	// Unless a one-shot skip is pending, the article is drawn again on every resume. That also
    	// re-shows the current recommendation pages and vote counts from the cached detail.
    	MobclickAgent.onResume(this);
    	if(isFromDetail) {
    		dontRefresh = true;
    	}
        super.onResume();
        if (!dontRefresh) {
        	refreshDetailView(detailedNews);
        } else {
        	dontRefresh = false;
        }
    }

    private void renderContent(DetailedNews detailedNews) {
        assert(render != null);
        render.renderContent(detailedNews);
    }
	
    @Override
    protected void onPause() {
    	MobclickAgent.onPause(this);
        super.onPause();
    }
	
    @Override
    protected void onDestroy() {
        // Clears the app's image cache and the static set of displayed images kept by
        // AnimateFirstDisplayListener.
        ThisNewsApp.clearImageCache();

        if (viewNewsContent != null) {
            viewNewsContent.removeAllViews();
        }

        AnimateFirstDisplayListener.displayedImages.clear();
        super.onDestroy();
    }

	/**
	 * Only response decides the outcome; the error argument is not read. A response with no
	 * details shows the error view, and the content stays hidden. A null response shows the error
	 * view with retry, and hides the go-to-top button.
	 */
	protected void handleResponse(Exception error, DetailedNewsResponse response) {
		if (response != null) {
			detailedNews = response.getDetailedNews();
			if (detailedNews == null) {
				viewNetworkError.setVisibility(View.VISIBLE);
			} else {
				// Server values replace the list-level header fields, so the title drawn by
				// refreshDetailView and the read record both use them.
				theNews.title = detailedNews.title;
				theNews.mediaName = detailedNews.mediaName;
			    theNews.dateTime = detailedNews.dateTime;
			    theNews.source = detailedNews.source;
			    store.saveDetailedNews(theNews.id, detailedNews);
			    // initZoomGestureDetector may have built its changer with a null detail while this
			    // request was pending, so a new changer is built with the loaded one.
			    fontSizeChanger = new FontSizeChanger(this, render, detailedNews);
			    new ReadNewsDBEngine(NewsDetailActivity.this)
				    .addRecord(new ReadNewsRecord(theNews.id, theNews.title, theNews.mediaName, 
						theNews.dateTime, theNews.description, theNews.imageUrl, theNews.source,
						theNews.isRecmd, theNews.isComment() ? 1 : 0));
			    
				refreshDetailView(detailedNews);
				showSupportView(true);
				
				sendStatisticUrl(detailedNews.getStatisticURL());
			}
		} else {
			showNetworkError();
			btnGotoTop.setVisibility(View.GONE);
			
		}
		// Runs on every path, so another request can be made and the spinner is hidden even after
		// a failure.
		mIsQuering = false;
		pgbLoading.setVisibility(View.GONE);
	}

	protected void handleUpOrDownResult(Exception error,
			UpOrDownResult response, final int action, final String fActionString) {
		if (error == null) {
			Toast.makeText(NewsDetailActivity.this, fActionString,
					Toast.LENGTH_SHORT).show();
			if (action == 0) {
				// The server's count is shown only when the cached count string has at most five
				// characters. "12345" is replaced by the new value, while "123456" keeps the text
				// already shown. The label is the bare number, without the parentheses that
				// refreshSupportView adds.
				if (detailedNews.getDownCount().length() <= 5) {
					textViewUnsupportCount.setText(String.valueOf(Integer
							.valueOf(response.getDownCount())));
				}
				enableSupport(-1);
			} else if (action == 1) {
				if (detailedNews.getUpCount().length() <= 5) {
					textViewSupportCount.setText(String.valueOf(Integer
							.valueOf(response.getUpCount())));
				}
				enableSupport(1);
			} else if (action == -1) {
				// On a cancel, the previous vote, still held in detailedNews, decides which count
				// to refresh: 1 refreshes the up count and -1 the down count. That is why the
				// cache is updated only after this block.
				if (detailedNews.getParticipateResult() == 1) {
					if (detailedNews.getUpCount().length() <= 5) {
						textViewSupportCount.setText(String.valueOf(Integer
								.valueOf(response.getUpCount())));
					}
				} else if (detailedNews.getParticipateResult() == -1) {
					if (detailedNews.getDownCount().length() <= 5) {
						textViewUnsupportCount.setText(String.valueOf(Integer
								.valueOf(response.getDownCount())));
					}
				}
				enableSupport(0);
			}
			// Copies the server's vote state into the details and saves them, so reopening from
			// the cache shows the same vote and counts.
			detailedNews.setParticipate(response.isParticipate());
			detailedNews.setParticipateResult(response.getParticipateResult());
			detailedNews.setUpCount(response.getUpCount());
			detailedNews.setDownCount(response.getDownCount());
			store.saveDetailedNews(theNews.id, detailedNews);
		} else {
			// The failure message inserts the action label into a formatted string resource.
			Toast.makeText(
					NewsDetailActivity.this,
					String.format(
							getResources().getString(R.string.app_support_faild), fActionString),
					Toast.LENGTH_SHORT).show();
		}
	}

	protected void refreshSupportView(DetailedNews detailedNews) {
		textViewSupportCount.setText("(" + detailedNews.getUpCount() + ")");
		textViewUnsupportCount.setText("(" + detailedNews.getDownCount() + ")");
		// The button state comes straight from participateResult, using the 0, 1 and -1 codes that
		// enableSupport accepts.
		enableSupport(detailedNews.getParticipateResult());
	}
	
	void showSupportView(boolean enableSupport) {
		supportView.setVisibility(enableSupport ? View.VISIBLE : View.GONE);
	}

	private void refreshAdView(final DetailedNews detailedNews) {
		if(detailedNews.getAd() != null) {
			imageViewAd.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(detailedNews.getAd().getAdPic(), imageViewAd, optionsAd, animateFirstListener);
			imageViewAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An ad with no URL, or an empty one, is shown but does nothing when tapped.
					if (detailedNews.getAd().getUrl() != null && !"".equals(detailedNews.getAd().getUrl())) {
						gotoWebApp(detailedNews.getAd());
					}
				}

				private void gotoWebActivity(Ad appAd) {
					Intent intent = new Intent(NewsDetailActivity.this,
							WebActivity.class);
					if (!appAd.getUrl().startsWith("http://")) {
						appAd.setUrl("http://" + appAd.getUrl());
					}
					intent.putExtra("url", appAd.getUrl());
					startActivity(intent);
				}

				private void gotoWebApp(Ad appAd) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					if (!appAd.getUrl().startsWith("http://")) {
						appAd.setUrl("http://" + appAd.getUrl());
					}
					Uri uri = Uri.parse(appAd.getUrl());
					intent.setData(uri);
					startActivity(intent);
				}
			});
		} else {
			imageViewAd.setVisibility(View.GONE);
		}
	}

	private void updateRecmdNews() {
		// Loads from the server only while both counts are 0. After that, every redraw re-shows
		// the loader's current pages without a new request.
		int recmdNewsCount = recmdNewsLoader.getRecmdNewsCount();
		int imageNewsCount = recmdNewsLoader.getHotImageNewsCount();
		if (recmdNewsCount <= 0 && imageNewsCount <= 0) {
			// initialize recommend News
			recmdNewsLoader.load(getNewsService(),
					theNews.id, channelId, this.getDeviceId_2(),
					new NewsService.NewsRecmdResponseListener() {
						@Override
						public void onResponse(Exception error,
								NewsRecmdResponse response) {
							// On failure, neither area changes and the comment button stays blank.
							// On success, the comment count is taken from the same response.
							if (error == null) {
								recmdNewsLoader.updateData(response);
								refreshRecmdNewsArea(recmdNewsLoader.currentRecmdNewsPage());
								refreshHotImageNewsArea(recmdNewsLoader.currentHotImageNewsPage());
								refreshCommentsCount(response.commentNum);
							}
						}
					});
		} else {
			refreshRecmdNewsArea(recmdNewsLoader.currentRecmdNewsPage());
			refreshHotImageNewsArea(recmdNewsLoader.currentHotImageNewsPage());
		}
	}

	private void refreshCommentsCount(int commentNum) {
		setCommentCount(commentNum);
	}

	private void requestDetail() {
		// While a load is running, further calls such as retry taps do nothing; handleResponse
		// clears the flag.
		if (!mIsQuering) {
			mIsQuering = true;
			pgbLoading.setVisibility(View.VISIBLE);
			getNewsService().getNewsDetail(theNews.id, channelId, topicId, this.getDeviceId_2(),
					new NewsService.NewsDetailResponseListener() {
						@Override
						public void onResponse(Exception error,
								DetailedNewsResponse response) {
							handleResponse(error, response);
						}
					});
		}
	}

	private void requestShortenUrl(final News news) {
		// A null News is rejected at once.
		if (news == null) {
			throw new IllegalArgumentException();
		}

        // When offline, only a toast is shown; nothing is posted to mHandler.
        if (NetUtil.checkNet(this)) {
            getNewsService().getUrlShorten(news.getWapUrl(),
                    new NewsService.ShortenUrlResponseListener() {
                        @Override
                        public void onResponse(Exception error,
                                String shortenUrl) {
                            // The callback hands its result to mHandler instead of opening the
                            // share page itself, so the page opens on the handler's thread. Both
                            // outcomes carry the News, and a failure carries it with its short URL
                            // set to null.
                            Message msg = Message.obtain();
                            if (error == null) {
                                news.setShortUrl(shortenUrl);
                                msg.obj = news;
                                msg.what = MSG_SHORTENURL_SUCCEED;
                                mHandler.sendMessage(msg);
                            } else {
                                news.setShortUrl(null);
                                msg.obj = news;
                                msg.what = MSG_SHORTENURL_FAILED;
                                mHandler.sendMessage(msg);
                                error.printStackTrace();
                            }
                        }
                    });
        } else {
            DialogUtil.showToast(this, getResources().getString(R.string.error_network), false);
        }
	}

	/**
	 * Holds the activity through a weak reference, so a message that arrives after the activity
	 * has been collected is dropped.
	 */
	static class MyHandler extends Handler {
		private WeakReference<NewsDetailActivity> mActivity = null;

		MyHandler(NewsDetailActivity activity) {
			mActivity = new WeakReference<NewsDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
		    NewsDetailActivity newsDetailActivity = mActivity.get();
		    if (newsDetailActivity != null) {
		        switch (msg.what) {
		            case MSG_SHORTENURL_SUCCEED:
		                newsDetailActivity.openSharePage(newsDetailActivity, (News) msg.obj);
		                break;
		            case MSG_SHORTENURL_FAILED:
		                // The failed case falls through to default's break. Both outcomes open the
		                // share page, the failed one without a short URL.
		                newsDetailActivity.openSharePage(newsDetailActivity,
		                		(News) msg.obj);
		            default:
		                break;
		        }
		        // Cleared after either outcome, so the share button can start a new request.
		        newsDetailActivity.mIsCreatingShortUrl = false;
		    }
		}
	}

	private void openSharePage(Activity act, News news) {
	    // Connectivity is checked again because time may have passed since the share tap. Offline
	    // shows a toast instead of the share page.
	    if (NetUtil.checkNet(act)) {
			SocializeManager.setShareContent(news, news.getShortUrl());
			SocializeManager.setShareContent(SocializeManager
					.getShareContentWithShortUrl(news));
	    	SocializeManager.openShare(act, false);
	    } else {
            DialogUtil.showToast(act, act.getResources().getString(R.string.error_network), false);
	    }
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery's result code skips the next refresh.
		// Any other result is passed to the social SSO handler for its request code, if one
		// exists.
		if (requestCode == REQUEST_COEDE_GALLERY && resultCode == ImageGalleryActivity.RESULT_CODE_FROM_GALLERY) {
			dontRefresh = true;
		} else {
			UMSsoHandler ssoHandler = SocializeManager.getSService().getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * The URL is queued on the shared single worker and fetched once; the result of the fetch is
	 * not used.
	 */
	public static void sendStatisticUrl(final String url) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Networking.getStringFromUrl(url);
			}
		};
		executorSendStatisticURL.execute(r);
	}
}
