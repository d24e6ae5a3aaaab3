/*
 * Shows a paged, pull-to-refresh list of comments for the news id passed as "nid", fetching pages
 * of 20 through NewsService. Refresh and the network-error view reset to page 1, load-more
 * advances the page, and the isQuering flag admits one request at a time. The progress bar shows
 * from preRefresh until stopRefresh. Tapping the input area or a comment opens
 * InputCommentsActivity with request code 10, and its result may show a toast.
 */
package com.veldalio.newsapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.model.Comment;
import com.veldalio.newsapp.api.model.CommentsBuild;
import com.veldalio.newsapp.api.model.CommentsListResult;
import com.veldalio.newsapp.data.CommentsListAdapter;
import com.veldalio.newsapp.fw.BaseActivity;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.OnRefreshListener;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends BaseActivity {
    private GestureDetector gestureDetector = null;

    private PullToRefreshListView listViewComments;

    private Button btnSendInput;

    private List<CommentsBuild> commentsData = new ArrayList<CommentsBuild>();
    private CommentsListAdapter listViewAdapter;

    /**
     * Last requested page, starting at 1. showComments uses it to decide between replacing and
     * appending.
     */
    private int page = 1;
    private View pgbLoading;
    private View viewNetworkError;
    /**
     * Set in preRefresh and cleared only in stopRefresh, so refresh, load-more and retry requests
     * are ignored while one is pending.
     */
    private boolean isQuering = false; 
    private String newsId;
    private String commentCountString;
    private static final int DEFATULT_PAGE_SIZE = 20;

    @Override
    protected void onResume() {
        // Pairs the analytics session start here with its end in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_comments);

        ((Button) this.findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        // initContentView must run first, because the request in initData shows pgbLoading and
        // later fills listViewAdapter, and both are created there.
        initContentView();
        initData();
        // Clears the number that initContentView wrote into the button through setCommentCount.
        btnSendInput.setText("");
    }

    private void initData() {
        final Intent intent = this.getIntent();
        if (intent != null) {
            newsId = intent.getStringExtra("nid");
            commentCountString = intent.getStringExtra("commentCount");
            page = 1;
            requestComments(newsId, page, DEFATULT_PAGE_SIZE);
        }
    }

    private void initContentView() {
        LinearLayout inputArea = (LinearLayout)this.findViewById(R.id.inputArea);
        inputArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComments(newsId);
            }
        });
        
        listViewComments = (PullToRefreshListView)this.findViewById(R.id.listViewComments);
        listViewComments.setPullToRefreshEnabled( true);
        // Only the backward gesture does anything: it closes the screen with the same slide
        // transition as Back.
        gestureDetector = new GestureDetector(this, new CommonGestureListener(new ICommonGestureCallback() {
            @Override
            public void showNext() {
                // do nothing currently.
            }
            @Override
            public void showPrevious() {
                onBackPressed();
            }
            
        }));
        listViewComments.setGestureDetector(gestureDetector);
        
        listViewComments.setOnRefreshListener(new OnRefreshListener() {

            @Override
                public void onRefresh() {
                    // page moves only when a request is sent; a pending one keeps the page it asked.
                    if (!isQuering) {
                        page = 1;
                        requestComments(newsId, page, DEFATULT_PAGE_SIZE);
                    }
                }

                @Override
                public void onLoadMore() {
                    if (!isQuering) {
                        // The page is advanced before the request is sent. A non-OK reply steps it
                        // back, while an exception leaves it advanced until a refresh or retry
                        // resets it.
                        requestComments(newsId, ++page, DEFATULT_PAGE_SIZE);
                    }
                }
            });
        

        listViewAdapter = new CommentsListAdapter(this, commentsData);
        listViewAdapter.setCommentsItemOnClickListener(new CommentsListAdapter.CommentsItemOnClickListener() {
            @Override
            public void onClick(Comment comment) {
                sendCommentComments(newsId, comment.getBid(), comment.getId());
            }
        });
        listViewComments.getRefreshableView().setAdapter(listViewAdapter);
        
        btnSendInput = (Button)this.findViewById(R.id.btnSendInput);
        setCommentCount(DEFATULT_PAGE_SIZE);

        pgbLoading = this.findViewById(R.id.progressBar);
        viewNetworkError = this.findViewById(R.id.no_network);
    }

    /**
     * Always hides the progress bar, but completes the pull animation and clears the flag only
     * when a request was marked pending.
     */
    private void stopRefresh() {
    	pgbLoading.setVisibility(View.GONE);
        if (isQuering) {
            isQuering = false;
            listViewComments.onRefreshComplete();
        }
    }

    private void setCommentCount(int count) {
        btnSendInput.setText(String.valueOf(count));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition runs after the default back handling closes the activity.
        this.overridePendingTransition(R.anim.anim_activity_push_left_in,
                R.anim.anim_activity_push_right_out);
    }

	private void sendComments(String newsId) {
		Intent intent = new Intent(this, InputCommentsActivity.class);
		intent.putExtra("newsid", newsId);
		startActivityForResult(intent, 10);
	}
	
	private void sendCommentComments(String newsId, String bid, String rid) {
		Intent intent = new Intent(this, InputCommentsActivity.class);
		intent.putExtra("newsid", newsId);
		intent.putExtra("commentBid", bid);
		intent.putExtra("commentId", rid);
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 with result code 10 counts. The "result" extra is a string resource
		// id for the toast, and 0 means no message.
		if (requestCode == 10 && resultCode == 10 && null != data) {
			int id = data.getExtras().getInt("result", 0);
			if (id != 0) {
				Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The callback reads the page parameter, which is the page this particular request asked for.
	 */
	private void requestComments(String nid, int page, int pageSize) {
		if (!isQuering) {
			preRefresh();
			getNewsService().getNewsComments(newsId, page, pageSize,
					new NewsService.NewsCommentsResponseListener() {

						@Override
						public void onResponse(Exception e,
								CommentsListResult response) {
							// A response that is not OK and has no exception changes nothing
							// except ending the refresh, and a later page goes back one so that
							// the next load-more asks it again.
							if (e != null) {
								showNetworkError();
							} else if (response != null && response.isOk()) {
								// showComments decides by the field page, which was set before the
								// request was sent.
								showComments(response);
							} else if (page > 1) {
								CommentsActivity.this.page = page - 1;
							}
							stopRefresh();
						}
					});           
        }          
    }
	
	private void preRefresh(){
		isQuering = true;
          pgbLoading.setVisibility(View.VISIBLE);    		          		
	}
	
    /**
     * Page 1 replaces the list and later pages append. After pages 1 and 2 of 20 comments each,
     * the adapter holds 40 comments in arrival order.
     */
    public void showComments(CommentsListResult data){
    	if (page == 1){
            commentsData.clear();
    	}
        commentsData.addAll(data.getComments());
             
        listViewAdapter.notifyDataSetChanged();  
        listViewComments.setVisibility(View.VISIBLE);
        viewNetworkError.setVisibility(View.GONE);
    }
    
    /**
     * The retry listener is set again on each error, replacing the previous one, and restarts from
     * page 1.
     */
    private void showNetworkError(){
        listViewComments.setVisibility(View.GONE);
        viewNetworkError.setVisibility(View.VISIBLE);
        viewNetworkError.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page = 1;
				requestComments(newsId, page, DEFATULT_PAGE_SIZE);
			}
		});
    }

    interface SendCommentsListener {
    	void onPreSend();
    	void onSendCompleted();
    }
}
