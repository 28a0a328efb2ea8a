/*
 * Lists launchable apps and lets the user choose which ones send notifications to the band.
 * onCreate fills apps through loadApps before getView attaches AppAdapter, which reads apps by
 * position. The list is built once and is not refreshed while the screen is open. Each row reads
 * and edits the shared AppList map directly. Every check-box change writes the whole table to
 * storage at once through saveAppList. The label stored for a package is the same text shown in
 * its row.
 */
package com.Galvavia.Dwear.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.notification.AppList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the phone's launchable apps with a check box each; a checked app is kept in AppList, and
 * its notifications are then sent to the band.
 */
public class NotificationAppListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The adapter uses this to inflate row layouts.
     */
    private Context context;
    private PackageManager packageManager;
    private TextView main_title_center;
    private ImageView main_title_image_left;
    private ListView NotificationAppList_ListView;
    /**
     * Filled once in onCreate, in label order; the adapter's positions index into it.
     */
    private final List<ResolveInfo> apps = new ArrayList<ResolveInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_app_list_view);
        context = this;
        packageManager = getPackageManager();
        loadApps();
        getView();
    }

    /**
     * One entry per package that has a launcher icon, this app left out, sorted by label.
     */
    private void loadApps() {
        // An ACTION_MAIN plus CATEGORY_LAUNCHER query returns one entry per launcher activity, so
        // an app with two icons shows up twice in the raw results.
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> packages = new HashSet<String>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // HashSet.add returns false for a package already seen, so only the first activity of
            // each package is kept. The app's own package is never listed.
            if (!packageName.equals(getPackageName()) && packages.add(packageName)) {
                apps.add(info);
            }
        }
        Collections.sort(apps, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                // Labels compare without regard to case, so "camera" sorts before "Clock". Every
                // comparison loads both labels again through the PackageManager.
                return a.loadLabel(packageManager).toString().compareToIgnoreCase(b.loadLabel(packageManager).toString());
            }
        });
    }

    private void getView() {
        main_title_center = (TextView) findViewById(R.id.main_title_center);
        main_title_center.setText(getResources().getString(R.string.NotificationAppList_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_image_left.setOnClickListener(this);
        NotificationAppList_ListView = (ListView) findViewById(R.id.NotificationAppList_ListView);
        NotificationAppList_ListView.setAdapter(new AppAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_image_left:
                finish();
                break;
        }
    }

    private class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position stands in as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Passing false lets the row take its layout params from the parent without being
                // attached; the ListView attaches it itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.notification_app_list_item, parent, false);
            }
            // These are final so that each row's listener captures its own package and label.
            final ResolveInfo info = apps.get(position);
            final String packageName = info.activityInfo.packageName;
            final String label = info.loadLabel(packageManager).toString();
            ((ImageView) convertView.findViewById(R.id.NotificationAppList_Icon_Img)).setImageDrawable(info.loadIcon(packageManager));
            ((TextView) convertView.findViewById(R.id.NotificationAppList_Name_Tv)).setText(label);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.NotificationAppList_CheckBox);
            // This is the same live map that NotificationReceiver18 checks for each new
            // notification, so a change applies without reloading.
            final Map<Object, Object> appList = AppList.getInstance().getAppList();
            // The row may be reused, so the old listener goes before the state is set.
            checkBox.setOnCheckedChangeListener(null);
            // The box is checked when the package is a key in the table; the stored label does not
            // matter.
            checkBox.setChecked(appList.containsKey(packageName));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // A package already present simply has its label overwritten.
                        appList.put(packageName, label);
                    } else {
                        appList.remove(packageName);
                    }
                    // Clears the preferences file and rewrites every entry, on each toggle.
                    AppList.getInstance().saveAppList();
                }
            });
            return convertView;
        }
    }
}
