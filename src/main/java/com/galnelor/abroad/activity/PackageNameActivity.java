/*
 * Lists launchable apps through the static loadLaunchableApps, which PackageAllpushActivity also
 * calls, in a two-line SimpleAdapter bound to the "name" and "package" keys. A tap returns that
 * row's two values to the caller and closes the screen. Leaving with back sets no result code
 * here.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galnelor.abroad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the installed app whose messages go to the band as SMS alerts. Returns result code 60
 * with the extras "apkName" (the app's label) and "apkPackage", as MessagePushActivity reads them.
 */
public class PackageNameActivity extends BaseActivity {

	/**
	 * A custom result code the caller tests for, used instead of RESULT_OK.
	 */
	public static final int RESULT_PACKAGE = 60;

	private List<Map<String, String>> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_list);
		setTitleText(R.string.scr_package_title);
		// Kept in a field so the click listener can index it by row position; positions match
		// because the adapter shows this same list.
		apps = loadLaunchableApps(this);
		ListView listView = (ListView) findViewById(R.id.app_list_view);
		listView.setAdapter(new SimpleAdapter(this, apps, android.R.layout.simple_list_item_2,
				new String[] { "name", "package" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("apkName", apps.get(position).get("name"));
				data.putExtra("apkPackage", apps.get(position).get("package"));
				setResult(RESULT_PACKAGE, data);
				finish();
			}
		});
	}

	/**
	 * The apps with a launcher entry, other than this one, by label: maps with "name" and
	 * "package".
	 */
	static List<Map<String, String>> loadLaunchableApps(Context context) {
		PackageManager pm = context.getPackageManager();
		// Resolves every activity that answers ACTION_MAIN with CATEGORY_LAUNCHER, that is, every
		// launcher entry.
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// An app with several launcher activities resolves once per activity; this list keeps only
		// its first entry.
		List<String> seen = new ArrayList<String>();
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
			String pkg = info.activityInfo.packageName;
			if (pkg.equals(context.getPackageName()) || seen.contains(pkg)) {
				continue;
			}
			seen.add(pkg);
			Map<String, String> app = new HashMap<String, String>();
			// Uses the application's label, not the activity's, so one package always shows one
			// name.
			app.put("name", String.valueOf(info.activityInfo.applicationInfo.loadLabel(pm)));
			app.put("package", pkg);
			list.add(app);
		}
		Collections.sort(list, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				// Case-insensitive order; for example "maps" sorts before "Music".
				return a.get("name").compareToIgnoreCase(b.get("name"));
			}
		});
		return list;
	}
}
