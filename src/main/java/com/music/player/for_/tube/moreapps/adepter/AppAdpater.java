/*
 * Turns the activity's list of `AppListBean` into rows of `list_item_moreapps`. Each row shows the
 * app name in the bold font, the description in the thin font, and the icon loaded by Picasso from
 * `icon_url`. Tapping a row opens the app's store listing by package name through a `market:` URI.
 * If no activity handles that URI, it falls back to the https details page. The list is kept by
 * reference, so its order and contents come straight from the caller.
 */
package com.music.player.for_.tube.moreapps.adepter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ajts.androidmads.fontutils.FontUtils;
import com.music.mp3player.R;
import com.music.player.for_.tube.moreapps.bean.AppListBean;
import com.music.player.for_.tube.moreapps.utils.CommanUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppAdpater extends BaseAdapter {

    Activity activity;
    private ArrayList<AppListBean> appList;

    FontUtils fontUtils;
    CommanUtils commanUtils;


    public AppAdpater(Activity activity, ArrayList<AppListBean> appList) {
        this.activity = activity;
        this.appList = appList;

        commanUtils = new CommanUtils(activity);

        fontUtils = new FontUtils();

    }

    @Override
    public int getCount() {
        // Row count follows the held list, so the list passed to the constructor must be non-null.
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused without inflating, but their child views are looked up again on
        // every call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item_moreapps,
                    null);
        }
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);


        ImageView imgAppIcon = (ImageView) convertView.findViewById(R.id.imgAppIcon);


        // Fonts are reapplied on every bind because a recycled row may arrive from any position.
        fontUtils.applyFontToView(txtTitle, commanUtils.bold());

        fontUtils.applyFontToView(txtDescription,commanUtils.robotThin());

        txtTitle.setText(appList.get(position).app_name);
        txtDescription.setText(appList.get(position).description);
        // `fit()` resizes the image to the `ImageView`'s measured bounds, so loading waits until
        // the view has been laid out.
        Picasso.with(activity).load(appList.get(position).icon_url).fit().into(imgAppIcon);
        // A fresh listener is attached on every bind, capturing this call's position. A recycled
        // row therefore opens the app it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +appList.get(position).package_name)));
                } catch (ActivityNotFoundException e) {
                    // Reached only when nothing can handle the `market:` scheme; the same package
                    // name goes into the web details URL.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appList.get(position).package_name )));
                }
            }
        });






        return convertView;
    }
}
