/*
 * Hosts an ad page in a WebView framed by a top bar with invisible home and exit hit areas and a
 * bottom bar of six share buttons. onCreate reads the ad id, base URL and app key from the
 * launching Intent, builds the views in code from asset images, and loads the ad page URL. Five
 * share buttons load a scrap page into the WebView, while the SMS button fetches share text in the
 * background and hands it to KakaoLink. The isAdPage flag and count field are shared by the button
 * handlers, MyWebClient and onKeyDown, and together decide whether Back steps through WebView
 * history, returns to the ad page, or asks to close.
 */
package com.garridor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.garridor.sdk.KakaoLink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnCancelListener so that cancelling the loading dialog opened in
 * MyWebClient.onPageStarted stops the current WebView load.
 */
public class AdPageActivity extends Activity implements OnCancelListener{
	WebView mWebView;
	ProgressBar mProgressBar;
	String mAdId;
	String mThisUrl;
	ProgressDialog mProgressDialog;
	String mBaseUrl;
	/**
	 * Set once in onCreate from makeAdPageUrl; goAdPage returns to the first history entry instead
	 * of reloading this URL.
	 */
	String mHomeUrl;
	String mAppKey;
	RelativeLayout main_View;
	Context context;
	/**
	 * One stream field reused for every asset open; when an open throws, Is still holds the stream
	 * from the previous open, and that stream is decoded again.
	 */
	InputStream Is;
	AssetManager assetManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//세로화면으로 고정, 타이틀바 없음
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Has to run before setContentView, which is the last step of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		context = this;
		
		// A missing "adId" extra gives 0, so mAdId becomes "0".
		int adId = getIntent().getIntExtra("adId", 0);
		mAdId = Integer.toString(adId);		
		// Both extras are null if absent; a null base URL makes makeAdPageUrl throw, because
		// StringBuilder(String) rejects null.
		mBaseUrl = getIntent().getStringExtra("baseUrl");
		mAppKey = getIntent().getStringExtra("appKey");
		Log.d("ADPAGE", "AD ID is " + mAdId);
		
		//배경설정
		main_View = new RelativeLayout(this);
		main_View.setBackgroundColor(Color.WHITE);
		RelativeLayout Top_View = new RelativeLayout(this);
			
		//상단바 추가
		assetManager = getResources().getAssets();
		
