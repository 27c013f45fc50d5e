/*
 * Callback for a view click that also passes along a data string.
 */
package com.belsanor.netease.widget;

import android.view.View;

public interface SlidingItemOnClickListener {
    public void onClick(View v, String data);
}
