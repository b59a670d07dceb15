/*
 * Shows a list of other apps fetched from a server. `initUI` checks connectivity and starts a
 * `GetAppList` request with `Constant.COMPANY_ID`. The request calls back into `onTaskCompleted`
 * with the raw body, which is parsed from the `Data` array into `AppListBean` objects. Entries
 * whose package matches this app are dropped, the rest are shuffled and bound to the `ListView`
 * through `AppAdpater`. Both the back key and the bound `imageView` click simply finish the
 * activity.
 */
package com.music.player.for_.tube.moreapps.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.mp3player.R;
import com.music.player.for_.tube.moreapps.adepter.AppAdpater;
import com.music.player.for_.tube.moreapps.apicall.GetAppList;
import com.music.player.for_.tube.moreapps.bean.AppListBean;
import com.music.player.for_.tube.moreapps.listener.VolleyTaskCompleteListener;
import com.music.player.for_.tube.moreapps.utils.CommanUtils;
import com.music.player.for_.tube.moreapps.utils.Constant;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListActivity extends AppCompatActivity implements VolleyTaskCompleteListener

{

    /**
     * Looked up in `initUI` before the request is started, so it is set by the time
     * `onTaskCompleted` attaches the adapter.
     */
    ListView listApp;

    /**
     * Rebuilt from scratch on every response, so a second response replaces the list rather than
     * appending to it.
     */
    ArrayList<AppListBean> appList;
    AppAdpater appListAdapter;
    CommanUtils commanUtils;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app_list);
        ButterKnife.bind(this);
        initUI();

    }

    private void initUI() {

        commanUtils = new CommanUtils(this);

        listApp = (ListView) findViewById(R.id.listApp);
        // When offline only a toast appears; nothing retries later, so the list stays empty until
        // the activity is reopened.
        if (commanUtils.isOnline(this)) {
            appList();
        } else {
            commanUtils.showToast(this, getString(R.string.connection));
        }
    }

    private void appList() {

        // The request starts inside the constructor. The first `this` supplies the progress
        // dialog. The second is cast to `VolleyTaskCompleteListener`, so this activity must keep
        // implementing that interface. Service code 0 comes back unchanged.
        new GetAppList(this, this, 0, Constant.COMPANY_ID);
    }

    @Override
    public void onTaskCompleted(int service_code, String response_body) {
        // `GetAppList` calls this only on a successful response; on a network error it is never
        // called.
        if (response_body != null) {

            try {

                appList = new ArrayList<>();

                JSONObject jsonBody = new JSONObject(response_body);
                JSONArray jsonArray = jsonBody.getJSONArray(Constant.ARRAY_LIST);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AppListBean appListBean = new AppListBean();

                    // Case-insensitive match against this app's own package, so the app never
                    // lists itself; for example an entry whose `package_name` equals
                    // `getPackageName()` is skipped entirely.
                    if(!jsonObject.getString(Constant.JSON_OBJ_PACKAGE_NAME).equalsIgnoreCase(getApplication().getPackageName()))
                    {
                        // `getString` throws if a key is missing, which jumps to the catch below
                        // before any adapter is set. One malformed entry therefore leaves the
                        // whole list empty.
                        appListBean.id = jsonObject.getString(Constant.JSON_OBJ_ID);
                        appListBean.app_name = jsonObject.getString(Constant.JSON_OBJ_APP_NAME);
                        appListBean.package_name = jsonObject.getString(Constant.JSON_OBJ_PACKAGE_NAME);
                        appListBean.icon_url = jsonObject.getString(Constant.JSON_OBJ_ICON_URL);
                        appListBean.image_url = jsonObject.getString(Constant.JSON_OBJ_IMAGE_URL);
                        appListBean.company_id = jsonObject.getString(Constant.JSON_OBJ_COMPANY_ID);
                        appListBean.company_name = jsonObject.getString(Constant.JSON_OBJ_COMPANY_NAME);
                        appListBean.description = jsonObject.getString(Constant.JSON_OBJ_DESCRIPTION);
                        appList.add(appListBean);
                    }

                }
                // Randomises the order, so the same response shows in a different order each time
                // the screen opens.
                Collections.shuffle(appList);
                appListAdapter = new AppAdpater(this, appList);
                listApp.setAdapter(appListAdapter);

            } catch (Exception e) {
                Log.d("==Ex app List:", e.getMessage());

            }

        }
    }
    @OnClick(R.id.imageView)
    public void onViewClicked() {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        finish();
    }



}
