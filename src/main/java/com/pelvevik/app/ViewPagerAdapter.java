/*
 * Pager adapter over a fixed list of page views. Each page object is the view itself, added to the
 * pager on instantiation and removed by position on destroy.
 */
package com.pelvevik.app;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter{

	
	private ArrayList<View> views;//界面列表
	public ViewPagerAdapter(ArrayList<View> views){
		this.views = views;
	}
	
	/**
	 * 获得当前界面数
	 */
	@Override
	public int getCount() {
		// A null list counts as zero pages.
		if (views != null)
			return views.size();
		return 0;
	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check works because instantiateItem returns the page view as its own key.
		return  (view == object);
	}
	
	
	/**
	 * 销毁position位置的界面
	 */
	@Override  
    public void destroyItem(View container, int position, Object object) {  
        ((ViewPager) container).removeView((View)views.get(position));  
    }  
      
    @Override //这个方法用来实例化页卡 
    public Object instantiateItem(View container, int position) {  
        ((ViewPager)container).addView((View)views.get(position),0);  
        return views.get(position);  
    } 

}
