/*
 * Runs a flash-card screen for stepping through kanji entries held in three parallel string arrays
 * (the character, its meaning and its reading), all indexed by m_cnt_hanja. Each entry gets a
 * fresh MyView that draws the character large in grey with the meaning and reading above it, and
 * records finger strokes onto its own bitmap. The buttons and spinner only change the shared index
 * or the text flag and then call reset(), which throws away the old view and its strokes. onCreate
 * loads the arrays before anything reads them, then runs the update check and the ad setup.
 */
package com.elranor.CharacterClassicJLPT5;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.garridor.sdk.SWA_AdDevInfo;
import com.garridor.sdk.SWA_AdView;
import com.garridor.sdk.SWA_Listener;

import java.io.IOException;
import java.util.Random;

public class CharacterClassic extends GraphicsActivity  implements	SWA_Listener  {
	private MyView mv;
	private Paint  mPaint;
	private MaskFilter  mEmboss;
	private MaskFilter  mBlur;
	Context mContext;
	private Spinner spinner_list; 

	private String[] m_arr_hanmean;
	private String[] m_arr_hanja;
	private String[] m_arr_read;
	/**
	 * Read by MyView.onDraw and toggled by btn_9; the meaning line and strokes are drawn either
	 * way.
	 */
	private boolean b_showtext = true; 

	private static final String MIME_PNG  = "image/png";
	
	private static Random  rand  = new Random();

	// 숫자 카운팅 변수.
	private int m_cnt_hanja = 0;

	SWA_AdDevInfo adInfo; 
	SWA_AdView adView1;
	AssetManager assetManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 문자열 배열을 읽음.
		m_arr_hanmean = getResources().getStringArray(R.array.m_arr_hanmean);
		m_arr_hanja = getResources().getStringArray(R.array.m_arr_hanja);
		m_arr_read = getResources().getStringArray(R.array.m_arr_read);
		
		// 업데이트 확인.
		checkupdate();
		
		GarriDor_init();

		// Stroke paint shared by MyView: drawPath uses it for both the live path and the committed
		// strokes.
		mPaint  = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xbbff0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(20);

		mEmboss  = new EmbossMaskFilter(new float[] { 1, 1, 1 },
				0.4f, 6, 3.5f);

		mBlur  = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

