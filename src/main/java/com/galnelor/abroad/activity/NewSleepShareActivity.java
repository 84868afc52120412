/*
 * Builds a share screen from intent extras and the stored user profile, then shares a screenshot
 * of it. onCreate reads the string extras cal, step, sportname and text and sets the drawable id
 * list before initView, which needs that list to build one ImageView per drawable for the
 * ViewPager. Pressing the share button calls toshare, showShares and shareSingleImage in turn.
 * shareSingleImage has bitmap capture and save the window contents first, then offers the saved
 * file to a chooser of ACTION_SEND targets.
 */
package com.galnelor.abroad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.RoundImageView;
import com.galnelor.abroad.view.ShareView;
import com.galnelor.abroad.view.SportShareCircleBar;
import com.galnelor.abroad.view.v3.RotateTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewSleepShareActivity extends Activity {
    private Context mContext;
    @ViewInject(R.id.sportshare_back_btn)
    private Button backBtn;
    private String cal;
    private String step;
    private String sportName;
    private String sportText;
    @ViewInject(R.id.username)
    private TextView userNameTv;
    @ViewInject(R.id.share_cal)
    private TextView shareCalTv;
    @ViewInject(R.id.share_score)
    private TextView shareScoreTv;
    @ViewInject(R.id.step_total)
    private ShareView stepTotal;
    @ViewInject(R.id.share_head)
    private RoundImageView personPhoto;
    @ViewInject(R.id.distance_total)
    private ShareView distanceTotal;
    @ViewInject(R.id.calory_total)
    private ShareView caloryTotal;
    @ViewInject(R.id.sport_share_text)
    private RotateTextView rotateText;
    @ViewInject(R.id.sport_share_circle)
    private SportShareCircleBar sportShareCircle;
    @ViewInject(R.id.newsportshare_viewpage)
    private ViewPager viewPage;
    /**
     * The order of these drawable ids sets the page order, and MyAdapter takes its page count from
     * this array.
     */
    private int[] imageResIds;
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Injection runs after setContentView so the annotated fields and click handlers bind to
        // views of the inflated layout.
        ViewUtils.inject(this);
        mContext = this;
        cal = getIntent().getStringExtra("cal");
        step = getIntent().getStringExtra("step");
        sportName = getIntent().getStringExtra("sportname");
        sportText = getIntent().getStringExtra("text");
        LogUtil.i("text="+sportText);
        imageResIds = new int[] { R.drawable.share_alalei, R.drawable.share_dabai1, R.drawable.share_dabai2, R.drawable.share_dabai3,
                R.drawable.share_jiqimao, R.drawable.share_jiqiren, R.drawable.share_mt };
        initView();
    }

    private void initView() {
        sportShareCircle.setText("Grade");
        // Null or empty text falls back to a fixed phrase.
        if (sportText != null && !"".equals(sportText)) {
            rotateText.setText(sportText);
        } else {
            rotateText.setText("Come on!");
        }

        // One ImageView per drawable id, so imageViews and imageResIds keep the same length, which
        // MyAdapter relies on.
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imageResIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageResIds[i]);
            // Padding is given in dp and converted to pixels for the left, top and right sides;
            // the bottom is 0.
            imageView.setPadding(Utils.dip2px(mContext, 110), Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 30), 0);
            imageViews.add(imageView);
        }
        viewPage.setAdapter(new MyAdapter());
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        String userName = UserConfig.getInstance(mContext).getUserName();
        userNameTv.setText(userName);
        // The cal extra is formatted into a string resource; if the extra is missing, null is
        // passed to the format.
        shareCalTv.setText(getResources().getString(R.string.share_sport_cal, cal));
        shareScoreTv.setText(step);
        String info = UserConfig.getInstance(this).getUserInfo();
        // When stored profile JSON exists, its nickname replaces the name set above; JSON that
        // parses to null shows an empty name.
        if (info != null) {
            Gson son = new Gson();
            PersonInfo entity = son.fromJson(info, PersonInfo.class);
            userNameTv.setText((entity == null ? "" : entity.getNickName()));
            // The photo is stored as a string and decoded into a bitmap; a failed decode keeps the
            // view's current image.
            if (UserConfig.getInstance(this).getBitmap() != null) {
                Bitmap bm = Util.stringtoBitmap(UserConfig.getInstance(this).getBitmap());
                if (bm != null) {
                    personPhoto.setImageBitmap(bm);
                }
            }
        }
    }

    @OnClick(R.id.sportshare_back_btn)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back button is made visible again on every resume.
        backBtn.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.share_btn)
    public void toshare(View v) {
        showShares(v);
    }

    private void showShares(View v) {

        shareSingleImage(v);
    }

    /**
     * 分享单张图片
     */
    public void shareSingleImage(View view) {
        // The file is named after the app name plus the current milliseconds, so each share writes
        // a new file.
        String filename = getString(R.string.app_name) + System.currentTimeMillis();
        bitmap(filename);
        // Built from the same filename under the external storage root with a .jpg suffix; it has
        // to match where Utils.saveMyBitmap places the file for the shared URI to point at the
        // image.
        String path = Environment.getExternalStorageDirectory() + File.separator + filename + ".jpg";
        Uri imageUri = Uri.fromFile(new File(path));
        Log.d("share", "uri:" + imageUri); // 分享的图片
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "来自示例");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    private void bitmap(String filename) {
        View view = getWindow().getDecorView();
        // Captures the whole decor view, status bar included, through its drawing cache.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        // cha is the screen height minus the captured height, so the crop starts below the status
        // bar and is the captured height minus the status bar tall, e.g. 1920 - 72 - 0 = 1848 for
        // a full-height capture, or 1800 - 72 = 1728 when the capture is 120 px short.
        int cha = height - bmp.getHeight();
        bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight - cha);
        // The crop is taken before the cache is destroyed, since the source bitmap belongs to that
        // cache.
        view.destroyDrawingCache();
        Utils.saveMyBitmap(bmp, filename);
    }

    /**
     * Pages are the prebuilt ImageViews, and each view serves as its own key object, which
     * isViewFromObject checks by identity.
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            // The view that was just added is returned as the page key, matching the identity
            // check.
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is kept across saves.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }
}
