/*
 * Hosts the Chinese and English font lists in a ViewPager and keeps a SwitchView in step with the
 * visible page. Tapping the switch moves the pager to page 1 when it is checked and to page 0 when
 * it is not. Swiping calls back into the switch through MyPagerChangeListener, so both controls
 * show the same page.
 */
package com.bralerix.fashionfont.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.adapter.TabFragmentPagerAdapter;
import com.bralerix.fashionfont.base.BaseFragment;
import com.bralerix.fashionfont.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体fragment，包含中文和英文两个页面
 */
public class FontFragment extends BaseFragment {
    public ViewPager viewPager;
    public List<Fragment> fragments;
    public TabFragmentPagerAdapter pagerAdapter;
    public ChineseFragment chineseFragment;
    public EnglishFragment englishFragment;
    public SwitchView switchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.r,
                container, false);
        setTitleBar(view,R.id.f0,0);
        // fragments must be filled before initViews, because initViews hands the list to the pager
        // adapter.
        initFragments();
        initViews(view);
        return view;
    }

    public final void initFragments(){
        fragments = new ArrayList<>();
        chineseFragment = new ChineseFragment();
        englishFragment = new EnglishFragment();
        fragments.add(chineseFragment);
        fragments.add(englishFragment);
    }

    public final void initViews(View view){
        viewPager = view.findViewById(R.id.n0);
        viewPager.setOnPageChangeListener(new MyPagerChangeListener());
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Page 0 is the Chinese list, following the order set in initFragments.
        viewPager.setCurrentItem(0);

        switchView = view.findViewById(R.id.J);
        switchView.setOnClickCheckedListener(new SwitchView.OnClickCheckedListener() {
            @Override
            public void onChecked(boolean isChecked) {
                if (isChecked){
                    viewPager.setCurrentItem(1);
                }else {
                    viewPager.setCurrentItem(0);
                }
            }
        });

    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {}
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {

            // Only positions 0 and 1 exist, and position 1 checks the switch.
            if (position==0){
                switchView.setChecked(false);
            }else if (position==1){
                switchView.setChecked(true);
            }


        }
    }
}