		try {
			Is = assetManager.open("ad_page_top.png", AssetManager.ACCESS_BUFFER); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageView Top_image = new ImageView(this);
		// decodeStream returns null for an unreadable stream, which leaves the ImageView empty
		// instead of throwing.
		Top_image.setImageBitmap(BitmapFactory.decodeStream(Is));
		Top_View.addView(Top_image);
		main_View.addView(Top_View,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		Button homeButton = new Button(this);
		// 0xffffff has a zero alpha byte, so the button is fully transparent and acts as a hit
		// area over the top bar image.
		homeButton.setBackgroundColor(0xffffff);
		homeButton.setWidth(70);
		homeButton.setHeight(70);
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		param.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
		Top_View.addView(homeButton,param);
		
		// Second transparent hit area, pinned to the right edge with 10 px top and right margins.
		Button exitButton = new Button(this);
		exitButton.setBackgroundColor(0xffffff);
		exitButton.setWidth(70);
		exitButton.setHeight(70);
		LayoutParams param1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		param1.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE );
		param1.topMargin=10;
		param1.rightMargin=10;
		Top_View.addView(exitButton,param1);
		
		//웹 뷰
		WindowManager w = getWindowManager();
		w.getDefaultDisplay();
		
		mWebView = new WebView(this);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		param2.topMargin=64;
		param2.bottomMargin=64;
		param2.rightMargin=-10;
		// The fixed 600 px height replaces the FILL_PARENT height given above; the 64 px top and
		// bottom margins keep the page clear of the two bars.
		param2.height=600;
		// MyWebClient decides which URLs stay in the WebView and shows or hides the loading
		// dialog.
		mWebView.setWebViewClient(new MyWebClient());
		WebSettings set = mWebView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true);
		set.setPluginsEnabled(true);
		set.setLoadsImagesAutomatically(true);
		set.setUserAgent(1);
		// Disables the cache so that each load, including going home, goes to the network.
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);		
		
		mHomeUrl = makeAdPageUrl(mAdId);
		mWebView.loadUrl(mHomeUrl);			
		main_View.addView(mWebView,param2);
		Log.d("DEBUG", "1");
		
		Log.d("DEBUG", "2");
		
		//하단바
		RelativeLayout Bottom_View = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Anchors the bottom bar to the bottom of main_View, under the WebView.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		try {
			Is = assetManager.open("ad_page_bottom.png", AssetManager.ACCESS_BUFFER); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageView Bottom_image = new ImageView(this);
		Bottom_image.setImageBitmap(BitmapFactory.decodeStream(Is));
		Bottom_View.addView(Bottom_image);
		main_View.addView(Bottom_View,params);
		
		//버튼 추가	
		float density = getResources().getDisplayMetrics().density;
		
		//SMS 버튼 추가
		int width_d = 44;
		int height_d = 44;
		// Converts dp to px and rounds to the nearest pixel: at density 1.5, 44 * 1.5 + 0.5 =
		// 66.5, which truncates to 66 px.
		int widthInPix = (int) (width_d * density + 0.5f);
		int heightInPix = (int) (height_d * density + 0.5f);
		
		ImageButton smsButton = new ImageButton(this);
		// The ids 1001 to 1006 let each later button use RIGHT_OF on the one before, chaining the
		// six buttons left to right.
		smsButton.setId(1001);
		try {
			Is = assetManager.open("button_sms.png", AssetManager.ACCESS_BUFFER); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		smsButton.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));

		
		int lm_d = 20;
		// At density 1.5, the 20 dp left margin becomes 30 px and the 11 dp top margin becomes 17
		// px (16.5 + 0.5 truncated).
		int lm = (int) (lm_d * density + 0.5f);
		int tm_d = 11;
		int tm = (int) (tm_d * density + 0.5f);
		
		// 여백(좌측, 위, 우측, 아래)은 px 단위이므로 dp 값을 px로 변환해서 사용
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(widthInPix, heightInPix);
		param3.setMargins(lm, tm, 0, 0 );
		
		//적용
		Bottom_View.addView(smsButton, param3);
		
		//트위터 버튼 추가
		ImageButton TwitterButton = new ImageButton(this);
		TwitterButton.setId(1002);
		try {
			Is = assetManager.open("button_twitter.png", AssetManager.ACCESS_BUFFER); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		TwitterButton.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));

		// Only the first button gets the wide 20 dp left margin; later buttons use 3 to 4 dp gaps.
		lm_d = 4;
		lm = (int) (lm_d * density + 0.5f);

		RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(widthInPix, heightInPix);
		param4.addRule(RelativeLayout.RIGHT_OF, smsButton.getId());
		param4.setMargins(lm, tm, 0, 0 );
				
		Bottom_View.addView(TwitterButton, param4);
		
		//페이스북 버튼 추가
		ImageButton facebookButton = new ImageButton(this);
		facebookButton.setId(1003);
		try {
			Is = assetManager.open("button_facebook.png", AssetManager.ACCESS_BUFFER); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		facebookButton .setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
		lm_d = 3;
		lm = (int) (lm_d * density + 0.5f);

		RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(widthInPix, heightInPix);
		param5.addRule(RelativeLayout.RIGHT_OF, TwitterButton.getId());
		param5.setMargins(lm, tm, 0, 0 );

		Bottom_View.addView(facebookButton , param5);
		
		
		//Clog버튼 추가
		ImageButton clogButton = new ImageButton(this);

		clogButton.setId(1004);
		try {
			Is = assetManager.open("button_clog.png", AssetManager.ACCESS_BUFFER); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		clogButton .setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
		lm_d = 3;
		lm = (int) (lm_d * density + 0.5f);

		RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(widthInPix, heightInPix);
		param6.addRule(RelativeLayout.RIGHT_OF, facebookButton.getId());
		param6.setMargins(lm, tm, 0, 0 );
						
		Bottom_View.addView(clogButton , param6);
		
		//미투데이 버튼 추가
		ImageButton metodayButton = new ImageButton(this);

		metodayButton.setId(1005);
		try {
			Is = assetManager.open("button_metoday.png", AssetManager.ACCESS_BUFFER); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		metodayButton .setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
		
		lm_d = 3;
		lm = (int) (lm_d * density + 0.5f);

		RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(widthInPix, heightInPix);
		param7.addRule(RelativeLayout.RIGHT_OF, clogButton.getId());
		param7.setMargins(lm, tm, 0, 0 );
		Bottom_View.addView(metodayButton , param7);
		

		ImageButton yozmButton = new ImageButton(this);
		yozmButton.setId(1006);
		try {
			Is = assetManager.open("button_yozm.png", AssetManager.ACCESS_BUFFER); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		yozmButton.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
		lm_d = 3;
		lm = (int) (lm_d * density + 0.5f);

		RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams(widthInPix, heightInPix);
		param8.addRule(RelativeLayout.RIGHT_OF, metodayButton.getId());
		param8.setMargins(lm, tm, 0, 0 );

		Bottom_View.addView(yozmButton, param8);		

		// 버튼 기능 부여 집에 가기.
		
		homeButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				goAdPage();
				count = 0;
				isAdPage = true;
			}
		});	
		// 버튼 기능 부여 종료
		exitButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});	

		//버튼 기능 부여 SMS 
		smsButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps in the pressed image on ACTION_DOWN and restores the normal image on
				// ACTION_UP, giving the image button pressed feedback.
				switch(event.getAction()){
				//누를 때 이벤트 처리
				case MotionEvent.ACTION_DOWN:
					try {
						Is = assetManager.open("button_sms_pressed.png", AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
					//땔 때 이벤트 처리
				case MotionEvent.ACTION_UP:
					try {
						Is = assetManager.open("button_sms.png", AssetManager.ACCESS_BUFFER); 
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
	
				}
				// Acts only on ACTION_UP; returning false leaves the event unconsumed for the
				// view.
				if(event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// Marks the user as off the ad page with no counted navigations, so the next Back
				// returns straight to the ad page.
				count = 0;
				isAdPage = false;
				// the text is fetched off the UI thread and handed on back on it
				new AsyncTask<Void, Void, String[]>() {
					@Override
					protected String[] doInBackground(Void... params) {
						// Stays null unless the server returns a non-empty "textList" array, which
						// onPostExecute treats as a failure.
						String[] textList = null;
						try {
							org.apache.http.client.methods.HttpGet request;
							URI address = null;
							// Bad characters in the ad id or app key raise URISyntaxException,
							// which is caught below and leaves the result null.
							address = new URI("http://www.adhost.example/scrap/sms@" + mAdId + "&appKey=" + mAppKey);
							HttpClient client = new DefaultHttpClient();
							request = new HttpGet(address);
							request.addHeader("Accept-Encoding", "gzip");
					        request.addHeader("Accept-Charset", "UTF-8");
					        HttpResponse response = client.execute(request);
					        HttpEntity entity = response.getEntity();
					        InputStream is = entity.getContent();

					        Header contentEncoding = response.getEntity().getContentEncoding();
			        
					        // Wraps the stream in GZIPInputStream only when the response says
					        // gzip, since the request only offers gzip and the server may not use
					        // it.
					        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
								is = new GZIPInputStream(is);
							}
					        StringBuilder sb = new StringBuilder();
			                    
					        BufferedReader br = new BufferedReader(
					                new InputStreamReader(is, "utf-8"));
					        // Lines are joined without separators; this still parses as JSON
					        // because line breaks in JSON are only whitespace.
					        String line = br.readLine();
					        while(line != null){
					            sb.append(line);
					            line = br.readLine();
					        }
					        br.close();
					        // Shuts the client down once the body has been read; each tap builds a
					        // new DefaultHttpClient.
					        client.getConnectionManager().shutdown();
					        JSONObject jsonObj = new JSONObject(sb.toString());
					        JSONArray adJsonArray = jsonObj.getJSONArray("textList");
		            
					        if(adJsonArray.length() > 0) {
					        	textList = new String[adJsonArray.length()];
					        }
			        
					        // Each element must be an object with a "text" string; a missing key
					        // throws and is logged by the general catch.
					        for(int i=0; i < adJsonArray.length(); i++) {
					        	JSONObject object = adJsonArray.getJSONObject(i);
			        	
					        	textList[i] = object.getString("text");
					        }					
						} catch (URISyntaxException e) {
							e.printStackTrace();
						} catch (Exception e) {
					        Log.e("DayTrader", "Exception getting JSON data", e);
			        
					    }
						// Any network, gzip or JSON failure ends here with null, which
						// onPostExecute reports as a network problem.
						return textList;
					}

					@Override
					protected void onPostExecute(String[] textList) {
						// The null check comes first, so textList[0] is read only when the array
						// has at least one entry; only the first text is shared.
						if(textList == null || textList[0].length() == 0) {
							Toast.makeText(context, "네트워크 상태가 좋지 않습니다.", Toast.LENGTH_SHORT).show();
						} else {
							String Message = textList[0];
							String appPackageId = "com.garridor.sdk";
							String referenceURLString = "With AdHost?";  // 참조 URL
							String appVersion = "1.0"; // 앱 버전
					
							KakaoLink kakaolink = null;
							try {
								// Builds the share intent from the first text; an unsupported
								// encoding is only logged, and no message is shown.
								kakaolink = new KakaoLink(context, referenceURLString, appPackageId, appVersion, Message, "UTF-8");
								// When KakaoTalk is missing, a toast says so instead of starting
								// the intent.
								if(kakaolink.isAvailable()) {
									startActivity(kakaolink.getIntent());
								} else {
									Toast.makeText(context, "카카오톡이 설치되어있지 않습니다.", Toast.LENGTH_SHORT).show();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();

				return false;
			}
	    	
	    });	
		
		//버튼 기능 부여 트위터
		TwitterButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The Twitter button follows the same pressed/normal image swap as the SMS button.
				switch(event.getAction()){
				//누를 때 이벤트 처리
				case MotionEvent.ACTION_DOWN:
					try {
						Is = assetManager.open("button_twitter_pressed.png", AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
					//땔 때 이벤트 처리
				case MotionEvent.ACTION_UP:
					try {
						Is = assetManager.open("button_twitter.png", AssetManager.ACCESS_BUFFER); 
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
	
				}
				if(event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				count = 0;
				isAdPage = false;
				// Loads the share page into the WebView itself; with isAdPage false, later link
				// taps raise count so Back can retrace them.
				mWebView.loadUrl("http://www.adhost.example/scrap/twitter@" + mAdId + "&appKey=" + mAppKey);
				return false;
			}
	    	
	    });	
		
		//버튼 기능 부여 페이스북
		facebookButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The Facebook button uses the same pressed-image pattern and then loads its share
				// page in the WebView.
				switch(event.getAction()){
				//누를 때 이벤트 처리
				case MotionEvent.ACTION_DOWN:
					try {
						Is = assetManager.open("button_facebook_pressed.png", AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
					//땔 때 이벤트 처리
				case MotionEvent.ACTION_UP:
					try {
						Is = assetManager.open("button_facebook.png", AssetManager.ACCESS_BUFFER); 
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
	
				}
				if(event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				count = 0;
				isAdPage = false;
				// The path segment after "scrap/" selects the share target; the ad id and app key
				// follow as in the other share URLs.
				mWebView.loadUrl("http://www.adhost.example/scrap/facebook@" + mAdId + "&appKey=" + mAppKey);
				return false;
			}
	    	
	    });	
		
	
		//버튼 기능 부여 Clog
		clogButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The Clog button follows the same press feedback pattern.
				switch(event.getAction()){
				//누를 때 이벤트 처리
				case MotionEvent.ACTION_DOWN:
					try {
						Is = assetManager.open("button_clog_pressed.png", AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
					//땔 때 이벤트 처리
				case MotionEvent.ACTION_UP:
					try {
						Is = assetManager.open("button_clog.png", AssetManager.ACCESS_BUFFER); 
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
	
				}
				if(event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				count = 0;
				isAdPage = false;
				// Same flow as the other WebView share buttons, using the "clog" segment.
				mWebView.loadUrl("http://www.adhost.example/scrap/clog@" + mAdId + "&appKey=" + mAppKey);
				return false;
			}
	    	
	    });	
		
		
		//버튼 기능 부여 Metoday
		metodayButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The Metoday button uses the same press feedback pattern.
				switch(event.getAction()){
				//누를 때 이벤트 처리
				case MotionEvent.ACTION_DOWN:
					try {
						Is = assetManager.open("button_metoday_pressed.png", AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
					//땔 때 이벤트 처리
				case MotionEvent.ACTION_UP:
					try {
						Is = assetManager.open("button_metoday.png", AssetManager.ACCESS_BUFFER); 
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
	
				}
				if(event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				count = 0;
				isAdPage = false;
				// This URL uses the segment "me2day", not the button's name.
				mWebView.loadUrl("http://www.adhost.example/scrap/me2day@" + mAdId + "&appKey=" + mAppKey);
				return false;
			}
	    	
	    });	
		
		
		//버튼 기능 부여 Yozm
		yozmButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The Yozm button uses the same press feedback pattern.
				switch(event.getAction()){
				//누를 때 이벤트 처리
				case MotionEvent.ACTION_DOWN:
					try {
						Is = assetManager.open("button_yozm_pressed.png", AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					} 
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
					//땔 때 이벤트 처리
				case MotionEvent.ACTION_UP:
					try {
						Is = assetManager.open("button_yozm.png", AssetManager.ACCESS_BUFFER); 
					} catch (IOException e) {
						e.printStackTrace();
					}  
					v.setBackgroundDrawable( Drawable.createFromStream ( Is , "src" ));
					break;
	
				}
				if(event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				count = 0;
				isAdPage = false;
				// Last share target; as with the others, count restarts at 0 for this page.
				mWebView.loadUrl("http://www.adhost.example/scrap/yozm@" + mAdId + "&appKey=" + mAppKey);
				return false;
			}
	    	
	    });
		
		//웹뷰의 progressbar
		mProgressBar = new ProgressBar(AdPageActivity.this,null,android.R.attr.progressBarStyleHorizontal);
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view,int newProgress){
				mProgressBar.setProgress(newProgress);
			}
		});	
		// Installs the fully built view tree at the end of onCreate.
		setContentView(main_View, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	/**
	 * True while the user is on the ad page; Back then asks before closing instead of moving
	 * through history.
	 */
	boolean isAdPage = true;
	/**
	 * Counts link navigations made inside the WebView since leaving the ad page; onKeyDown lowers
	 * it for each step back.
	 */
	int count = 0;	
	void goAdPage() {
		if(mWebView.canGoBack()) {
			// Steps back by the current history index to reach the first entry: at index 3,
			// goBackOrForward(-3) returns to index 0.
			mWebView.goBackOrForward(-mWebView.copyBackForwardList().getCurrentIndex());
		}
		isAdPage = true;
		count = 1;
	}
	
	
	/**
	 * Builds the ad page URL: base "B", ad id "42", model "AB 12" and key "K" give
	 * "B/adPage@42&model=AB_12&appKey=K".
	 */
	String makeAdPageUrl(String adId) {
		StringBuilder sb = new StringBuilder(mBaseUrl);
		sb.append("/adPage");
		sb.append("@");
		sb.append(adId);
		sb.append("&model=");
		// Spaces in the device model become underscores so that the model fits into the URL as a
		// single token.
		String model = Build.MODEL.replace(" ", "_");
		sb.append(model);
		sb.append("&appKey=");
		sb.append(mAppKey);
		
		return sb.toString();
	}
	
	private class MyWebClient extends WebViewClient {
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			// Any load error replaces the page with the bundled failed.html asset.
			view.loadUrl("file:///android_asset/failed.html");
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean retVal = false;		
			// Counts every link the WebView offers while off the ad page, whether it loads in the
			// WebView or goes to another app.
			if(!isAdPage) {
				count++;
			}		
			Log.d("cnt", url);
			if(url.startsWith("http://")) {
				
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// EXTRA_APPLICATION_ID lets a browser reuse one window for links coming from this
				// app.
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
				
				// tel: links open the dialer with the number filled in and do not place the call.
				if(url.startsWith("tel:")) {
					Intent dialIntent = new Intent(Intent.ACTION_DIAL);
			        dialIntent.setData(Uri.parse(url));
			        startActivity(dialIntent);
			        retVal = true;
				} else if(url.startsWith("sms:")) {
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));				
					startActivity(smsIntent);
			        retVal = true;
				} else if(url.startsWith("mailto:")) {
					Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(mailIntent);
			        retVal = true;
				} else {
					// If no activity can handle the URL, retVal stays false and the WebView tries
					// to load the URL itself.
					try {
						startActivity(intent);				
						retVal = true;
					}
					catch(ActivityNotFoundException ex){
						
					}
				}	
			}
			return retVal;

		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgressBar.setVisibility(View.VISIBLE);
			// Opens a dialog only when none is showing, so redirects do not stack dialogs; the
			// dialog is cancelable, with this activity as its cancel listener.
			if ( mProgressDialog == null || mProgressDialog.isShowing() == false ) {
				mProgressDialog = ProgressDialog.show(AdPageActivity.this, "", "Loading", true, true, AdPageActivity.this);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressBar.setVisibility(View.GONE);
			// Clearing the reference lets the next onPageStarted create a new dialog.
			if ( mProgressDialog != null ) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
		
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		// Called when the user cancels the loading dialog; it stops the page that is loading.
		mWebView.stopLoading();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a share page with count 2 goes back twice in WebView history, the third press
		// returns to the ad page, and a press on the ad page asks before closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			if(!isAdPage && count == 0) {
				goAdPage();
			} else if(!isAdPage && count > 0) {
				mWebView.goBack();
				count--;
			} else if(isAdPage){
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle("종료").setMessage("애드페이지 종료")	
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						//WebView 종료
						mWebView.destroy();
						// The confirm button destroys the WebView before finishing the activity.
						finish();
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		
			}
			// Back is always consumed here, so the activity never closes through the default Back
			// behaviour.
			return true;
		}
		// Other keys keep the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
}
