/*
 * Stand-in for the Android Support Library's android.support.v7.widget.Toolbar, which no registry
 * here serves. It is the platform's android.widget.Toolbar with the constructor that layout
 * inflation calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    /**
     * Sole constructor here; the library's Toolbar also has one taking only a Context.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
