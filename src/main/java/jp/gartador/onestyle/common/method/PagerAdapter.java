package jp.gartador.onestyle.common.method;

/**
 * アプリ共通のPagerAdapter.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