		// 버튼에 이벤트를 등록.
		setBtnEvent();
		reset();
	}

	/**
	 * Replaces the drawing view with a new one, so the strokes on the previous bitmap are dropped,
	 * and sets the title to the app name plus a 1-based position, e.g. index 0 of 80 entries gives
	 * "1/80".
	 */
	private void reset() {
		LinearLayout ll  = (LinearLayout) findViewById(R.id.main_img);
		ll.removeAllViews();
		mv = null;
		mv  = new MyView(this);
		ll.addView(mv);
		String strtitle = getResources().getString(R.string.app_name);
		strtitle += String.valueOf(m_cnt_hanja + 1) + "/" +String.valueOf(m_arr_hanja.length); 
		setTitle(strtitle);
	}
	

	public void colorChanged(int color) {
		mPaint.setColor(color);
	}

	public class MyView extends View {   
		private static final float  MINP  = 0.25f;
		private static final float  MAXP  = 0.75f;

		/**
		 * Holds finished strokes; recreated at the view's size on each size change, so earlier
		 * strokes do not carry over.
		 */
		private Bitmap mBitmap;
		private Bitmap mBitmap0;
		private Canvas  mCanvas;
		private Path  mPath  = new Path();
		private Paint  mBitmapPaint  = new Paint(Paint.DITHER_FLAG);

		public MyView (Context c) {
			super(c);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			mBitmap  = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			mCanvas  = new Canvas(mBitmap);
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override protected void onDraw(Canvas canvas) {
			int getw = getWidth();
			int geth = getHeight();
			int pointw = getw/2;
			// 한자 글자 크기 계산.
			String strhanja = m_arr_hanja[m_cnt_hanja];
			// Text size shrinks with the character count: a width of 720 gives 7, and a
			// one-character entry gives 7 × (10 − 1) × 4 = 252.
			int pointsize  = getw/100;
			pointsize *= (10-strhanja.length())*4;
			// The baseline is pushed down by 45% of the text size so the glyph sits roughly
			// centred vertically; with size 252 that is 113 px below the middle.
			int pointh = geth/2 + (int)(pointsize*0.45);
			Paint pnt_ko = new Paint();
			pnt_ko.setColor(0xffa8a8a8);
			pnt_ko.setTextSize(pointsize);
			pnt_ko.setTextAlign(Paint.Align.CENTER);  
			pnt_ko.setTypeface(Typeface.create((String)null, Typeface.BOLD));
			if( b_showtext ) {
				canvas.drawText(strhanja, pointw, pointh, pnt_ko);
			}
			// 뜻음 텍스트 입력.
			String strhanmean = "";
			strhanmean = m_arr_hanmean[m_cnt_hanja];
			strhanmean += " "+ m_arr_read[m_cnt_hanja];
			Paint pnt_kom = new Paint();
			pnt_kom.setColor(0xff333333);
			pnt_kom.setTextSize(50);
			pnt_kom.setTextAlign(Paint.Align.LEFT);  
			pnt_kom.setTypeface(Typeface.create((String)null, Typeface.BOLD));
			canvas.drawText(strhanmean, 10, 60, pnt_kom);
			
			// Committed strokes are drawn over the text, then the stroke still in progress on top
			// of them.
			canvas.drawBitmap( mBitmap, 0, 0, mBitmapPaint);
			canvas.drawPath( mPath, mPaint);
		}

		private float  mX, mY;
		private static final float  TOUCH_TOLERANCE  = 4;

		private void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX  = x;
			mY  = y;
		}

		/**
		 * Moves shorter than TOUCH_TOLERANCE on both axes are ignored and mX/mY stay put, so small
		 * moves add up until one passes 4 px. The curve ends at the midpoint, e.g. from (0,0) to
		 * (10,0) it bends through (0,0) and ends at (5,0), which smooths the line.
		 */
		private void touch_move(float x, float y) {
			float dx  = Math.abs(x - mX);
			float dy  = Math.abs(y - mY);

			if (dx  >= TOUCH_TOLERANCE ||  dy  >= TOUCH_TOLERANCE) {
				mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				mX  = x;
				mY  = y;
			}
		}

		/**
		 * Ends the stroke at the last accepted point, writes it into mBitmap through mCanvas, and
		 * clears the path so onDraw shows it only from the bitmap.
		 */
		private void touch_up() {
			mPath.lineTo(mX, mY);
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x  = event.getX();
			float y  = event.getY();

			switch (event.getAction()) {
			case  MotionEvent.ACTION_DOWN:

 				touch_start(x, y);
				invalidate();
				break;
			case  MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();

				break;
			case  MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
			}
			// Returning true keeps the MOVE and UP events coming after DOWN.
			return  true;
		}
	}

	private void setBtnEvent() {
		Button btn_7  = (Button) findViewById (R.id.btn_7);
		btn_7.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				reset_prev();
			}
		});

		Button btn_8  = (Button) findViewById (R.id.btn_8);
		btn_8.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				reset();
			}
		});
		Button btn_9  = (Button) findViewById (R.id.btn_9);
		btn_9.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				if(b_showtext)
				{
					b_showtext = false;
					mv.invalidate();
				}
				else
				{
					b_showtext = true;
					mv.invalidate();
				}
			}
		});
		Button btn_save  = (Button) findViewById (R.id.btn_save);
		btn_save.setOnClickListener (new View.OnClickListener() {
			public void onClick(View view) {
				reset_next();
			}
		});

		// 스피너를 설정.
		String[] temp_arr_spinner = new String[m_arr_hanja.length];
		for(int si = 0; si < m_arr_hanja.length; si++) {
			String strhanja = m_arr_hanja[si];
			String strhanmean = m_arr_hanmean[si];
			String strread = m_arr_read[si];
			String strentry = String.valueOf(si+1) + ". " + strread + " - " + strhanja + " [" + strhanmean +"]";
			temp_arr_spinner[si] = strentry; 
		}
		spinner_list = (Spinner)findViewById(R.id.spinner_list);
		ArrayAdapter<String> adapter_list = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, temp_arr_spinner);
		adapter_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_list.setAdapter(adapter_list);
		spinner_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
					// ArrayAdapter uses the position as the item id, so this is the chosen array
					// index.
					m_cnt_hanja = (int)id;
					reset();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 스피너를 눌러주는 버튼 추가.
		Button btn_6  = (Button) findViewById (R.id.btn_6);
		btn_6.setOnClickListener (new View.OnClickListener() {
			public void onClick(View view) {
				spinner_list.performClick();
			}
		});
	}

	private void reset_prev() {
		// Does nothing at the first entry, so the index never goes below zero.
		if(m_cnt_hanja!=0)  {
			m_cnt_hanja--;
			reset();
		}
	}

	private void reset_next() {
		// Does nothing at the last entry; the bound comes from the meaning array, which works only
		// because all three arrays have the same length.
		if(m_cnt_hanja!=m_arr_hanmean.length-1)  {
			m_cnt_hanja++;
			reset();
		}
	}
	
	/**
	 * Set by the first ad failure whose flag is false, so that failure is logged only once.
	 */
	boolean fail  = false; 
	void  GarriDor_init() {
		mContext  = this;
        adView1  = (SWA_AdView) findViewById(R.id.swa_ad);
        
        // SDK 초기화.
        adView1.initAdView( this, 0, 0, false);
        
        adView1.setAdListener( this );
		
		assetManager  = getResources().getAssets();
	
		// 현재 설정을 광고 뷰에 전달.
        Resources r = Resources.getSystem();
        Configuration config  =r.getConfiguration();
        adView1.onConfigurationChanged(config);
	}
	
	@Override
	public void SWA_onFailedToReceiveAd(boolean ad_comp) {
		if(fail == false && ad_comp!=true )
		{
			fail = true;
			Log.d("test", ""+ad_comp );
		}
	}

	@Override
	public void SWA_onReceiveAd() {
		Log.d("test", "OK");
		
	}
	
	// updatecheck 시작.
	private void checkupdate()
	{
		MyAutoUpdate myAutoUpdate = new MyAutoUpdate(this);
		try {
			myAutoUpdate.check();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
