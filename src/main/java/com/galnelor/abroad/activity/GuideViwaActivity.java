/*
 * Shows a three-page intro in a ViewPager with two indicator dots. The first two pages' skip
 * buttons jump to the last page, whose login and register buttons open sign-in or sign-up and
 * finish this activity. The page-change listener hides the dots on the last page and lights the
 * matching dot on the other two. onCreate builds the dots, wires each fragment's listener, then
 * sets the adapter and attaches the page listener last.
 */
package com.galnelor.abroad.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.fragment.GuideViwaFirstFragment;
import com.galnelor.abroad.fragment.GuideViwaSecondFragment;
import com.galnelor.abroad.fragment.GuideViwaThreeFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideViwaActivity extends FragmentActivity {
    private GuideViwaFirstFragment firstFragment;
    private GuideViwaThreeFragment threeFragment;
    private ViewPager mGuideViewPager;
    private List<Fragment> listBaseFragment;
    private BaseFragmentAdapter mBaseFragmentAdapter;
    /**
     * Only two dots serve three pages. Dot i marks page i, and page 2 has no dot.
     */
    private ImageView[]tipPoints;
    private ViewGroup pointGroup;
    private GuideViwaFirstFragment.GuideFirstFragmentBtnSkip mGuideFirstFragmentBtnSkip
            =new GuideViwaFirstFragment.GuideFirstFragmentBtnSkip() {
        @Override
        public void onBtnSkip() {
            // Index 2 is the last of the three fragments added in onCreate; true animates the
            // scroll instead of jumping.
            mGuideViewPager.setCurrentItem(2,true);
        }
    };

    private GuideViwaSecondFragment.GuideSecondFragmentBtnSkip mGuideSecondFragmentBtnSkip
            =new GuideViwaSecondFragment.GuideSecondFragmentBtnSkip() {
        @Override
        public void onBtnSkip() {
            mGuideViewPager.setCurrentItem(2,true);
        }
    };

    private GuideViwaThreeFragment.GuideThreeFragmentBtnResponse mGuideThreeFragmentBtnResponse
            =new GuideViwaThreeFragment.GuideThreeFragmentBtnResponse() {
        @Override
        public void onBtnLogin() {
            UI.startSignin(GuideViwaActivity.this);
            finish();
        }

        @Override
        public void onBtnRegister() {
            UI.startSignup(GuideViwaActivity.this);
            finish();
        }
    };

    ViewPager.OnPageChangeListener changeListenerGuideViewPager=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }
        @Override
        public void onPageSelected(int i) {
            // Example: swiping to page 1 shows the group and lights dot 1. Reaching page 2 hides
            // the group without changing which dot is lit, and returning to page 1 calls
            // setTipPoints(1) again.
            if (2==i) {
                setTipPointsVisual(false);
            }
            else {
                setTipPointsVisual(true);
                setTipPoints(i);
            }
        }
        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_viwa);

        pointGroup = (ViewGroup) findViewById(R.id.viewPointGroup);
        tipPoints = new ImageView[2];
        for (int i = 0; i < tipPoints.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            // The page listener is attached only after setCurrentItem(0), so no onPageSelected
            // call sets the first highlight; dot 0 is lit here instead.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.guide_viwa_dian_night);
            } else {
                imageView.setBackgroundResource(R.drawable.guide_viwa_dian_nor);
            }
            tipPoints[i] = imageView;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Margins are raw pixels, not density-independent units: 26 on each side and 148 from
            // the bottom.
            layoutParams.leftMargin = 26;
            layoutParams.rightMargin = 26;
            layoutParams.bottomMargin = 148;
            pointGroup.addView(imageView, layoutParams);
        }

        listBaseFragment =new ArrayList<Fragment>();
        firstFragment =new GuideViwaFirstFragment();
        threeFragment=new GuideViwaThreeFragment();
        firstFragment.setGuideFirstFragmentBtnSkip(mGuideFirstFragmentBtnSkip);
        threeFragment.setGuideThreeFragmentBtnResponse(mGuideThreeFragmentBtnResponse);

        GuideViwaSecondFragment secondFragment=new GuideViwaSecondFragment();
        secondFragment.setGuideSecondFragmentBtnSkip(mGuideSecondFragmentBtnSkip);
        listBaseFragment.add(firstFragment);
        listBaseFragment.add(secondFragment);
        listBaseFragment.add(threeFragment);

        mGuideViewPager=(ViewPager)findViewById(R.id.viewpagerGuide);
        mBaseFragmentAdapter=new BaseFragmentAdapter(getSupportFragmentManager(),listBaseFragment);
        mGuideViewPager.setAdapter(mBaseFragmentAdapter);
        // A limit of 2 keeps all three pages alive at once, so the state adapter does not destroy
        // them as the user swipes between pages.
        mGuideViewPager.setOffscreenPageLimit(2);
        mGuideViewPager.setCurrentItem(0);
        mGuideViewPager.setOnPageChangeListener(changeListenerGuideViewPager);
    }

    /**
     * Lights the dot whose index equals selectItems and dims the other; a value outside 0–1 dims
     * both.
     */
    private void setTipPoints(int selectItems){
        for (int i = 0; i < tipPoints.length; i++) {
            if (i==selectItems) {
                tipPoints[i].setBackgroundResource(R.drawable.guide_viwa_dian_night);
            } else {
                tipPoints[i].setBackgroundResource(R.drawable.guide_viwa_dian_nor);
            }
        }
    }

    private void setTipPointsVisual(boolean isVisual){
        if (isVisual){
            pointGroup.setVisibility(View.VISIBLE);
        }else {
            pointGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Returns fragments straight from the given list by position, so page count and order follow
     * listBaseFragment.
     */
    public class BaseFragmentAdapter extends FragmentStatePagerAdapter{
        private List<Fragment> list;

        public BaseFragmentAdapter(FragmentManager fm, List<Fragment> arrayList){
            super(fm);
            list=arrayList;
        }

        public BaseFragmentAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
