/*
 * Draws one rectangle rotated about its own centre; value() stores the corners and angle and
 * redraws, while removeBorder() hides it by turning the shared paint transparent.
 */
package com.garralia.firetextphotoframe.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class LoveBorder1 extends View{
	Context ctx;
	Paint paint = new Paint();
	int x = 50,y = 50,w = 100,h = 100;
	float mAngle=50;
	
	public LoveBorder1(Context context) {
		super(context);
		ctx = context;
		 
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// radians to degrees
		float degree = 180*mAngle/3.141593F;
		
		// w and h are the right and bottom edges, so the pivot is the midpoint: (100+50)/2 = 75 by
		// integer division.
		float cx = (w + x) / 2;
		float cy = (h + y) / 2;
		
		// Translate, rotate, translate back turns the rectangle about its centre, not the canvas
		// origin.
		canvas.translate( cx, cy);     
		canvas.rotate(degree);     
		canvas.translate( -(cx), -(cy));
		
		canvas.drawRect(x, y, w, h, paint);
		
	}
	
	
	public void removeBorder() {
		paint.setColor(Color.TRANSPARENT);
		invalidate();		
	}
	
	
	public void value(int x1,int y1,int w1,int h1,float angle) {
		this.x = x1;
		this.y = y1;
		this.w = w1;
		this.h = h1;
		this.mAngle = angle;
		invalidate();
		
	}
	
}
