/*
 * Applies one fixed typeface to the paint both when its text is measured and when it is drawn, so
 * widths agree with what is painted; the family name only goes to TypefaceSpan's constructor.
 */
package lanvitra.mobi.ringingflashlight2.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Measures and draws its text in the given typeface.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(newType);
    }
}
