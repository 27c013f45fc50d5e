/*
 * A PopupWindow subclass whose constructor takes a context but does no setup.
 */
package com.belsanor.netease.widget;

import android.content.Context;
import android.widget.PopupWindow;

public class RightMorePopupWindow extends PopupWindow{
    
    public RightMorePopupWindow(Context context) {
    }

    
}
