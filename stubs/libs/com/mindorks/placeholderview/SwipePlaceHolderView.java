/*
 * Stand-in for PlaceHolderView's SwipePlaceHolderView (com.mindorks.placeholderview), which no registry
 * serves: FlashCardsActivity only declares a field of this type, so the view itself is all there is.
 */
package com.mindorks.placeholderview;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipePlaceHolderView extends FrameLayout {

    /**
     * Lacks the library's attribute-set constructor, so no layout can inflate it.
     */
    public SwipePlaceHolderView(Context context) {
        super(context);
    }
}
