/*
 * A ListView meant to sit inside a ScrollView: it measures itself to the full height of all its
 * rows, and on sideways drags it stops the parent ScrollView from taking the touch stream. Every
 * touch goes to a GestureDetector first and then to normal ListView handling. The detector's
 * onScroll compares the two drag axes and calls setParentScrollAble(false) when the horizontal one
 * wins. The parent is known only after setSvParent is called; until then the request is skipped.
 */
package com.galbedex.sm.ui.util.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 内部滑动的listview 在其父容器是scrolliview的情况下处理listview的内部滑动冲突。
 *
 */
public class InnerScrollListView extends ListView{
	/**
	 * Set only through setSvParent; while null, setParentScrollAble does nothing.
	 */
	private ScrollView parentScrollView;
	private GestureDetector mgGestureDetector;
	/**
	 * A tie counts as vertical: dx=3, dy=3 returns true and leaves the parent alone, while dx=10,
	 * dy=2 blocks parent interception. onTouchEvent ignores the returned value.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
			
             @Override
             public boolean onScroll(MotionEvent e1, MotionEvent e2,
                     float distanceX, float distanceY) {
            	 boolean result=false;
            	if(Math.abs(distanceY)>=Math.abs(distanceX)){
            		result=true;
            	}else{//横向滑动时不让父容器拦截触摸事件
            		setParentScrollAble(false);
            	}
            	 return result;
              
             }
	};
	
     public InnerScrollListView(Context context, AttributeSet attrs,
             int defStyle) {
             super(context, attrs, defStyle);
             mgGestureDetector = new GestureDetector(context,this.gestureListener);
     }

     public InnerScrollListView(Context context, AttributeSet attrs) {
             super(context, attrs);
             mgGestureDetector = new GestureDetector(context,this.gestureListener);
     }

     public InnerScrollListView(Context context) {
             super(context);
             mgGestureDetector = new GestureDetector(context,this.gestureListener);
     }

     /**
      * Measure the view and its content to determine the measured width and the
      * measured height.
      * */
     @Override
     public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	          // MeasureSpec keeps the mode in the top two bits, so MAX_VALUE>>2 is the largest
	          // size that fits. AT_MOST with that size lets ListView measure every row, so inside
	          // a ScrollView the list grows to its full content height instead of about one row.
	          int expandSpec = MeasureSpec.makeMeasureSpec(
	                  Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	          super.onMeasure(widthMeasureSpec, expandSpec);
	
     }

     /**
      * This method is used to pass the touch screen motion event to the target
      * view.
      * */
     @Override
     public boolean onTouchEvent(MotionEvent motionEvent) {
             // The detector sees each event first so onScroll can act; super still does the
             // scrolling and clicks.
             mgGestureDetector.onTouchEvent(motionEvent);
             return super.onTouchEvent(motionEvent);
     }
     
     private void setParentScrollAble(boolean flag){
 		if(parentScrollView!=null){
 			 // flag false becomes disallow true, so the parent ScrollView stops intercepting this
 			 // gesture.
 			 parentScrollView.requestDisallowInterceptTouchEvent(!flag);
 		}
 	}
     public void setSvParent(ScrollView svPare){
    	 parentScrollView=svPare;
     }
}
