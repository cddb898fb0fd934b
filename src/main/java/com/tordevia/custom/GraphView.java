/*
 * Custom View that draws a line chart of float values against dates. Callers must set the public
 * fields startValue, endValue, startDate, endDate, values and allDate before the first measure.
 * onMeasure turns them into padding, grid steps, axis labels and pixel coordinates, and onDraw
 * only paints what onMeasure cached. The number of grid intervals depends on whether Utility
 * reports a tablet.
 */
package com.tordevia.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GraphView extends View{

	private int xAxisLength;
	private int yAxisLength;
    private Paint paintText;
    private Paint paintLine;
    private Paint paintPoint;

	private int xSteps;
	private int ySteps;

	private int hPadding;
	private int vPadding;
	private int xMarginText;
	private int yMarginText;

	/**
	 * These are read in onMeasure. endDate and startDate must be non-null before layout, because
	 * their getTime is called there.
	 */
	public float startValue;
	public float endValue;
	public float rangeStepValue;
	public float rangeValue;

	public Date startDate;
	public Date endDate;
	private long rangeDate;
	private long rangeStepDate;	

	private int nXAxis;
	private int nYAxis;
	private String[] days;
	private String[] hours;
	/**
	 * allX takes its length from allDate and allY from values. onDraw indexes allY by allX's
	 * length, so values needs at least as many entries as allDate.
	 */
	public Float[] values;
	public Date[] allDate;
	
	private int[] allX;
	private int[] allY;
	
	private Context context;

    public GraphView(Context context) {
        super(context);
        this.context = context;
        paintText = new Paint();
    	paintText.setColor(Color.BLACK);
    	paintText.setFlags(Paint.ANTI_ALIAS_FLAG);

        paintLine = new Paint();
    	paintLine.setColor(Color.rgb(100, 200, 50));
    	paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);   	
    	
        paintPoint = new Paint();
    	paintPoint.setColor(Color.GRAY);
    	paintPoint.setFlags(Paint.ANTI_ALIAS_FLAG);    
    	
	    // A tablet gets 7 date intervals and 5 value intervals, a phone 3 and 4. The label arrays
	    // hold one extra entry for the closing grid line.
	    if (Utility.isTablet(context)) {
	    	nXAxis = 7;
	    	nYAxis = 5;					
	    }else{
	    	nXAxis = 3;
	    	nYAxis = 4;	
	    }
	    days = new String[nXAxis+1];
	    hours = new String[nXAxis+1];
    }
	
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

	    if (Utility.isTablet(context)) {
	    	// width/100 is integer division done first. For example, width 1000 gives xMarginText
	    	// 30, yMarginText (int)(10*0.3) = 3, and padding 80.
	    	xMarginText =  (width/100)*3;
	    	yMarginText =  (int) ((width/100)*0.3);
	    	hPadding = (width/100)*8;
	    	vPadding = (width/100)*8;					
	    }else{
	    	// On phones the margins scale with height, not width. For example, height 400 and
	    	// width 300 give hPadding and vPadding of 4*18 = 72 and text size 9.
	    	if (width < 480){
				xMarginText =  (height/100)*7;
				yMarginText =  (height/100)*2;
				hPadding = (height/100)*18;
				vPadding = (height/100)*18;		
		    	paintText.setTextSize(9);
	    	}else  if (width >= 480){
				xMarginText =  (height/100)*4;
				yMarginText =  (height/100)*1;
				hPadding = (height/100)*12;
				vPadding = (height/100)*12;	
		    	paintText.setTextSize(14);
	    	}

	    }
        xAxisLength = width-(hPadding*2);
        yAxisLength = height-(vPadding*2);
        
        // Integer division, so any leftover pixels sit past the last grid line. For example,
        // xAxisLength 601 with 3 intervals gives a step of 200.
        xSteps = xAxisLength / nXAxis;
        ySteps = yAxisLength / nYAxis;

        rangeStepValue =  (endValue-startValue) / nYAxis;
        rangeValue =  (endValue-startValue); 
        rangeDate =  (endDate.getTime()-startDate.getTime()); 
        // Each label step adds 1 ms to the even split. For example, a 9,000 ms range over 3
        // intervals gives 3,001 ms.
        rangeStepDate =  (endDate.getTime()-startDate.getTime()) / nXAxis  + 1; 
         
        // This order matters. getDays and getHours need rangeStepDate, and the coordinate methods
        // need the axis lengths and ranges computed above.
        allY = getAllYByValue(values);
        days = getDays();
        hours = getHours();
        allX = getAllXByDate(allDate);
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
		int i;

	    // Index 0 is the y-axis, drawn at stroke width 3. The others are thin vertical grid lines.
	    // Each one runs from the bottom of the plot up to vPadding/2, past the top horizontal
	    // line.
	    for (i=0; i<nXAxis+1; i++){
	        if (i==0) {
	        	paintText.setStrokeWidth(3);
	    	    canvas.drawLine(hPadding, getHeight()-vPadding,  hPadding ,vPadding/2, paintText );
	    	    // The date sits vPadding/2 above the bottom edge and the time vPadding/3 above it,
	    	    // so the time prints below the date.
	    	    canvas.drawText(days[i], hPadding-xMarginText , getHeight()-vPadding/2, paintText);
	    	    canvas.drawText(hours[i], hPadding-xMarginText , getHeight()-vPadding/3, paintText);
	        }else{
	        	paintText.setStrokeWidth(0);
	    	    canvas.drawLine(hPadding+xSteps*(i), getHeight()-vPadding,  hPadding+xSteps*(i) , vPadding/2, paintText);
	    	    canvas.drawText(days[i], hPadding+xSteps*(i) -xMarginText, getHeight()-vPadding/2, paintText);
	    	    canvas.drawText(hours[i], hPadding+xSteps*(i) -xMarginText, getHeight()-vPadding/3, paintText);
	        }	    	
	    }
	    
	    for (i=0; i<nYAxis+1; i++){
	        if (i==0) {
	        	paintText.setStrokeWidth(3);
	    	    canvas.drawLine(hPadding,   getHeight()-vPadding , getWidth()-hPadding/2 ,   getHeight()-vPadding, paintText );
	    	    
	    	    // Value labels use two decimals and are shifted left by twice xMarginText.
	    	    // yMarginText moves them down toward their line.
	    	    canvas.drawText(String.format("%.2f", startValue) ,hPadding-xMarginText*2 ,  getHeight()-vPadding+yMarginText  , paintText);
	        }else{
	        	paintText.setStrokeWidth(0);
	    	    canvas.drawLine(hPadding, getHeight()-vPadding-(ySteps*i) ,  getWidth()-hPadding/2 , getHeight()-vPadding-(ySteps*i) , paintText);
	    	    canvas.drawText(String.format("%.2f", startValue+(rangeStepValue*i)), hPadding-xMarginText*2 , getHeight()-vPadding-(ySteps*i)+yMarginText, paintText);
	        }
	    }
	    
        for (i=0; i<allX.length; i++){       

	    	// Points are half-transparent gray circles of radius 7. Each point is joined to the
	    	// next in array order, so the dates are not sorted.
	    	paintPoint.setAlpha(125);
            canvas.drawCircle( allX[i] , allY[i] , 7, paintPoint);	
            if (i<allX.length-1)    {
            	paintLine.setStrokeWidth(3);
            	canvas.drawLine( allX[i]    , allY[i] ,  allX[i+1]   ,  allY[i+1]   , paintLine);
            }	    
        }	
    }

	public String[] getDays(){
		String[] days = new String[nXAxis+1];
	    SimpleDateFormat dateFormat =  new SimpleDateFormat ("dd-MM-yyyy");
	    for (int i=0; i<days.length; i++){	
	    	if (i==0)   { 	    		  	      
	    		days[i] = dateFormat.format(startDate);
	    	}else{
			    Calendar calendar = Calendar.getInstance();
			    // Label i is startDate plus i steps. For example, with a 3,001 ms step, label 2 is
			    // start + 6,002 ms.
			    long millis = startDate.getTime() + rangeStepDate*i;
			    calendar.setTimeInMillis(millis);
	    		days[i] = dateFormat.format(calendar.getTime());  		
	    	}
	    }
		return days;
	}
	
	public String[] getHours(){
		String[] hours = new String[nXAxis+1];
	    SimpleDateFormat hourFormat =  new SimpleDateFormat ("HH:mm");
	    for (int i=0; i<hours.length; i++){	
	    	if (i==0)   { 	    		  	      
	    		hours[i] = hourFormat.format(startDate);
	    	}else{
			    Calendar calendar = Calendar.getInstance();
			    long millis = startDate.getTime() + rangeStepDate*i;
			    calendar.setTimeInMillis(millis);
	    		hours[i] = hourFormat.format(calendar.getTime());  		
	    	}
	    }
		return hours;
	}

	public int[] getAllXByDate(Date[] allDate){
		int[] allX = new int [allDate.length];
		for (int i=0; i<allX.length; i++){
			long rangeDateByStart = allDate[i].getTime()-startDate.getTime(); 
			
			// A date equal to startDate goes on the y-axis. Other dates go in proportion to the
			// date range. The product is a long, so it is computed before dividing. For example,
			// xAxisLength 600, a 10-day range and a point 5 days in give hPadding + 300.
			if (rangeDateByStart==0){
				allX[i] = hPadding;
			}else{
				allX[i] = (int) (xAxisLength*rangeDateByStart/rangeDate) ;
				allX[i] = hPadding+allX[i];
			}
		}
		return allX;
	}	
	
	public int[] getAllYByValue(Float[] values){
		int[] allY = new int [values.length];
		for (int i=0; i<allY.length; i++){
			float rangeValueByStart = values[i]-startValue; 
			
			// Screen y grows downward, so the offset is flipped from the bottom. For example,
			// yAxisLength 400, vPadding 50, range 10 and value start+5 give 400 - 200 + 50 = 250.
			// A value equal to startValue sits on the x-axis line.
			if (rangeValueByStart==0){
				allY[i] = yAxisLength+vPadding;
			}else{
				allY[i] = (int) (yAxisLength*rangeValueByStart/rangeValue) ;	
				allY[i] = yAxisLength - allY[i] + vPadding;				

			}
		}
		return allY;
	}	
		   
}
