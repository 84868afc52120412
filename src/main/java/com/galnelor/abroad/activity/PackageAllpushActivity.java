package com.galnelor.abroad.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_PUSH_SOFT;

import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Adds an installed app to the apps whose notifications go to the band: the picked app is saved
 * as a TB_PUSH_SOFT row (package name and label), which OtherSoftwareMessagePushActivity lists
 * when it comes back.
 */
public class PackageAllpushActivity extends BaseActivity {

	private List<Map<String, String>> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_list);
		setTitleText(R.string.scr_package_title);
		apps = PackageNameActivity.loadLaunchableApps(this);
		ListView listView = (ListView) findViewById(R.id.app_list_view);
		listView.setAdapter(new SimpleAdapter(this, apps, android.R.layout.simple_list_item_2,
				new String[] { "name", "package" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String pkg = apps.get(position).get("package");
				if (DataSupport.where("packageName=?", pkg).count(TB_PUSH_SOFT.class) == 0) {
					TB_PUSH_SOFT soft = new TB_PUSH_SOFT();
					soft.setPackageName(pkg);
					soft.setAppName(apps.get(position).get("name"));
					soft.save();
				}
				finish();
			}
		});
	}
}
