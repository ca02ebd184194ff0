/*
 * Replaces one of Typeface's static font fields, chosen by name, with a typeface loaded from
 * assets, so code that reads that field afterwards gets the custom font. Any failure, such as a
 * missing asset or an unknown field name, is only logged.
 */
package com.evnevo.cdc.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontUtils {

    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The receiver is null because the target is a static field; naming an instance field
            // makes this throw, and the catch below logs it.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("TypefaceUtils", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }


}
