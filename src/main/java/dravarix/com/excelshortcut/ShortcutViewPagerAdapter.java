/*
 * Feeds a two-page pager from one shared parameter list: page 0 builds an explanation fragment
 * from the key text, file name and current version, and page 1 builds a comment fragment from the
 * comment. setParam must run before the pager first asks for a page, because the initial list is
 * empty and reading its entries would throw. After later setParam calls, refresh rebuilds both
 * pages.
 */
package dravarix.com.excelshortcut;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of ShortcutView: page 0 the explanation, page 1 the comment. The params come from
 * ShortcutView.setAdapterParam in the order idx, key_text, file_name, comment, curVer.
 */
public class ShortcutViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final String[] PAGE_TITLE = {"解説", "コメント"};
    private ArrayList param = new ArrayList();

    public ShortcutViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setParam(ArrayList param) {
        this.param = param;
    }

    // 両ページを最新のパラメータで作り直す
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        Fragment fragment;
        if (position == 0) {
            fragment = new ShortcutViewExpFragment();
            // Entries are cast to String, so each of indexes 1 to 4 must hold a String or null;
            // index 0 is not read here.
            args.putString("key_text", (String) param.get(1));
            args.putString("file_name", (String) param.get(2));
            args.putString("curVer", (String) param.get(4));
        } else {
            fragment = new ShortcutViewComFragment();
            args.putString("comment", (String) param.get(3));
        }
        fragment.setArguments(args);
        return fragment;
    }

    // 作り直したフラグメントに新しい引数を渡すため、既存のページは破棄させる
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return PAGE_TITLE.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PAGE_TITLE[position];
    }
}
