/*
 * Caches the display's pixel width and height for percentage-based sizing. initial must run before
 * the percent methods, which return 0 until then.
 */
package com.ixvetec.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenHelper {

    private static DisplayMetrics displayMetrics;
    private static int width, height;



    public static void initial(Context context){
        displayMetrics = context.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    public static int  percentWidth(int percent){
         // Integer math truncates, e.g. a width of 1080 at 33% gives 35640/100 = 356.
         return (width*percent)/100;
    }

    public static int  percentHeight(int percent){
        return (height*percent)/100;
    }
}
