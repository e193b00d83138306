/*
 * Shows rotating text ads in a two-page ViewFlipper: a default banner page and an ad page drawn
 * from bundled asset images. initAdView or setLocation calls retrieveAdData, which starts a
 * background task. That task fills the shared volatile mAdDataArray from the private file
 * AdData.dat, or from downloaded JSON, and caches ad icons in the cache directory. Once the window
 * becomes visible, a Handler loop calls updateAdUI again and again; each call flips pages,
 * advances sCurAdIndex and returns the delay before the next call. A touch on the ad page opens a
 * screen, the dialer or a browser, depending on the ad's type. Shown counts are saved after each
 * display and posted to the server before a refresh.
 */
package com.garridor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garridor.app.AdPageActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the view itself, this class implements the manager calls initAdView and setLocation; its
 * location callbacks are empty, so coordinates only arrive through setLocation.
 */
public class SWA_AdView extends RelativeLayout implements SWA_AdViewManager {

	/**
	 * A private app file opened with openFileOutput; the whole array is rewritten after every
	 * shown ad and every download.
	 */
	final static String AD_FILE_NAME = "AdData.dat";
	/**
	 * In milliseconds. The reloadInterval attribute is given in seconds, multiplied by 1000 and
	 * raised to this floor: "5" gives 5000, which becomes 10000.
	 */
	public static final int MIN_RELOAD_INTERVAL = 10000;
	/**
	 * Titles and phrases longer than these limits are cut with substring. A 20-character title in
	 * portrait keeps its first 16 characters. Portrait or landscape limits are chosen by the
	 * display's width and height, not by the portrait flag.
	 */
	public static final int MAX_LENGTH_TITLE_PORTRAIT = 16;
	public static final int MAX_LENGTH_PHRASE_PORTRAIT = 19;
	public static final int MAX_LENGTH_TITLE_LANDSCAPE = 32;
	public static final int MAX_LENGTH_PHRASE_LANDSCAPE = 44;
	/**
	 * Valid bgshadowindex values are 1 to 15, matching the fifteen cases of both background
	 * lookups; any other value becomes 1.
	 */
	public static final int MAX_SHADOW_INDEX = 15;

	RelativeLayout mRootLayout;
	Handler mHandler;
	Activity mActivity;
	TextView mTitleViewReady;
	public ViewFlipper mFlipperView;
	FrameLayout frame;
	/**
	 * Holds the last started AdInitJsonParser; retrieveAdData starts a new one only when this is
	 * null or finished, so overlapping fetches are ignored.
	 */
	AsyncTask mAdDataRetrieverTask;
	AssetManager assetManager;
	Calendar cal;
	String swa_mAppKey;
	String swa_mDeviceId;
	String swa_mVersionName;
	int count;

	// gender index, 0 to 2 (anything else is stored as 0)
	int mGender = 0;

	/**
	 * Sent unchanged as the age query parameter; unlike mGender it is not range-checked.
	 */
	int mAge = 0;

	// for latitude and longitude of location data
	double mLatitude;
	/**
	 * Both are reset to 0.0 by initAdView, and setLocation accepts new coordinates only while
	 * either one is still 0.0.
	 */
	double mLongitude;

	// UI Elements for displaying Ad data
	public ImageView defaultImage;
	LinearLayout defaultAdView;

	public ImageView mBoardView;
	/**
	 * Selects the board background by index; updateAdUI draws this image last, so it is the one
	 * left on the ad page.
	 */
	int mShadowIndex = 1;
	TextView mTitleView;
	TextView mPhraseView;
	TextView mPhraseViewReady;
	LinearLayout mBoardViewReady;
	ImageView mImageAdIcon;
	ImageView mImageAdClass;

	// user settings
	int mReloadInterval;
	/**
	 * Matched case-insensitively against pushup, pushleft, fadein and hyperspacein; stays null
	 * when no effect attribute is set, and setAnimationEffect is then never called.
	 */
	String mAnimationEffect;
	String swa_bgcolor;
	String swa_effect;
	String swa_lowertextcolor;
	String swa_appKey;
	String swa_uppertextcolor;
	String swa_reloadInterval;
	String swa_bgshadowindex;

	View mView;

	SWA_Listener adListener;

	/**
	 * Written by the background task and read on the UI thread by updateAdUI and onTouchEvent;
	 * null means no ad data is available.
	 */
	volatile SWA_AdData[] mAdDataArray = null;
	SWA_AdData[] oldDataArray = null;

	/**
	 * Becomes true the first time updateAdUI sees a real ad array, so SWA_onReceiveAd fires at
	 * most once per view instance.
	 */
	private boolean sIsLoadingCompleted;
	/**
	 * Index of the ad on the ad page; updateAdUI resets it to 0 when it is out of range and
	 * advances it when flipping back to the default page.
	 */
	int sCurAdIndex;

	boolean mIsUpdatePosted;
	static final String TAG = "AdViewDebug";
	/**
	 * Every server request is built by appending a path segment ending in '@' to this base.
	 */
	static final String BASE_URL = "http://ad.example";

	/**
	 * Static, so it is shared by every instance of this view. It decides whether init and
	 * updateAdUI load the portrait assets or the land_ assets.
	 */
	public static boolean portrait = true;
	public static boolean connectionBoolean = true;

	/**
	 * Created from code, no attributes are read. That leaves mShadowIndex at 1, mReloadInterval at
	 * 0 and both mAnimationEffect and swa_mAppKey null.
	 */
	public SWA_AdView(Context context) {
		super(context);
		sIsLoadingCompleted = false;
		adListener = null;
		sCurAdIndex = 0;
		mIsUpdatePosted = false;
		init(context);
	}

	/**
	 * init must run before initAttr, because initAttr colours mRootLayout, mTitleView and
	 * mPhraseView and installs animations on mFlipperView, all of which init creates.
	 */
	public SWA_AdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		sIsLoadingCompleted = false;
		adListener = null;
		sCurAdIndex = 0;
		mIsUpdatePosted = false;

