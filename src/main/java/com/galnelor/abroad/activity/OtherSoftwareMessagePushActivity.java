/*
 * Lists the apps chosen for message push, as stored in the TB_PUSH_SOFT table, and lets the user
 * delete one by swiping its row. The add button opens PackageAllpushActivity, and onResume
 * rebuilds the list from the database each time the screen comes back, so rows added there show up
 * on return. apps backs the adapter: onResume clears and refills it, and a swipe delete removes
 * the entry from both the table and apps.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_PUSH_SOFT;
import com.galnelor.abroad.adapter.AppinfoAdapter;
import com.galnelor.abroad.moldel.AppInfo;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenu;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuCreator;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuItem;
import com.galnelor.abroad.widgets.iosStyle.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 消息推送-配置
 */
public class OtherSoftwareMessagePushActivity extends BaseActivity {
    private Context mContext;
    private AppinfoAdapter adapter;
    /**
     * Rows handed to the adapter; swipe-menu positions are read against this list.
     */
    private ArrayList<AppInfo> apps = new ArrayList<>();

    @ViewInject(R.id.listView_swipeMenu)
    private SwipeMenuListView listView;
    @ViewInject(R.id.add_ohter_message_push)
    private Button addSoftware;
    @ViewInject(R.id.button_back_menu)
    private Button backtoMenu;

    /**
     * Stored rows that have a package name, refilled from scratch on every onResume.
     */
    List<TB_PUSH_SOFT> packlist=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othermessagepush);
        mContext = this;
        // Injection follows setContentView so the @ViewInject fields and @OnClick methods find
        // their views; initView then relies on listView being set.
        ViewUtils.inject(this);
        setTitleText(R.string.activity_message_text);
        this.adapter = new AppinfoAdapter(mContext, this.apps);
        this.initView();
    }

    /**
     * 添加软件
     * @param v
     */
    @OnClick(R.id.add_ohter_message_push)
    public void addSoftware(View v){
        Intent printActivity = new Intent(mContext,PackageAllpushActivity.class);
        startActivity(printActivity);
    }

    /**
     * 返回
     * @param v
     */
    @OnClick(R.id.button_back_menu)
    public void backTomenu(View v){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads every stored row; rows whose package name is null are left out of the list.
        List<TB_PUSH_SOFT> list = DataSupport.findAll(TB_PUSH_SOFT.class);
        packlist.clear();
        for(TB_PUSH_SOFT i:list){
            if(i.getPackageName()!=null){
                packlist.add(i);
            }

        }

        // Clearing first keeps rows from doubling on each resume.
        apps.clear();
        this.adapter.notifyDataSetChanged();

        if (packlist != null && packlist.size() != 0) {
            for (int i = 0; i < packlist.size(); i++) {
                AppInfo app = new AppInfo();
                // An app no longer installed throws NameNotFoundException; the trace is printed
                // and the row is still listed, just without an icon.
                try {
                    Drawable icon = getPackageManager().
                            getApplicationIcon(packlist.get(i).getPackageName());
                    app.setAppIcon(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                app.setAppName(packlist.get(i).getAppName());
                app.setPackageName(packlist.get(i).getPackageName());
                this.apps.add(app);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * listview侧滑功能
     */
    private void initView() {
        this.listView.setAdapter(this.adapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Only one item is added per row, so index 0 in onMenuItemClick is always the delete
            // item.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext.getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dip2px(mContext,90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        this.listView.setMenuCreator(creator);
        // step 2. listener item click event
        this.listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                AppInfo item = apps.get(position);
                switch (index) {
                    case 0:// delete
                        // Deletes every table row with this package name, then drops the item from
                        // apps so the list updates without a reload.
                        DataSupport.deleteAll(TB_PUSH_SOFT.class," packageName=? ",item.getPackageName());
                        apps.remove(item);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so the list's default handling
                // still runs.
                return false;
            }
        });
        // set openlistener
        this.listView.setOnOpenOrCloseListener(new SwipeMenuListView.OpenOrCloseListener() {
            @Override
            public void isOpen(boolean isOpen) {
            }
        });
    }

}
