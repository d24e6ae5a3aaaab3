/*
 * Hosts the app's main screen inside a sliding menu: a center area shows one of three pages picked
 * from mFactoryTable, with a left navigation menu and a right secondary menu. A click in the left
 * menu sets mTargetFragmentIndex and calls performReplaceFragment, which asks the target
 * FragmentFactory to swap the center fragment and saves the outgoing page's state for its next
 * visit. Both indices and each factory's saved state go into the instance-state bundle, and
 * onCreate restores them before setupLayout reads them. Pages extend FrameworkFragment, which can
 * set up the right-hand title button and closes the menu on resume. The activity also handles
 * back-press exit, the search key, update checks and a stored device id.
 */
package com.veldalio.newsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalio.newsapp.fw.LeftFragment;
import com.veldalio.newsapp.fw.RightFragment;
import com.veldalio.newsapp.ui.SearchActivity;
import com.veldalio.newsapp.ui.control.navimenu.VerticalNaviMenu;
import com.veldalio.newsapp.ui.fragment.NewsChannelFragment;
import com.veldalio.newsapp.ui.fragment.SubscribeMainFragment;
import com.veldalio.newsapp.ui.fragment.VoteFragment;
import com.veldalio.newsapp.utils.AppDialogUtils;
import com.veldalio.utils.DialogUtil;
import com.veldalio.utils.network.NetUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class FrameworkActivity extends SlidingFragmentActivity {
  
  /**
   * Describes one center page and holds at most one live instance of it, plus the saved state of
   * the last instance it dropped, which it hands to the next instance it creates.
   */
  static class FragmentFactory {
    private final int mIconResId, mTitleResId, mIconSelectedResId, mTitleEnResId;
    private Class<? extends FrameworkFragment> mFragmentClass;
    /**
     * Set by destroyFragmentInstance and recoverState, then used and cleared by
     * createFragmentInstance.
     */
    private Fragment.SavedState mFragmentState = null;
    private Fragment mInstance = null;
    
    public FragmentFactory (
        Class<? extends FrameworkFragment> fragmentClass, 
        int titleResId,
        int titleEnResId,
        int iconResId, 
        int iconSelectedResId) {
      mFragmentClass = fragmentClass;
      mTitleResId = titleResId;
      mTitleEnResId = titleEnResId;
      mIconResId = iconResId;
      mIconSelectedResId = iconSelectedResId;
    }
  
    /**
     * Builds the fragment by reflection, so the class needs a public no-argument constructor. A
     * pending saved state is applied once and then cleared, so a later instance does not reuse it.
     */
    private Fragment createFragmentInstance () throws InstantiationException, IllegalAccessException {
      mInstance = mFragmentClass.newInstance();
      if (mFragmentState != null) {
        mInstance.setInitialSavedState(mFragmentState);
        mFragmentState = null;
      }
      return mInstance;
    }
    
    private void destroyFragmentInstance (FragmentManager fm) {
      if (mInstance != null) {
        mFragmentState = fm.saveFragmentInstanceState(mInstance);
      }
      mInstance = null;
    }
    
    /**
     * Returns true when a new fragment was committed. Switching to another page always creates
     * one. Reselecting the same page creates one only when no live instance exists, as on the
     * first call after launch when both indices are 0. commit only schedules the transaction, so
     * the old fragment is still in the manager when its state is saved after it.
     */
    public boolean replaceFragment (FragmentFactory old, FragmentManager fm, int containerId) 
        throws InstantiationException, IllegalAccessException {
  
      boolean isSame = (this == old);
      boolean replaced = false;
      if (!isSame || mInstance == null) {
        // should destroy old fragment's instance if needed
        Fragment newFragment = createFragmentInstance();
        fm.beginTransaction().replace(containerId, newFragment).commit();

        if (!isSame) {
          old.destroyFragmentInstance(fm);
        }
        replaced = true;
      }
      return replaced;
    }
    
    public Class<? extends FrameworkFragment> getFragmentClass () { return mFragmentClass; }
    public int getIconResId () { return mIconResId; }
    public int getTitleResId () { return mTitleResId; }
    public int getIconSelectedResId () { return mIconSelectedResId; }
    public int getTitleEnResId () { return mTitleEnResId; }
  };
  
  @Override
  public View onCreateView (String name, Context context, AttributeSet attrs) {
    return super.onCreateView(name, context, attrs);
  }
  
  /**
   * Fragment currently in the right frame; the right button's default action opens the secondary
   * menu only while this is non-null.
   */
  private Fragment mSecondaryMenu = null;
  
  /**
   * True from onResume until onPause, and cleared on the double-back exit; other classes read it
   * through isAppRunning.
   */
  private static boolean RUNNING = false;
  public static boolean isAppRunning () { return RUNNING; }
  
  private static final String APP_DEVICE_ID = "device_id";
  /**
   * These keys carry the class name as a prefix, so they stay apart from keys that the superclass
   * writes into the same bundle.
   */
  private static final String TARGET_FRAGMENT_INDEX_KEY = FrameworkActivity.class.getName() + ".TARGET_FRAGMENT_INDEX_KEY";
  private static final String CURRENT_FRAGMENT_INDEX_KEY = FrameworkActivity.class.getName() + ".CURRENT_FRAGMENT_INDEX_KEY";
  private static final String FRAGMENT_STATE_KEY = FrameworkActivity.class.getName() + ".FRAGMENT_STATE_KEY";
  private static final String LOG_TAG = FrameworkActivity.class.getSimpleName();


  @Override
  protected void onPause () {
    MobclickAgent.onPause(this);
    RUNNING = false;
    super.onPause();
  }



  @Override
  protected void onResume () {
    MobclickAgent.onResume(this);
    RUNNING = true;
    super.onResume();
  }
  
  @Override
  protected void onDestroy () {
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState (Bundle outState) {
    super.onSaveInstanceState(outState);
    Log.i(LOG_TAG, "Saving state into bundle");
    outState.putInt(TARGET_FRAGMENT_INDEX_KEY, mTargetFragmentIndex);
    outState.putInt(CURRENT_FRAGMENT_INDEX_KEY, mCurrentFragmentIndex);
    // Holds one entry per factory in table order, with null where a factory holds no saved state;
    // recoverState maps the entries back by position.
    ArrayList<Fragment.SavedState> statelist = new ArrayList<Fragment.SavedState>();
    for (FragmentFactory f : mFactoryTable) {
      statelist.add(f.mFragmentState);
    }
    outState.putParcelableArrayList(FRAGMENT_STATE_KEY, statelist);
  }
  
  /**
   * Reads the list by index, so it relies on the list having been written from a table of the same
   * length.
   */
  private void recoverState (Bundle bundle) {
    if (bundle != null) {
      Log.i(LOG_TAG, "Recovering state from bundle");
      mTargetFragmentIndex = bundle.getInt(TARGET_FRAGMENT_INDEX_KEY);
      mCurrentFragmentIndex = bundle.getInt(CURRENT_FRAGMENT_INDEX_KEY);
      ArrayList<Fragment.SavedState> array = bundle.getParcelableArrayList(FRAGMENT_STATE_KEY);
      if (array != null) {
        for (int i = 0; i < mFactoryTable.length; ++i) {
          mFactoryTable[i].mFragmentState = array.get(i);
        }
      }
    } else {
      // Fresh start: page 0 is the target and -1 marks that nothing is shown yet, so
      // performReplaceFragment makes the first call compare the page with itself.
      mTargetFragmentIndex = 0;
      mCurrentFragmentIndex = -1;
    }
  }
  
  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restored before setupLayout, so the first page and the left menu start at the saved index.
    recoverState(savedInstanceState);
    PushAgent mPushAgent = PushAgent.getInstance(this);
    mPushAgent.enable();

    // The update check starts only when a network is available; otherwise a toast is shown, and
    // layout goes ahead either way.
    if(!NetUtil.checkNet(this))
      DialogUtil.showToast(this, getResources().getString(R.string.error_network_unable), false);
    else
        checkUpdate();
    
    setupLayout();
    
  }
  
  @Override
  protected void onStart () {
      super.onStart();
  }

  @Override
  protected void onStop () {
      super.onStop();
  }

  /**
   * Auto-popup is off, so results go to mUpdateListener, which opens the dialog itself; the check
   * is not limited to Wi-Fi.
   */
  private void checkUpdate () {
    UmengUpdateAgent.setUpdateOnlyWifi(false);
    UmengUpdateAgent.setUpdateAutoPopup(false);
    UmengUpdateAgent.setUpdateListener(mUpdateListener);
    UmengUpdateAgent.update(this);
  }

  /**
   * A page can set these to replace the default menu-opening action of the title bar buttons.
   */
  private View.OnClickListener mShowLeftClickListener;
  private View.OnClickListener mShowRightClickListener;

  public void setMenuOnShowLeftClickListener (View.OnClickListener listener) {
    mShowLeftClickListener = listener;
  }
  
  public void setMenuOnShowRightClickListener (View.OnClickListener listener) {
    mShowRightClickListener = listener;
  }
  
  /**
   * Null removes the current right-frame fragment, which also turns off the right button's default
   * action. Any other value replaces the content of the right frame.
   */
  public void setSecondaryMenuFragment (Fragment f) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    if (f == null) {
      ft.remove(mSecondaryMenu);
      mSecondaryMenu = null;
    } else {
      ft.replace(R.id.app_fw_right_frame, f);
      mSecondaryMenu = f;
    }
    ft.commit();
  }
  
  /**
   * Runs after each real page switch to restore settings a page may have changed: both menus on,
   * and swiping only from the screen edge. The right offset becomes width / 3, for example 360 px
   * on a 1080 px screen, which overrides the value from setupLayout.
   */
  private void resetSlidingMenu () {
    SlidingMenu slidingMenu = getSlidingMenu();
    slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    int width = metric.widthPixels;
    // right menu leaves a third of the screen width uncovered
    slidingMenu.setSecondaryBehindOffset(width / 3);
  }
  
  /**
   * Order matters here: the menu and the listeners are set up before performReplaceFragment, which
   * uses mTitle and may call resetSlidingMenu. The left menu is added last.
   */
  private void setupLayout () {   
    
    
    setContentView(R.layout.app_fw_center_frame);
    mTitle = (TextView)findViewById(R.id.textViewTitle);
    mShowLeft = (Button)findViewById(R.id.showLeft);
    mShowRight = (Button)findViewById(R.id.showRight);
    
    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    int displayWidth = displaymetrics.widthPixels;
    // Each offset is the strip of content left visible while a menu is open, so it is the display
    // width minus that menu's dimension. For example, 1080 px minus a 300 px dimension gives 780.
    float behindViewWidth = displayWidth - getResources().getDimension(R.dimen.slidingmenu_left_width);
    float secondaryViewWidth = displayWidth - getResources().getDimension(R.dimen.slidingmenu_right_width);
    
    final SlidingMenu slidingMenu = getSlidingMenu();
    slidingMenu.setMode(SlidingMenu.LEFT); // SlidingMenu.LEFT_RIGHT is set in resetSlidingMenu
    slidingMenu.setBehindOffset((int)behindViewWidth);
    // resetSlidingMenu, called a few steps below, overwrites this with a third of the width.
    slidingMenu.setSecondaryBehindOffset((int)secondaryViewWidth);

    slidingMenu.setShadowDrawable(getResources().getDrawable(R.drawable.app_fw_shadow));
    // 6 dp converted to pixels, for example 12 px at density 2.0.
    int shadowWidth = (int)(6 * displaymetrics.density);
    slidingMenu.setShadowWidth(shadowWidth);

    setBehindContentView(R.layout.app_fw_left_frame);
    slidingMenu.setMenu(R.layout.app_fw_left_frame);
    slidingMenu.setSecondaryMenu(R.layout.app_fw_right_frame);
    slidingMenu.setBackgroundResource(R.color.bg_color_slidemenu);

    resetSlidingMenu();

    // set listeners
    
    mShowLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A listener supplied by the page takes precedence over opening the left menu.
        if (mShowLeftClickListener != null) {
          mShowLeftClickListener.onClick(v);
        } else {
          slidingMenu.showMenu();
        }
      }
    });
    
    mShowRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // The default action opens the right menu only when a right fragment exists and the mode
          // includes a right side.
          if (mShowRightClickListener != null) {
            mShowRightClickListener.onClick(v);
          } else if (mSecondaryMenu != null &&
          (getSlidingMenu().getMode() == SlidingMenu.LEFT_RIGHT
          || getSlidingMenu().getMode() == SlidingMenu.RIGHT)) {
              slidingMenu.showSecondaryMenu();
          }
      }
    });
    
    
    slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
      @Override
      public void onClosed() {
      }
    });

    // Shows the initial page: page 0 on a fresh start, or the restored target after recreation.
    performReplaceFragment();
    
    // The left menu gets the target index so it can highlight that item. Its view setup replays a
    // click there, which calls performReplaceFragment again; that finds the same page already
    // live, so it only closes the menu.
    getSupportFragmentManager().beginTransaction()
      .replace(R.id.app_fw_left_frame, FrameworkLeftFragment.newInstance(mTargetFragmentIndex))
      .commit();
    setSecondaryMenuFragment(new RightFragment());
  }
  

  /**
   * Shows mFactoryTable[mTargetFragmentIndex] in the center. After a real switch the sliding menu
   * settings are reset; when the shown page was simply reselected, the menu is only closed. The
   * caller must set the target first, and both indices must be valid table positions.
   */
  public void performReplaceFragment () {
    if (mCurrentFragmentIndex < 0) {
      mCurrentFragmentIndex = mTargetFragmentIndex;
    }
    Log.i(LOG_TAG, "Perform replacing fragment");
    try {
      FragmentFactory newFactory = mFactoryTable[mTargetFragmentIndex];
      FragmentFactory oldFactory = mFactoryTable[mCurrentFragmentIndex];
      boolean actuallyReplaced = newFactory.replaceFragment(oldFactory, getSupportFragmentManager(), R.id.centerContainer);
      if (actuallyReplaced) {
          resetSlidingMenu();
      } else {
          getSlidingMenu().showContent();
      }
      mCurrentFragmentIndex = mTargetFragmentIndex;
      mTitle.setText(newFactory.getTitleResId());
    } catch (Exception e) {
      e.printStackTrace();
      Log.e(LOG_TAG, "Unable to create " + mFactoryTable[mTargetFragmentIndex].getFragmentClass().getName());
      Log.e(LOG_TAG, "Fragment should have a public default constructor and shall not be non-static nested type");
    }
  }
  
  private int mCurrentFragmentIndex;
  int mTargetFragmentIndex;
  private TextView mTitle;
  private Button mShowLeft;
  private Button mShowRight;
  /**
   * Static, so it is shared across instances; it is true during the two-second window after the
   * first back press.
   */
  private static Boolean isExit = false;

  /**
   * The sliding menu gets the first chance at every key. Back closes an open menu, or otherwise
   * starts or completes the double-press exit, and it is always reported as consumed, so the
   * default finish does not run. Search opens the search screen; other keys get the default
   * handling.
   */
  @Override
  public boolean onKeyDown (int keyCode, KeyEvent event) {
      boolean consumed = true;
      boolean slideMenuKeyDown = getSlidingMenu().onKeyDown(keyCode, event);
      if (!slideMenuKeyDown) {
          if (keyCode == KeyEvent.KEYCODE_BACK)
          {  
              // double click back button to exit
             if (getSlidingMenu().isMenuShowing()) {
                 getSlidingMenu().showContent();
             } else {
                 exitBy2Click();
             }
          } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
              consumed = onClickedSearchKey();
          } else {
             consumed = super.onKeyDown(keyCode, event);
          }
      }
      return consumed;
  }
  
  private void goExit () { 
    AppDialogUtils.showExitDialog(this);
  }
  
 
  /**
   * The first press sets isExit and shows a toast, and a timer clears the flag after 2000 ms. A
   * second press inside that window finishes the activity and ends the process. For example,
   * presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only arm the flag again.
   */
  private void exitBy2Click() { 
      if (isExit == false) {
          isExit = true; 
          Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
          Timer tExit = new Timer();
          tExit.schedule(new TimerTask() {
              @Override
              public void run() {
                  isExit = false;
              }
          }, 2000);
      } else {
          finish();
          RUNNING = false;
          System.exit(0);
      } 
  }
  
  /**
   * Forwards to the sliding menu, so pages can react when the right menu opens.
   */
  public void setSecondaryOnOpenListner (SlidingMenu.OnOpenListener listener) {
      SlidingMenu slidingMenu = getSlidingMenu();
      slidingMenu.setSecondaryOnOpenListner(listener);
  }

  /**
   * Every FrameworkFragment implements this. A configuration with a non-null icon makes the title
   * bar's right button show that icon and run the given listener.
   */
  public static interface RightMenuConfigurable {
    RightMenuConfiguration getRightMenuConfiguration ();
  }
  
  public static class RightMenuConfiguration {
    Drawable iconDrawable;
    View.OnClickListener onClickListener;
    public RightMenuConfiguration (Drawable iconDrawable, View.OnClickListener onClickListener) {
      this.iconDrawable = iconDrawable;
      this.onClickListener = onClickListener;
    }
  }
  
  /**
   * Both overloads also make the button visible, since setting an icon should reveal it.
   */
  public void setShowRightIcon (Drawable iconDrawable) {
      mShowRight.setVisibility(View.VISIBLE);
      mShowRight.setBackgroundDrawable(iconDrawable);
  }
  
  public void setShowRightIcon (int resId) {
      mShowRight.setVisibility(View.VISIBLE);
      mShowRight.setBackgroundResource(resId);
  }

  /**
   * Closes any open menu, then opens SearchActivity with a slide transition. It always returns
   * true, so onKeyDown reports the key as handled.
   */
  public boolean onClickedSearchKey() {
      getSlidingMenu().showContent();
      Intent intent = new Intent(this, SearchActivity.class);
      startActivity(intent);
      overridePendingTransition(R.anim.anim_activity_push_right_in,
              R.anim.anim_activity_push_left_out);
      return true;
  }

  /**
   * Returns the id cached in preferences. On first use it builds a UUID from the telephony device
   * id, the SIM serial and the Android ID, then caches it. Prefixing each part with "" turns a
   * null into the text "null", so hashCode does not fail.
   */
  protected String getDeviceId_2() {
    String deviceId = getDevId();
    if (deviceId == null || "".equals(deviceId)) {
      TelephonyManager tm = (TelephonyManager) getBaseContext()
      .getSystemService(Context.TELEPHONY_SERVICE);

      final String tmDevice, tmSerial, androidId;
      tmDevice = "" + tm.getDeviceId();
      tmSerial = "" + tm.getSimSerialNumber();
      androidId = ""
      + android.provider.Settings.Secure.getString(getContentResolver(),
                                                   android.provider.Settings.Secure.ANDROID_ID);
      // The high 64 bits are the Android ID hash, sign-extended. The low 64 bits hold the device
      // hash in the upper half and the serial hash in the lower half. The mask stops a negative
      // serial hash from sign-extending: a hash of -1 becomes 0x00000000FFFFFFFF instead of all
      // ones, which would overwrite the device hash bits.
      UUID deviceUuid = new UUID(androidId.hashCode(),
                                 (long) tmDevice.hashCode() << 32 | (tmSerial.hashCode() & 0xffffffffL));
      deviceId = deviceUuid.toString();
      saveDevId(deviceId);
    }
    return deviceId;
  }

  /**
   * Returns "" when nothing is stored; getDeviceId_2 treats that the same as null.
   */
  private String getDevId() {
    SharedPreferences mPreferences = getSharedPreferences("newsapp", Context.MODE_PRIVATE);
    return mPreferences.getString(APP_DEVICE_ID, "");
  }

  /**
   * commit writes synchronously, so the id is stored before this returns.
   */
  private void saveDevId(String devId) {
    SharedPreferences mPreferences = getSharedPreferences("newsapp", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = mPreferences.edit();
    editor.putString(APP_DEVICE_ID, devId);
    editor.commit();
  }
  
  /**
   * Base class for every center page. Once attached to a FrameworkActivity, it registers itself as
   * the sliding menu's touch listener and applies its right-menu configuration to the title bar.
   * By default it also closes the menu each time it resumes.
   */
  public abstract static class FrameworkFragment extends Fragment implements View.OnTouchListener, RightMenuConfigurable {

    private boolean mAutoCloseMenu = true;
    public  void setAutoCloseMenuOnResume (boolean value) {
      mAutoCloseMenu = value;
    }
    
    @Override
    public void onResume () {
      super.onResume();
      // Unless this is turned off with setAutoCloseMenuOnResume, returning to the page hides both
      // menus.
      if (mAutoCloseMenu) {
        getSlidingMenu().showContent();
      }
    }
    
    @Override
    public void onCreate (Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach (Activity activity) {
      // Fails at attach time, so the cast in getFrameworkActivity cannot fail later.
      if (!(activity instanceof FrameworkActivity)) {
        throw new RuntimeException("FrameworkFragment should only be attached to FrameActivity");
      }
      super.onAttach(activity);
    }
    
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      getSlidingMenu().setOnTouchListener(this);
      RightMenuConfiguration rmc = getRightMenuConfiguration();
      FrameworkActivity activity = getFrameworkActivity();
      // Without an icon, the button and its listener are left unchanged.
      if (rmc != null && rmc.iconDrawable != null) {
        activity.setShowRightIcon(rmc.iconDrawable);
        activity.setMenuOnShowRightClickListener(rmc.onClickListener);
      }
    }
    
    @Override
    public void onDetach () {
      super.onDetach();
    }
    
    @Override
    public void onDestroy () {
      super.onDestroy();
    }
    
    public FrameworkActivity getFrameworkActivity () {
      return (FrameworkActivity) getActivity();
    }

    public SlidingMenu getSlidingMenu () {
      FrameworkActivity f = getFrameworkActivity();
      // Returns null before attach and after detach, when there is no activity.
      return f == null ? null : f.getSlidingMenu();
    }
    
    @Override
    public boolean onTouch (View v, MotionEvent event) {
      // Returns false, so touches on the sliding menu still get its normal handling.
      return false;
    }
  }
  
  /**
   * The order here is the left menu's item order, and each position is the value stored as the
   * target and current indices. Reordering or adding entries therefore changes which page a saved
   * index restores.
   */
  FragmentFactory[] mFactoryTable = new FragmentFactory[] {
      new FragmentFactory(
          NewsChannelFragment.class,
          R.string.left_menu_item_headline_text,
          R.string.left_menu_item_headline_text_en,
          R.drawable.left_menu_home,
          R.drawable.left_menu_home_selected),

          new FragmentFactory(
              SubscribeMainFragment.class, 
              R.string.left_menu_item_subscription_text,
              R.string.left_menu_item_subscription_text_en,
              R.drawable.left_menu_subscription,
              R.drawable.left_menu_subscription_selected),
         
        new FragmentFactory(
            VoteFragment.class,
                R.string.left_menu_item_vote,
                R.string.left_menu_item_vote_en,
                R.drawable.left_menu_vote,
                R.drawable.left_menu_vote_selected)
  };
  
  /**
   * Left menu that lists the activity's mFactoryTable entries and switches the center page when
   * one is clicked.
   */
  public static class FrameworkLeftFragment extends LeftFragment {
    
    /**
     * The initial position goes into the arguments, so it survives recreation of the fragment by
     * the framework.
     */
    public static FrameworkLeftFragment newInstance (int initPosition) {
      FrameworkLeftFragment f = new FrameworkLeftFragment();
      
      Bundle bundle = new Bundle();
      bundle.putInt(INIT_POSITION, initPosition);
      f.setArguments(bundle);
      
      return f;
    }

    @Override
    public void onViewCreated (View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      final FrameworkActivity activity = (FrameworkActivity)getActivity();
      int initPosition = getArguments().getInt(INIT_POSITION);
      
      VerticalNaviMenu menu = getVerticalNaviMenu();
      // The adapter reads the table live through the activity, so position N maps to
      // mFactoryTable[N].
      menu.setMenuAdapter(new VerticalNaviMenu.Adapter() {
        @Override
        public int getCount() {
          return activity.mFactoryTable.length;
        }
  
        @Override
        public int getTitleResId(int position) {
          return activity.mFactoryTable[position].getTitleResId();
        }
  
        @Override
        public int getIconResId(int position) {
          return activity.mFactoryTable[position].getIconResId();
        }
  
        @Override
        public int getIconPressedResId(int position) {
          return activity.mFactoryTable[position].getIconSelectedResId();
        }

		@Override
		public int getEnTitleResId(int position) {
			return activity.mFactoryTable[position].getTitleEnResId();
		}
      });

      menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick (AdapterView<?> menu, View view, int position, long id) {
              FrameworkActivity activity = (FrameworkActivity)getActivity();
              // The target must be set before the switch, because performReplaceFragment reads it.
              activity.mTargetFragmentIndex = position;
              ((FrameworkActivity)getActivity()).performReplaceFragment();
              getVerticalNaviMenu().setSelectedMenuItem(position);
          }
      });

      // Item 0 is selected first, then a click is replayed at initPosition to select it and show
      // that page. With initPosition 0, the replayed click reselects the page already shown and
      // only closes the menu.
      menu.setSelectedMenuItem(0);
      menu.performItemClick(menu, initPosition, initPosition); // also set initPosition as selected
    }

    private static final String INIT_POSITION = FrameworkLeftFragment.class.getName() + ".INIT_POSITION";
  }

  /**
   * The dialog is shown only for UpdateStatus.Yes; every other status is silently ignored.
   */
  private UmengUpdateListener mUpdateListener = new UmengUpdateListener() {
	@Override
	public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
		switch (updateStatus) {
		case UpdateStatus.Yes: // has update
			UmengUpdateAgent.showUpdateDialog(FrameworkActivity.this, updateInfo);
			break;
		default:
			break;
		}
	}
  };
  
}