		init(context);
		initAttr(context, attrs);
	}

	public SWA_AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		sIsLoadingCompleted = false;
		adListener = null;
		sCurAdIndex = 0;
		mIsUpdatePosted = false;
		init(context);
		initAttr(context, attrs);
	}

	/**
	 * Rebuilds every child view for the given orientation. Text colours and flipper animations set
	 * by initAttr are not applied again to the new views. connectionBoolean is false only while
	 * that rebuild runs.
	 */
	public void configurationChange(Context context, boolean isPortrait) {
		portrait = isPortrait;
		connectionBoolean = false;
		init(context);
		connectionBoolean = true;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		Log.d(TAG, "onVisibilityChanged() " + visibility);

	}

	static int sWindowVisibility;

	/**
	 * Acts only on ACTION_DOWN while the ad page is up and the index is valid. Type "0" opens
	 * AdPageActivity without reporting a click. Type "1" reports the click and dials value as a
	 * tel: number, and types "2" and "3" report it and open value with ACTION_VIEW. Any other type
	 * does nothing. The event always goes on to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mAdDataArray != null && mAdDataArray.length > 0
					&& sCurAdIndex >= 0 && sCurAdIndex < mAdDataArray.length
					&& !defaultAdView.isShown() && !mFlipperView.isFlipping()) {
				if (mAdDataArray[sCurAdIndex].getadtype().equals("0")) {
					Log.d("adtype", mAdDataArray[sCurAdIndex].getadtype());
					Intent intent = new Intent(mActivity, AdPageActivity.class);
					intent.putExtra("adId", mAdDataArray[sCurAdIndex].getId());
					intent.putExtra("appKey", swa_mAppKey);
					intent.putExtra("baseUrl", BASE_URL);
					getContext().startActivity(intent);
				}
				if (mAdDataArray[sCurAdIndex].getadtype().equals("1")) {
					SendAdClick(mAdDataArray[sCurAdIndex].getId());
					Log.d("adtype", mAdDataArray[sCurAdIndex].getadtype());
					Log.d("adtype", mAdDataArray[sCurAdIndex].getValue());
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"
							+ mAdDataArray[sCurAdIndex].getValue()));
					getContext().startActivity(intent);
				}
				if (mAdDataArray[sCurAdIndex].getadtype().equals("2")) {
					SendAdClick(mAdDataArray[sCurAdIndex].getId());
					Log.d("adtype", mAdDataArray[sCurAdIndex].getadtype());
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(mAdDataArray[sCurAdIndex].getValue()));
					getContext().startActivity(intent);
				}
				if (mAdDataArray[sCurAdIndex].getadtype().equals("3")) {
					SendAdClick(mAdDataArray[sCurAdIndex].getId());
					Log.d("adtype", mAdDataArray[sCurAdIndex].getadtype());
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(mAdDataArray[sCurAdIndex].getValue()));
					getContext().startActivity(intent);
				}

			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Swaps the default banner and the board image for the new orientation and updates the static
	 * portrait flag. The change is then passed to mActivity, which must already have been set by
	 * initAdView.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mActivity.getRequestedOrientation();
		getResources().getConfiguration();
		// 지금이 포트레잇일떈

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			portrait = true;

			InputStream is = null;

			try {
				is = assetManager.open("img_garridor.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			defaultImage.setImageBitmap(BitmapFactory.decodeStream(is));

			InputStream is2 = null;

			try {
				is2 = assetManager.open("img_bg_01.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mBoardView.setImageBitmap(BitmapFactory.decodeStream(is2));

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 지금이 랜드스케이프일떈
			portrait = false;

			InputStream is = null;

			try {
				is = assetManager.open("land_img_garridor.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			defaultImage.setImageBitmap(BitmapFactory.decodeStream(is));

			InputStream is2 = null;

			try {
				is2 = assetManager.open("land_img_bg_01.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mBoardView.setImageBitmap(BitmapFactory.decodeStream(is2));
		}

		mActivity.onConfigurationChanged(newConfig);
	}

	/**
	 * Installs the in and out animations on the flipper that exists at the time of the call; a
	 * flipper created later by init gets none of them.
	 */
	void setAnimationEffect() {

		Log.d("v", "setAnimationEffect");
		if (mAnimationEffect.equalsIgnoreCase("pushup")) {
			// These TranslateAnimation constructors take pixel offsets: the new page rises from
			// 100 px below, while the old page moves from 100 px above to 100 px below, each over
			// 300 ms.
			TranslateAnimation inAnim = new TranslateAnimation(0, 0, 100, 0);

			inAnim.setDuration(300);

			TranslateAnimation outAnim = new TranslateAnimation(0, 0, -100, 100);

			outAnim.setDuration(300);

			mFlipperView.setInAnimation(inAnim);

			mFlipperView.setOutAnimation(outAnim);

		}

		else if (mAnimationEffect.equalsIgnoreCase("pushleft")) {

			// Same idea horizontally: the incoming page slides in from 100 px to the right.
			TranslateAnimation inAnim = new TranslateAnimation(100, 0, 0, 0);

			inAnim.setDuration(300);

			TranslateAnimation outAnim = new TranslateAnimation(-100, 100, 0, 0);

			outAnim.setDuration(300);

			mFlipperView.setInAnimation(inAnim);

			mFlipperView.setOutAnimation(outAnim);
			return;

		} else if (mAnimationEffect.equalsIgnoreCase("fadein")) {

			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);

			anim.setDuration(300);

			AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);

			anim2.setDuration(300);
			mFlipperView.setInAnimation(anim);
			mFlipperView.setOutAnimation(anim2);
			return;
		} else if (mAnimationEffect.equalsIgnoreCase("hyperspacein")) {

			// The incoming page waits 1200 ms and then fades in over 300 ms, so it is fully
			// visible at about 1500 ms.
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);

			anim.setStartOffset(1200);
			anim.setDuration(300);
			mFlipperView.setInAnimation(anim);

			// The outgoing page first stretches to 1.4 times its width and 0.6 times its height
			// around pixel (150,150) over 700 ms. From 1000 ms it shrinks to nothing and turns -45
			// degrees around (50,50) over 400 ms, finishing at 1400 ms. Passing true to
			// AnimationSet makes the children share the accelerate interpolator.
			AnimationSet SetAnimation = new AnimationSet(true);
			SetAnimation.setInterpolator(new AccelerateInterpolator());
			ScaleAnimation animation2;

			animation2 = new ScaleAnimation(1.0f, 1.4f, 1.0f, 0.6f, 150.0f,
					150.0f);

			animation2.setFillAfter(false);
			animation2.setDuration(700);
			SetAnimation.addAnimation(animation2);

			AnimationSet set = new AnimationSet(true);
			set.setStartOffset(1000);
			set.setInterpolator(new AccelerateInterpolator());
			ScaleAnimation animation;

			animation = new ScaleAnimation(1.4f, 0.0f, .6f, 0.0f, 150.0f,
					150.0f);

			animation.setDuration(400);
			set.addAnimation(animation);

			RotateAnimation rotate = new RotateAnimation(0.0f, -45.0f, 50, 50);
			rotate.setDuration(400);
			set.addAnimation(rotate);

			SetAnimation.addAnimation(set);
			mFlipperView.setOutAnimation(SetAnimation);
		}
		return;
	}

	/**
	 * Called by the Handler loop; its return value is the delay in milliseconds before the next
	 * call. With the ad page up, it flips back and returns 1500. With the default page up, it
	 * fills the ad page with the current ad, flips to it and returns mReloadInterval. With three
	 * ads and a 10 s interval the cycle is ad0 for 10 s, default for 1.5 s, ad1, and so on.
	 */
	int updateAdUI() {
		if (mAdDataArray != null) {

			// An array whose first record has id 1000000001 counts as no ad: it skips
			// SWA_onReceiveAd and triggers SWA_onFailedToReceiveAd below. adListener is used
			// without a null check.
			if (sIsLoadingCompleted == false
					&& mAdDataArray[0].getId() != 1000000001) {
				sIsLoadingCompleted = true;
				adListener.SWA_onReceiveAd();

			}

			// Covers an index left over after the array was replaced by a shorter one.
			if (sCurAdIndex < 0 || sCurAdIndex >= mAdDataArray.length) {
				sCurAdIndex = 0;

			}

			SWA_AdData curAd = mAdDataArray[sCurAdIndex];
			if (curAd == null) {
				// A null slot retries after one second without flipping.
				return 1000;
			}

			// while an ad is showing, flip back to the default view first
			if (!defaultAdView.isShown()) {
				// The flipper has exactly two pages, so showNext moves from the ad page back to
				// the default page.
				mFlipperView.showNext();
				// The index wraps around: with three ads it goes from 2 to 3 and then to 0.
				sCurAdIndex++;
				if (sCurAdIndex >= mAdDataArray.length)
					sCurAdIndex = 0;
				return 1500;
			}

			// set background image
			InputStream is = null;
			InputStream is2 = null;
			InputStream is3 = null;
			InputStream is4 = null;
			// The class-based background set here is replaced below by the mShadowIndex background
			// before the ad page is shown.
			if (portrait == true) {

				try {
					is2 = assetManager.open(
							getBackgroundResourceId(curAd.getAdClass()),
							AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}

				mBoardView.setImageBitmap(null);
				mBoardView.setImageDrawable(null);

				mBoardView.setImageBitmap(BitmapFactory.decodeStream(is2));

				is3 = null;

				try {
					is3 = assetManager.open("img_garridor.png",
							AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The default banner is reloaded on each pass so it follows the current portrait
				// flag.
				defaultImage.setImageBitmap(null);
				defaultImage.setImageDrawable(null);
				defaultImage.setImageBitmap(BitmapFactory.decodeStream(is3));

				Log.d("Tag",
						"back=="
								+ getBackgroundResourceId(curAd.getAdClass()));

			} else if (portrait == false) {
				try {
					is4 = assetManager.open(
							getLandBackgroundResourceId(curAd.getAdClass()),
							AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mBoardView.setImageBitmap(null);
				mBoardView.setImageDrawable(null);
				mBoardView.setImageBitmap(BitmapFactory.decodeStream(is4));

				InputStream is6;
				is6 = null;
				try {
					is6 = assetManager.open("land_img_garridor.png",
							AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}

				defaultImage.setImageBitmap(null);
				defaultImage.setImageDrawable(null);
				defaultImage.setImageBitmap(BitmapFactory.decodeStream(is6));

				Log.d("Tag",
						"longback"
								+ getLandBackgroundResourceId(curAd
										.getAdClass()));

			}

			if (portrait == true) {

				is = null;

				try {
					is = assetManager.open(
							getBackgroundResourceId(mShadowIndex),
							AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mBoardView.setImageBitmap(BitmapFactory.decodeStream(is));

			} else {

				is = null;

				try {
					is = assetManager.open(
							getLandBackgroundResourceId(mShadowIndex),
							AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mBoardView.setImageBitmap(BitmapFactory.decodeStream(is));
			}

			// Landscape uses getLongPhrase instead of getPhrase; a 50-character long phrase shows
			// its first 44 characters.
			Display display = mActivity.getWindowManager().getDefaultDisplay();
			String shortenTitleText;
			String shortenPhraseText;
			if (display.getWidth() < display.getHeight()) {
				// portrait mode
				if (curAd.getTitle().length() > MAX_LENGTH_TITLE_PORTRAIT) {
					shortenTitleText = curAd.getTitle().substring(0,
							MAX_LENGTH_TITLE_PORTRAIT);
				} else {
					shortenTitleText = curAd.getTitle();
				}

				if (curAd.getPhrase().length() > MAX_LENGTH_PHRASE_PORTRAIT) {
					shortenPhraseText = curAd.getPhrase().substring(0,
							MAX_LENGTH_PHRASE_PORTRAIT);
				} else {
					shortenPhraseText = curAd.getPhrase();
				}
			} else {
				// landscape mode
				if (curAd.getTitle().length() > MAX_LENGTH_TITLE_LANDSCAPE) {
					shortenTitleText = curAd.getTitle().substring(0,
							MAX_LENGTH_TITLE_LANDSCAPE);
				} else {
					shortenTitleText = curAd.getTitle();
				}

				if (curAd.getLongPhrase().length() > MAX_LENGTH_PHRASE_LANDSCAPE) {
					shortenPhraseText = curAd.getLongPhrase().substring(0,
							MAX_LENGTH_PHRASE_LANDSCAPE);
				} else {
					shortenPhraseText = curAd.getLongPhrase();
				}
			}

			// Icons are looked up by file name in the cache directory, where downloadIconFiles
			// stores them; if the file is missing, the bundled default icon is used instead.
			File internalStorage = mActivity.getCacheDir();
			File curIconFile = new File(internalStorage.toString(),
					curAd.getIconFileName());

			if (curIconFile.exists()) {
				Bitmap b = BitmapFactory
						.decodeFile(curIconFile.toString());

				mImageAdIcon.setImageBitmap(b);
			} else {
				is = null;
				try {
					is = assetManager.open("garridor_icon.png",
							AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mImageAdIcon.setImageBitmap(BitmapFactory.decodeStream(is));
			}
			// Set advertisement form image
			is = null;
			try {
				is = assetManager.open(
						getAdClassResourceId(curAd.getAdClass()),
						AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mImageAdClass.setImageBitmap(BitmapFactory.decodeStream(is));

			mTitleView.setText(shortenTitleText);
			mPhraseView.setText(shortenPhraseText);

			// Moves from the default page to the freshly filled ad page.
			mFlipperView.showNext();

			// Each display increments the ad's count and rewrites the whole file, so counts
			// survive a restart until SendAdShownCount posts and clears them. Failures are only
			// printed.
			try {
				mAdDataArray[sCurAdIndex].increaseShownCount();
				writeAdDataArray(mAdDataArray);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mAdDataArray != null && mAdDataArray[0].getId() == 1000000001) {

			adListener.SWA_onFailedToReceiveAd(false);

		}
		// With no data the listener is told on every pass, and the pages are not flipped.
		if (mAdDataArray == null) {
			adListener.SWA_onFailedToReceiveAd(false);

		}
		// mReloadInterval is 0 when no reloadInterval attribute was given, and the next pass is
		// then posted with no delay.
		return mReloadInterval;
	}

	/**
	 * Maps 1 to 15 to the portrait board images; any other value falls back to the first. It is
	 * called with both ad classes and the shadow index.
	 */
	String getBackgroundResourceId(int index) {
		String listName;

		switch (index) {
		case 1:

			listName = "img_bg_01.png";

			break;
		case 2:

			listName = "img_bg_02.png";

			break;
		case 3:

			listName = "img_bg_03.png";

			break;
		case 4:

			listName = "img_bg_04.png";

			break;
		case 5:

			listName = "img_bg_05.png";

			break;
		case 6:

			listName = "img_bg_06.png";

			break;
		case 7:

			listName = "img_bg_07.png";

			break;
		case 8:

			listName = "img_bg_08.png";

			break;
		case 9:

			listName = "img_bg_09.png";

			break;
		case 10:

			listName = "img_bg_10.png";

			break;
		case 11:

			listName = "img_bg_11.png";

			break;
		case 12:

			listName = "img_bg_12.png";

			break;
		case 13:

			listName = "img_bg_13.png";

			break;
		case 14:

			listName = "img_bg_14.png";

			break;
		case 15:

			listName = "img_bg_15.png";

			break;
		default:

			listName = "img_bg_01.png";

			break;

		}
		return listName;
	}

	// land
	String getLandBackgroundResourceId(int index) {
		String listName;

		// Landscape version of the same 1 to 15 mapping, using the land_ file names, with the same
		// fallback to the first image.
		switch (index) {
		case 1:

			listName = "land_img_bg_01.png";

			break;
		case 2:

			listName = "land_img_bg_02.png";

			break;
		case 3:

			listName = "land_img_bg_03.png";

			break;
		case 4:

			listName = "land_img_bg_04.png";

			break;
		case 5:

			listName = "land_img_bg_05.png";

			break;
		case 6:

			listName = "land_img_bg_06.png";

			break;
		case 7:

			listName = "land_img_bg_07.png";

			break;
		case 8:

			listName = "land_img_bg_08.png";

			break;
		case 9:

			listName = "land_img_bg_09.png";

			break;
		case 10:

			listName = "land_img_bg_10.png";

			break;
		case 11:

			listName = "land_img_bg_11.png";

			break;
		case 12:

			listName = "land_img_bg_12.png";

			break;
		case 13:

			listName = "land_img_bg_13.png";

			break;
		case 14:

			listName = "land_img_bg_14.png";

			break;
		case 15:

			listName = "land_img_bg_15.png";

			break;
		default:

			listName = "land_img_bg_01.png";

			break;

		}
		return listName;
	}

	/**
	 * Maps ad classes 1 to 45 to category icons. Every other value, including 0, gets the same
	 * file as class 41.
	 */
	String getAdClassResourceId(int index) {
		String listName;

		switch (index) {
		case 1:

			listName = "icon01_1plus1.png";

			break;
		case 2:
			listName = "icon02_10percent.png";
			break;
		case 3:

			listName = "icon03_20percent.png";

			break;
		case 4:
			listName = "icon04_30percent.png";

			break;
		case 5:

			listName = "icon05_50percent.png";

			break;
		case 6:
			listName = "icon06_game.png";

			break;
		case 7:

			listName = "icon07_notice.png";

			break;
		case 8:
			listName = "icon08_finance.png";

			break;
		case 9:

			listName = "icon09_alert.png";

			break;
		case 10:

			listName = "icon10_animal.png";

			break;
		case 11:

			listName = "icon11_pc.png";

			break;
		case 12:
			listName = "icon12_dc.png";
			break;
		case 13:

			listName = "icon13_mic.png";

			break;
		case 14:

			listName = "icon14_beauty.png";

			break;
		case 15:

			listName = "icon15_delivery.png";

			break;
		case 16:
			listName = "icon16_hospital.png";

			break;
		case 17:

			listName = "icon17_security.png";

			break;
		case 18:

			listName = "icon18_tour.png";

			break;
		case 19:

			listName = "icon19_gift.png";

			break;
		case 20:
			listName = "icon20_run.png";

			break;
		case 21:

			listName = "icon21_shop.png";

			break;
		case 22:

			listName = "icon22_inn.png";

			break;
		case 23:

			listName = "icon23_couple.png";

			break;
		case 24:

			listName = "icon24_movie.png";

			break;
		case 25:
			listName = "icon25_phone.png";

			break;
		case 26:

			listName = "icon26_training.png";

			break;
		case 27:

			listName = "icon27_baby.png";

			break;
		case 28:

			listName = "icon28_food.png";

			break;
		case 29:

			listName = "icon29_music.png";

			break;
		case 30:
			listName = "icon30_car.png";

			break;
		case 31:

			listName = "icon31_map.png";

			break;
		case 32:

			listName = "icon32_tea.png";

			break;
		case 33:

			listName = "icon33_cake.png";

			break;
		case 34:

			listName = "icon34_coupon.png";
			break;
		case 35:

			listName = "icon35_net.png";

			break;
		case 36:

			listName = "icon36_takeout.png";

			break;
		case 37:

			listName = "icon37_pen.png";
			break;
		case 38:

			listName = "icon38_message.png";

			break;
		case 39:

			listName = "icon39_school.png";

			break;
		case 40:

			listName = "icon40_phone.png";
			break;
		case 41:

			listName = "icon41_app.png";

			break;
		case 42:

			listName = "icon42_web.png";

			break;
		case 43:

			listName = "icon43_edu.png";
			break;
		case 44:

			listName = "icon44_ent.png";

			break;
		case 45:

			listName = "icon45_sns.png";

			break;
		default:

			listName = "icon41_app.png";

			break;

		}
		return listName;
	}

	/**
	 * The first pass runs one second after the window becomes visible. Each pass then schedules
	 * itself again with the delay updateAdUI returns. Any other visibility removes every pending
	 * callback, which stops the loop until the window is visible again.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		sWindowVisibility = visibility;
		if (visibility == View.VISIBLE) {

			// A Handler created on the calling UI thread runs updateAdUI there, which is required
			// because it changes views.
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					int timer = updateAdUI();
					mHandler.postDelayed(this, timer);
				}
			}, 1000);
		} else if (mHandler != null) {
			// stop the periodic update loop
			mHandler.removeCallbacksAndMessages(null);
		}

	}

	public void countUp() {

		count++;
	}

	/**
	 * Returns the installed package's versionName, or null when the package cannot be found.
	 * swa_mVersionName does not come from it.
	 */
	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * Assigns mRootLayout and mFlipperView but attaches none of these objects to this view; the
	 * displayed tree is built by init.
	 */
	void makeLayout(Context context) {

		mRootLayout = new RelativeLayout(context);

		@SuppressWarnings("unused")
		RelativeLayout.LayoutParams LayoutFillParent = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// set up view flipper
		mFlipperView = new MyViewFlipper(context);

		@SuppressWarnings("unused")
		FrameLayout.LayoutParams flipperParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mRootLayout = new RelativeLayout(context);

	}

	// builds the flipper with the default view and the ad view
	void init(Context context) {
		Log.d("TAG", "init==" + portrait);
		// Removes all children of this view first and replaces every view field, so it can be
		// called again on a configuration change. References taken before such a call point at
		// detached views.
		assetManager = getResources().getAssets();

		// The root layout is this view itself.
		mRootLayout = this;
		mRootLayout.removeAllViews();
		mFlipperView = null;
		mFlipperView = new ViewFlipper(context);
		mFlipperView.refreshDrawableState();
		mFlipperView.removeAllViews();

		// Pages are added in a fixed order, the default page at index 0 and the ad frame at index
		// 1. updateAdUI relies on showNext alternating between them and uses
		// defaultAdView.isShown() to tell which is up.
		mRootLayout
				.addView(mFlipperView, new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		// default view shown when there is no ad
		defaultAdView = new LinearLayout(context);

		mFlipperView.addView(defaultAdView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		defaultImage = null;
		defaultImage = new ImageView(context);
		defaultImage.setImageBitmap(null);
		defaultImage.setImageDrawable(null);
		defaultImage.refreshDrawableState();

		InputStream is;

		// The default page holds only the banner image for the current orientation.
		if (portrait == true) {
			is = null;

			try {
				is = assetManager.open("img_garridor.png",
						AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			defaultImage.setImageBitmap(BitmapFactory.decodeStream(is));

		} else {
			is = null;
			try {
				is = assetManager.open("land_img_garridor.png",
						AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			defaultImage.setImageBitmap(BitmapFactory.decodeStream(is));

		}

		
		defaultAdView.addView(defaultImage, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// add it to here to set background image
		frame = new FrameLayout(context);
		mFlipperView.addView(frame, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mBoardView = null;
		mBoardView = new ImageView(context);
		mBoardView.setImageBitmap(null);
		mBoardView.setImageDrawable(null);
		mBoardView.refreshDrawableState();
		InputStream is2 = null;

		if (portrait == true) {

			try {
				is2 = assetManager.open("img_bg_01.png",
						AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mBoardView.setImageBitmap(BitmapFactory.decodeStream(is2));

		} else {

			try {
				is2 = assetManager.open("land_img_bg_01.png",
						AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mBoardView.setImageBitmap(BitmapFactory.decodeStream(is2));

		}

		frame.addView(mBoardView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout linearLayout = new LinearLayout(context);

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		frame.addView(linearLayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// An empty 5 px-high image used as top spacing above the icon and text row.
		ImageView shadow = new ImageView(context);
		linearLayout.addView(shadow,
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 5));

		LinearLayout linearLayoutLine = new LinearLayout(context);

		linearLayoutLine.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout.addView(linearLayoutLine,
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		// The ad icon gets a fixed 70 by 70 px box with 8 px of left padding.
		mImageAdIcon = new ImageView(context);

		mImageAdIcon.setPadding(8, 0, 0, 0);
		linearLayoutLine.addView(mImageAdIcon, new RelativeLayout.LayoutParams(
				70, 70));

		LinearLayout linearLayoutText = new LinearLayout(context);

		linearLayoutText.setOrientation(LinearLayout.VERTICAL);

		linearLayoutLine.addView(linearLayoutText,
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		mTitleView = new TextView(context);
		// These placeholder texts are replaced by updateAdUI before the ad page is first shown.
		mTitleView.setText("mTitleView");
		mTitleView.setTextSize(14.0f);
		mTitleView.setPadding(10, 0, 0, 0);

		linearLayoutText.addView(mTitleView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mPhraseView = new TextView(context);
		mPhraseView.setText("The Best AD Flatform!");
		mPhraseView.setTextSize(12.0f);
		mPhraseView.setPadding(10, 8, 0, 0);

		linearLayoutText.addView(mPhraseView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout linearLayoutAdImage = new LinearLayout(context);

		linearLayoutAdImage.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutAdImage.setGravity(Gravity.RIGHT);

		frame.addView(linearLayoutAdImage, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mImageAdClass = new ImageView(context);

		mImageAdClass.setPadding(15, 0, 0, 0);

		// The params passed to addView below replace this 50 by 50 size with WRAP_CONTENT.
		mImageAdClass.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));

		linearLayoutAdImage.addView(mImageAdClass,
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		mView = this;

		// retrieving ID of current device to generate initial URL which brings ad
		// data

		swa_mDeviceId = Build.ID;
		Log.d("new", swa_mDeviceId);
		// The version sent after notify@ in the data URL is this fixed string. The deviceId sent
		// is Build.ID, the platform build identifier.
		swa_mVersionName = "2111101";

	}

	/**
	 * Must be called before the window becomes visible, because updateAdUI calls the listener
	 * without a null check on every pass.
	 */
	public void setAdListener(SWA_Listener listener) {

		if (listener != adListener) {
			adListener = listener;
		}

	}

	// for initializing attribute sets in xml layout.
	void initAttr(Context context, AttributeSet attributeSet) {

		// Every attribute is read as a string, and absent ones leave the defaults alone. Colours
		// go through Color.parseColor, for example "#FF0000". A malformed colour or number throws
		// out of the constructor.
		TypedArray a = context.obtainStyledAttributes(attributeSet,
				R.styleable.com_garridor_sdk_AdView);

		CharSequence c = a.getString(R.styleable.com_garridor_sdk_AdView_bgcolor);
		if (c != null) {
			String strValue = c.toString();
			mRootLayout.setBackgroundColor(Color.parseColor(strValue));
		}

		c = a.getString(R.styleable.com_garridor_sdk_AdView_bgshadowindex);
		if (c != null) {
			String strValue = c.toString();
			mShadowIndex = Integer.parseInt(strValue);
			// For example "20" or "0" both become 1.
			if (mShadowIndex <= 0 || mShadowIndex > MAX_SHADOW_INDEX)
				mShadowIndex = 1;
		}

		c = a.getString(R.styleable.com_garridor_sdk_AdView_uppertextcolor);
		if (c != null) {
			String strValue = c.toString();
			mTitleView.setTextColor(Color.parseColor(strValue));
		}

		c = a.getString(R.styleable.com_garridor_sdk_AdView_lowertextcolor);
		if (c != null) {
			String strValue = c.toString();
			mPhraseView.setTextColor(Color.parseColor(strValue));
		}

		c = a.getString(R.styleable.com_garridor_sdk_AdView_reloadInterval);
		if (c != null) {
			String strValue = c.toString();
			// For example "30" becomes 30000 ms.
			mReloadInterval = Integer.parseInt(strValue);
			mReloadInterval *= 1000;
			Log.d("Tag", "mReloadInterval==" + mReloadInterval);
			if (mReloadInterval < MIN_RELOAD_INTERVAL)
				mReloadInterval = MIN_RELOAD_INTERVAL;
		}

		c = a.getString(R.styleable.com_garridor_sdk_AdView_effect);
		if (c != null) {
			mAnimationEffect = c.toString();
			// The flipper already exists here because every constructor that calls initAttr calls
			// init first.
			setAnimationEffect();
			Log.d("Tag", "mAnimationEffect==" + mAnimationEffect);
		}

		c = a.getString(R.styleable.com_garridor_sdk_AdView_appKey);
		if (c != null) {

			// Sent with every request; stays null when the attribute is missing.
			swa_mAppKey = c.toString();
		}

		a.recycle();

	}

	/**
	 * Serialises the whole array with Java serialisation, replacing the file's earlier contents. A
	 * null array leaves the file untouched, and mActivity must be set.
	 */
	public void writeAdDataArray(SWA_AdData[] data) throws IOException {
		ObjectOutputStream oos = null;

		if (data == null) {
			return;
		}
		try {
			oos = new ObjectOutputStream(mActivity.openFileOutput(AD_FILE_NAME,
					Context.MODE_PRIVATE));
			oos.writeObject(data);
		} finally {
			if (oos != null)
				oos.close();
		}
	}

	/**
	 * Any failure while opening or reading, such as a missing file or an incompatible class, is
	 * swallowed and yields null. AdInitJsonParser then fails on element 0, which sends it down the
	 * download path.
	 */
	public SWA_AdData[] readAdDataArray() throws IOException,
			ClassNotFoundException {
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		SWA_AdData[] data = null;

		try {
			fis = mActivity.openFileInput(AD_FILE_NAME);
			ois = new ObjectInputStream(fis);
			data = (SWA_AdData[]) ois.readObject();
		} catch (Throwable t) {
		}
		if (ois != null)
			ois.close();
		else if (fis != null)
			fis.close();
		return data;
	}

	/**
	 * Compares i + 1 with savedTime: (4, 5) gives true and (5, 5) gives false.
	 */
	boolean checkTime(int i, int savedTime) {
		int thistime;
		cal = Calendar.getInstance();
		thistime = i + 1;
		return thistime <= savedTime;

	}

	/**
	 * Posts one form pair per ad shown at least once, with the ad id as key and its count as
	 * value; ad 7 shown 3 times becomes "7"="3". model and appKey are sent alongside. Nothing is
	 * sent when no ad has a count. Counts are cleared and saved only after a successful post. The
	 * return is the number of ads with counts, whether or not the post succeeded, and mAdDataArray
	 * must be non-null.
	 */
	int SendAdShownCount() {
		Log.d("adtype", "SendAdShownCount");

		int shownAdCount = 0;

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		StringBuilder sb = new StringBuilder();
		sb.append(BASE_URL);
		sb.append("/count@");
		sb.append(swa_mDeviceId);

		// Spaces in the model name become underscores, here and in every other request.
		nameValuePairs.add(new BasicNameValuePair("model", Build.MODEL.replace(
				" ", "_")));
		nameValuePairs.add(new BasicNameValuePair("appKey", swa_mAppKey));
		for (int i = 0; i < mAdDataArray.length; i++) {
			if (mAdDataArray[i].getShownCount() > 0) {
				shownAdCount++;
				nameValuePairs.add(new BasicNameValuePair(Integer
						.toString(mAdDataArray[i].getId()),
						Integer.toString(mAdDataArray[i].getShownCount())));
			}
		}

		if (shownAdCount > 0) {
			try {
				// sending ad shown count data
				HttpClient httpclient = new DefaultHttpClient();

				HttpPost httppost = new HttpPost(sb.toString());

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				entity.getContent();
				httpclient.getConnectionManager().shutdown();

				// the counts are cleared only once they are sent
				for (int i = 0; i < mAdDataArray.length; i++) {
					mAdDataArray[i].clearShownCount();
				}
				writeAdDataArray(mAdDataArray);

				Log.i("POST_True", "");

			} catch (Exception e) {
				Log.e("POST_Fail", e.toString());
			}
		}
		return shownAdCount;
	}

	/**
	 * The ad id, model and appKey go both into the URL after adClick@ and into the form body. The
	 * request runs in its own AsyncTask; its result is ignored and failures are only logged.
	 */
	void SendAdClick(int adId) {
		Log.d("adtype", "SendAdClick");
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		StringBuilder sb = new StringBuilder();
		sb.append(BASE_URL);
		sb.append("/adClick@");
		sb.append(adId);
		sb.append("&model=");
		sb.append(Build.MODEL.replace(" ", "_"));
		sb.append("&appKey=");
		sb.append(swa_mAppKey);

		nameValuePairs.add(new BasicNameValuePair("id", Integer
				.toString(adId)));
		nameValuePairs.add(new BasicNameValuePair("model", Build.MODEL.replace(
				" ", "_")));
		nameValuePairs.add(new BasicNameValuePair("appKey", swa_mAppKey));
		// the click is sent off the UI thread, where onTouchEvent reports it
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// sending ad clicking data

					HttpClient httpclient = new DefaultHttpClient();

					HttpPost httppost = new HttpPost(sb.toString());

					Log.d("adtype", sb.toString());
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							HTTP.UTF_8));
					HttpResponse response = httpclient.execute(httppost);

					HttpEntity entity = response.getEntity();
					entity.getContent();
					httpclient.getConnectionManager().shutdown();

					Log.i("POST_True", "");

				} catch (Exception e) {
					Log.e("POST_Fail", e.toString());
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Parameters are joined with & after notify@ without URL encoding. Gender 1, age 30 and no
	 * location give a URL ending in gender=1&age=30&Lat=0.0&Lng=0.0. Characters not allowed in a
	 * URI make retrieveAdData's URI constructor fail.
	 */
	String makeAdDataUrl() {
		StringBuilder sb = new StringBuilder();

		sb.append(BASE_URL);

		sb.append("/notify@");
		sb.append(swa_mVersionName);
		sb.append("&deviceId=");
		sb.append(swa_mDeviceId);

		sb.append("&model=");
		sb.append(Build.MODEL.replace(" ", "_"));

		sb.append("&appKey=");
		sb.append(swa_mAppKey);
		sb.append("&gender=");
		sb.append(Integer.toString(mGender));
		sb.append("&age=");
		sb.append(Integer.toString(mAge));
		sb.append("&Lat=");
		sb.append(Double.toString(mLatitude));
		sb.append("&Lng=");
		sb.append(Double.toString(mLongitude));

		return sb.toString();
	}

	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Returns true whenever no task was running, even when the URL failed to parse and nothing was
	 * started.
	 */
	boolean retrieveAdData() {
		boolean triggeredDownload = false;
		if (mAdDataRetrieverTask == null
				|| mAdDataRetrieverTask.getStatus() == AsyncTask.Status.FINISHED) {
			String url = makeAdDataUrl();
			Log.d("adtype", url);
			URI uri;
			try {
				uri = new URI(url);
				mAdDataRetrieverTask = new AdInitJsonParser().execute(uri);
				Log.d("adtype", "uri가져오기 성");

			} catch (URISyntaxException e) {
				e.printStackTrace();
				Log.d("adtype", "uri가져오기 실패");
			}

			triggeredDownload = true;
		}

		return triggeredDownload;
	}

	// loads saved ad data, or downloads it when none is saved or the saved data is 3 hours old
	private class AdInitJsonParser extends BaseAdDataParser {

		public AdInitJsonParser() {
			super();
		}

		/**
		 * A successful read of the cache measures the cached data's age. Any exception, including
		 * a null array or an empty one, leads to a download, which leaves TargetTime at 0. Saved
		 * data 4 hours old gives 14400000 ms, which reaches the 10800000 ms (3 hour) limit and
		 * triggers a refresh.
		 */
		@Override
		protected SWA_AdData[] doInBackground(URI... urls) {

			long LastTime;

			long ThisTime = System.currentTimeMillis();
			Log.d("adtype", "ThisTime:" + ThisTime);

			long TargetTime = 0;
			try {
				Log.d("adtype", "mAdDataArray != null");
				mAdDataArray = readAdDataArray();
				// The time stored in each record is System.currentTimeMillis at parse time, so the
				// first record dates the whole array.
				LastTime = mAdDataArray[0].getTime();
				Log.d("adtype", "LastTime:" + LastTime);
				TargetTime = ThisTime - LastTime;
				Log.d("adtype", "TargetTime:" + TargetTime);
				Log.d("adtype", "1st Ad:" + mAdDataArray[0].getTitle());
				Log.d("adtype", "uris:" + urls.toString());

			}

			catch (Exception e) {
				Log.d("adtype", "mAdDataArray == null");
				try {
					StringBuilder sb = new StringBuilder();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(getData(urls), "utf-8"));
					String line = reader.readLine();
					while (line != null) {
						sb.append(line);
						line = reader.readLine();

					}
					reader.close();

					// The body must be an object with an adDataList array. Each entry needs
					// integer adId, iconVer and category and string title, adText1, adText2,
					// adtype and value fields. Any missing field throws and ends in the catch
					// below.
					JSONObject chunks = new JSONObject(sb.toString());
					JSONArray dataList = chunks.getJSONArray("adDataList");
					// filled apart and then shown whole: the UI thread reads mAdDataArray meanwhile
					SWA_AdData[] adDataArray = null;
					// An empty list leaves adDataArray null, so mAdDataArray becomes null and
					// writeAdDataArray writes nothing.
					if (dataList.length() > 0) {
						adDataArray = new SWA_AdData[dataList.length()];
					}

					// parse data to adDataArray
					for (int i = 0; i < dataList.length(); i++) {
						JSONObject curAdData = dataList.getJSONObject(i);

						adDataArray[i] = new SWA_AdData(
								curAdData.getInt("adId"),
								curAdData.getInt("iconVer"),
								curAdData.getInt("category"),
								curAdData.getString("title"),
								curAdData.getString("adText1"),
								curAdData.getString("adText2"),
								curAdData.getString("adtype"),
								curAdData.getString("value"),
								System.currentTimeMillis());
					}
					mAdDataArray = adDataArray;
					// writing downloaded AdDataArray
					writeAdDataArray(mAdDataArray);

					downloadIconFiles();
				}
				catch (Exception ex) {
					Log.d("adtype", "Exception getting JSON data");
					// After a failed first download there is no data, and updateAdUI reports a
					// failure on every pass.
					mAdDataArray = null;

				}

			}
			if (TargetTime >= 10800000) {

				try {
					Log.d("adtype", "TargetTime overTime");
					// Counts from the saved array are posted before the download replaces it.
					SendAdShownCount();
					StringBuilder sb = new StringBuilder();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(getData(urls), "utf-8"));
					String line = reader.readLine();
					while (line != null) {
						sb.append(line);
						line = reader.readLine();
					}
					reader.close();
					JSONObject chunks = new JSONObject(sb.toString());
					JSONArray dataList = chunks.getJSONArray("adDataList");

					// filled apart and then shown whole; on an error the saved ads stay
					SWA_AdData[] adDataArray = null;

					if (dataList.length() > 0) {
						adDataArray = new SWA_AdData[dataList.length()];
					}

					// parse data to adDataArray
					for (int i = 0; i < dataList.length(); i++) {
						JSONObject curAdData = dataList.getJSONObject(i);
						adDataArray[i] = new SWA_AdData(
								curAdData.getInt("adId"),
								curAdData.getInt("iconVer"),
								curAdData.getInt("category"),
								curAdData.getString("title"),
								curAdData.getString("adText1"),
								curAdData.getString("adText2"),
								curAdData.getString("adtype"),
								curAdData.getString("value"),
								System.currentTimeMillis());

					}
					// On this refresh path an empty list also sets mAdDataArray to null, while the
					// file keeps the older data.
					mAdDataArray = adDataArray;
					// writing downloaded AdDataArray
					writeAdDataArray(mAdDataArray);

					downloadIconFiles();
				}
				catch (Exception ex) {
					// On failure the cached array stays in use, and because its stored time is
					// unchanged, the next task tries the refresh again.
					Log.d("adtype", "Exception getting JSON data");

				}
			}

			// onPostExecute is empty, so this return value is not used.
			return mAdDataArray;

		}

		@Override
		protected void onPostExecute(SWA_AdData[] data) {
		}
		/**
		 * For each ad with a registered icon that is not yet in the cache directory, fetches it
		 * from adicon@ plus its file name in 1 KB reads. When the length is known it publishes a
		 * percentage: for a 3000-byte icon, 2048 bytes read gives 68. A failed download deletes
		 * the partial file.
		 */
		void downloadIconFiles() {
			if (mAdDataArray != null) {
				for (int indexIcon = 0; indexIcon < mAdDataArray.length; indexIcon++) {
					File internalStorage = mActivity.getCacheDir();
					File curIconFile = new File(internalStorage.toString(),
							mAdDataArray[indexIcon].getIconFileName());

					// if there's no ad icon set from server, use default icon in SDK
					if (mAdDataArray[indexIcon].isAdIconRegistered() == false) {
						continue;
					}

					// download only icons not cached yet
					if (curIconFile.exists() == false) {

						// connect to server
						URL urlIcon;
						InputStream inputIcon = null;
						OutputStream outputIcon = null;
						try {

							urlIcon = new URL(BASE_URL + "/adicon@"
									+ mAdDataArray[indexIcon].getIconFileName());

							URLConnection connectionIcon = urlIcon
									.openConnection();

							connectionIcon.connect();

							// progress bar
							int lengthOfFile = connectionIcon.getContentLength();

							// download
							inputIcon = new BufferedInputStream(
									urlIcon.openStream());

							outputIcon = new FileOutputStream(
									curIconFile.toString());

							byte data2[] = new byte[1024];

							long total = 0;
							int count;

							while ((count = inputIcon.read(data2)) != -1) {
								total += count;
								if (lengthOfFile > 0)
									publishProgress((int) (total * 100 / lengthOfFile));
								outputIcon.write(data2, 0, count);

							}

							outputIcon.flush();
							outputIcon.close();
							inputIcon.close();

						} catch (Exception e) {
							e.printStackTrace();
							// a partly written icon is not kept, so that it is fetched again
							curIconFile.delete();
						} finally {
							try {
								if (inputIcon != null)
									inputIcon.close();
								if (outputIcon != null)
									outputIcon.close();
							} catch (IOException e) {
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Must be called before the view is shown or touched, since mActivity is used by updateAdUI,
	 * the file methods and the touch handler. Gender outside 0 to 2 becomes 0, and the location is
	 * reset. With the location provider enabled, the fetch waits for setLocation.
	 */
	@Override
	public void initAdView(Activity activity, int genderIndex, int age,
			boolean enableLocationProvider) {
		mActivity = activity;

		if (genderIndex >= 0 && genderIndex <= 2) {
			mGender = genderIndex;
		} else {
			mGender = 0;
		}

		mAge = age;

		mLatitude = 0.0;
		mLongitude = 0.0;

		if (enableLocationProvider == false) {
			retrieveAdData();
		}
	}

	@Override
	public void setLocation(double latitude, double longitude) {

		// A call is accepted while either stored coordinate is 0.0, so after (37.5, 0.0) the next
		// call still replaces both. Each accepted call asks retrieveAdData for a fetch, which is
		// skipped while a task is still running.
		if (mLatitude == 0.0 || mLongitude == 0.0) {
			mLatitude = latitude;
			mLongitude = longitude;

			retrieveAdData();
		}
	}

	// requests ad data over HTTP
	abstract class BaseAdDataParser extends AsyncTask<URI, Integer, SWA_AdData[]> {

		protected BaseAdDataParser() {
		}

		// html requesting
		@SuppressWarnings("deprecation")
		protected InputStream getData(URI... uri) throws Exception {
			// Sends a GET to the first URI only, asking for gzip. When the response declares gzip
			// encoding, in any letter case, the stream is wrapped in a GZIPInputStream. The caller
			// reads and closes the returned stream.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uri[0]);

			httpGet.addHeader("Accept-Encoding", "gzip");
			httpGet.addHeader("Accept-Charset", "UTF-8");
			HttpResponse response = httpclient.execute(httpGet);

			InputStream inputStream = response.getEntity().getContent();

			Header contentEncoding = response.getEntity().getContentEncoding();
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}
			return inputStream;
		}

		@Override
		protected void onPreExecute() {
		}
	}
}
