/*
 * A RelativeLayout with rounded corners, the radius read from the roundedCornerRadius XML
 * attribute. At construction, a plain color background is swapped for a GradientDrawable of the
 * same color with rounded corners, and onDraw clips the layout's own drawing to a rounded
 * rectangle of the same radius.
 */
package com.evnevo.cdc.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evnevo.cdc.R;

public class RoundedCornerLayout extends RelativeLayout {
    private static final String TAG = "RoundedCornerLayout";
    private static final float CORNER_RADIUS = 40.0f;

    /**
     * Stays 0 unless the attribute is set in "dip" form, in which case both the background corners
     * and the clip in onDraw use it.
     */
    private float cornerRadiusPx = 0.0f;
    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.RoundedCornerLayout, defStyle, 0);
        GradientDrawable gd;
        // Read as a string so the unit suffix can be checked; a missing attribute gives null and
        // leaves the layout square.
        String cornorStr=typedArray.getString(R.styleable.RoundedCornerLayout_roundedCornerRadius);
        if(cornorStr != null && !cornorStr.isEmpty())
        {
            if(cornorStr.endsWith("dip"))
            {
                // Only the "dip" form is parsed. For example "12dip" keeps the text before "dip",
                // "12", parses it as 12.0 and converts it through Utils.DpToPixel. Any other
                // suffix is ignored, and text before "dip" that is not a number throws
                // NumberFormatException.
                this.cornerRadiusPx= Utils.DpToPixel(Float.parseFloat(cornorStr.substring(0,cornorStr.indexOf("dip"))));

                // The super constructor has already applied android:background, so this sees the
                // XML color. Only a ColorDrawable is replaced, because its color can be copied;
                // other drawables keep square corners.
                Drawable background=this.getBackground();
                if(background instanceof ColorDrawable)
                {
                    gd= new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setCornerRadii(new float[]{
                            cornerRadiusPx,cornerRadiusPx,
                            cornerRadiusPx,cornerRadiusPx,
                            cornerRadiusPx,cornerRadiusPx,
                            cornerRadiusPx,cornerRadiusPx
                    });
                    gd.setColor(((ColorDrawable)background).getColor());
                    setBackground(gd);
                }
            }
        }
        typedArray.recycle();
        // A ViewGroup skips onDraw by default, so this is needed for the clip in onDraw to run.
        setWillNotDraw(false);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 创建圆角矩形区域
        Path path = new Path();
        // The clip covers the current clip bounds with both corner radii equal to cornerRadiusPx;
        // at 0 it is a plain rectangle.
        path.addRoundRect(new RectF(canvas.getClipBounds()), cornerRadiusPx, cornerRadiusPx, Path.Direction.CW);

        // 设置剪切区域
        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
