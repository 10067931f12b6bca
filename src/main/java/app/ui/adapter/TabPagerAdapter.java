package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g_2;
import androidx.fragment.app.j_2;

import app.ui.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends j_2 {

    private List<String> titles;
    private List<BaseFragment> fragments;

    public TabPagerAdapter(g_2 fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int e() {
        if (fragments == null) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public Fragment v(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence g(int position) {
        if (titles == null) {
            // Without titles, each tab is labelled with its fragment's simple class name.
            return fragments.get(position).getClass().getSimpleName();
        } else {
            return titles.get(position);
        }
    }

}
