package com.telredex.app.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Six-page image tutorial. Only the home button on the last page records that it was seen.
 */
public class TutorialActivity extends Activity {
	
	/**
	 * Any code that checks whether the tutorial is done must read this preference file and key.
	 */
	public final static String PREF_NAME = "locker_setting";
	public final static String PREF_KEY_TUTORIAL = "tutorial_locker";
	
	
	private ViewPager mPager;
	private int mCurrentPage = 0;
	private ImageView mBtnPrev, mBtnNext, mBtnHome;
	
	private View.OnClickListener mPagerPrevListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Page 0 is the first page, so there is nothing before it.
			if(mCurrentPage == 0) return; 
			mCurrentPage--;
			mPager.setCurrentItem(mCurrentPage);				
		}
		
	};
	
	private View.OnClickListener mPagerNextListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// mCurrentPage is synced again from onPageSelected whenever the pager actually changes
			// page.
			if(mCurrentPage > 5) return;
			mCurrentPage++;
			mPager.setCurrentItem(mCurrentPage);				
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		mBtnPrev = (ImageView)findViewById(R.id.btn_prev);
		mBtnPrev.setOnClickListener(mPagerPrevListener);
		// Hidden only at start. Once any page is selected it stays visible, and its listener
		// ignores clicks at page 0.
		mBtnPrev.setVisibility(View.INVISIBLE);

		mBtnNext = (ImageView)findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(mPagerNextListener);
		
		mBtnHome = (ImageView)findViewById(R.id.btn_home);
		// GONE at start. After that, onPageSelected toggles it between VISIBLE and INVISIBLE.
		mBtnHome.setVisibility(View.GONE);
		mBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean(PREF_KEY_TUTORIAL, true);
				// commit() writes synchronously, so the flag is stored before finish() closes the
				// screen.
				edit.commit();
				finish();
			}
		});
		
		mPager = (ViewPager)findViewById(R.id.pager);
		// The adapter only uses the context to get a LayoutInflater.
		mPager.setAdapter(new ImagePagerAdapter(getApplicationContext()));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				mCurrentPage = page;
				// 5 is the last index for getCount() of 6. Only there is Next hidden and Home
				// shown.
				if(mCurrentPage == 5){
					mBtnPrev.setVisibility(View.VISIBLE);
					mBtnNext.setVisibility(View.INVISIBLE);
					mBtnHome.setVisibility(View.VISIBLE);
				}else{
					mBtnPrev.setVisibility(View.VISIBLE);
					mBtnNext.setVisibility(View.VISIBLE);
					mBtnHome.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	
	private class ImagePagerAdapter extends PagerAdapter{
		private LayoutInflater inflater;
		
		public ImagePagerAdapter(Context context){
			inflater = LayoutInflater.from(context);						
		}
		
	    /**
	     * Create the page for the given position.  The adapter is responsible
	     * for adding the view to the container given here, although it only
	     * must ensure this is done by the time it returns from
	     * {@link #finishUpdate}.
	     *
	     * @param view The containing View in which the page will be shown.
	     * @param position The page position to be instantiated.
	     * @return Returns an Object representing the new page.  This does not
	     * need to be a View, but can be some other container of the page.
	     */
		 @Override
		 public Object instantiateItem(View view, int position) {
			 // Inflated without a parent. The page is added to the pager by hand below.
			 View imageLayout = inflater.inflate(R.layout.tutorial_layout, null);
			 
			 // Positions 0 to 4 get r01 to r05. Every other position gets r06.
			 if(position == 0){
				 ((ImageView)imageLayout.findViewById(R.id.img_tutorial)).setImageResource(R.drawable.r01);
			 }else if(position == 1){
				 ((ImageView)imageLayout.findViewById(R.id.img_tutorial)).setImageResource(R.drawable.r02);
			 }else if(position == 2){
				 ((ImageView)imageLayout.findViewById(R.id.img_tutorial)).setImageResource(R.drawable.r03);
			 }else if(position == 3){
				 ((ImageView)imageLayout.findViewById(R.id.img_tutorial)).setImageResource(R.drawable.r04);
			 }else if(position == 4){
				 ((ImageView)imageLayout.findViewById(R.id.img_tutorial)).setImageResource(R.drawable.r05);
			 }else{
				 ((ImageView)imageLayout.findViewById(R.id.img_tutorial)).setImageResource(R.drawable.r06);
			 }
			 
			 ((ViewPager)view).addView(imageLayout , 0);
			 // The view itself is the key, which is what the identity check in isViewFromObject
			 // relies on.
			 return imageLayout;
		 }
		
			/**
		     * Remove a page for the given position.  The adapter is responsible
		     * for removing the view from its container, although it only must ensure
		     * this is done by the time it returns from {@link #finishUpdate}.
		     *
		     * @param container The containing View from which the page will be removed.
		     * @param position The page position to be removed.
		     * @param object The same object that was returned by
		     * {@link #instantiateItem(View, int)}.
		     */
		 @Override
		 public void destroyItem(View container, int position, Object object) {
			 ((ViewPager)container).removeView((View)object);		 
		 }
		
		/**
	     * Return the number of views available.
	     */
		 @Override
		 public int getCount() {
			 // Must agree with the last index 5 in onPageSelected and with the six image branches.
			 return 6;
		 }
		
		/**
	     * Determines whether a page View is associated with a specific key object
	     * as returned by {@link #instantiateItem(View, int)}. This method is
	     * required for a PagerAdapter to function properly.
	     *
	     * @param view Page View to check for association with <code>object</code>
	     * @param object Object to check for association with <code>view</code>
	     * @return true if <code>view</code> is associated with the key object <code>object</code>
	     */
		 @Override
		 public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself.
			return view == object;
		 }
	}
}
