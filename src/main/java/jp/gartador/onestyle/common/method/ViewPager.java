/*
 * ViewPager subclass with only a Context constructor, so it is created in code.
 */
package jp.gartador.onestyle.common.method;

import android.content.Context;

/**
 * アプリ共通のViewPager.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }
}
