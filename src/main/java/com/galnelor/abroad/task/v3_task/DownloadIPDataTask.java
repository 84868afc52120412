/*
 * Fetches a JSON document by GET that lists server addresses and may name an advertisement image
 * URL. When "ad" is present, the URL is compared with the "ads" record stored through
 * HttpRequestBiz for this user. If the URL is new or changed, the record is written and
 * DownloadService is started to fetch it as ads.jpg, and the ads flag in V3_userConfig is set. On
 * failure that flag is cleared instead. Last, the first two "ips" entries replace the common and
 * photo URLs in UserConfig and in the static Constants fields. Tasks that read
 * Constants.COMMON_URL afterwards therefore use the new server.
 */
package com.galnelor.abroad.task.v3_task;

import android.content.Context;
import android.content.Intent;

import com.galnelor.abroad.SQLiteTable.TB_httprequest;
import com.galnelor.abroad.biz.dwonloadBiz.DownloadService;
import com.galnelor.abroad.biz.httprequest.HttpRequestBiz;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.JsonUtil;
import com.galnelor.abroad.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadIPDataTask implements ITask {
    private Context context;

    public DownloadIPDataTask(Context context) {
        this.context = context;
    }

    @Override
    public void task() {
        try {
            String url = Constants.address("http://203.0.113.10:80/ip.json");
            LogUtil.i("ip1");
            // No parameters are passed to the GET. A response that is not a JSON object with an
            // "ips" array throws here, and the catch then skips both the ad and the URL updates.
            String responseText = Caller.doGet(url, null);
            LogUtil.i("responseText == " + responseText);
            JSONObject dataJson = new JSONObject(responseText);
            JSONArray array = dataJson.getJSONArray("ips");
            LogUtil.i("ip2");
            if(JsonUtil.isFound("ad",responseText)){
                String adurl = dataJson.getString("ad");
                // The record is built up front; it is only persisted through uploadServerUrl or
                // save() in the branches below.
                TB_httprequest httprequest = new TB_httprequest();
                httprequest.setUid(UserConfig.getInstance(context).getNewUID());
                httprequest.setServerName("ads");
                httprequest.setUpload(1);
                httprequest.setDetial(adurl);

                LogUtil.i(adurl);
                // An existing "ads" record with upload value 1 makes the code compare URLs, so an
                // unchanged ad URL triggers no new download.
                if(HttpRequestBiz.getInstance().queryServerExists(UserConfig.getInstance(context).getNewUID(),"ads",1)){
                    TB_httprequest tb_httprequest = HttpRequestBiz.getInstance().queryServerByDate(UserConfig.getInstance(context).getNewUID(),"ads");
                    // A null stored detail counts as a change, so the download is started.
                    if(tb_httprequest.getDetial()==null || !tb_httprequest.getDetial().equals(adurl)){
                        try {
                            HttpRequestBiz.getInstance().uploadServerUrl(UserConfig.getInstance(context).getNewUID(),httprequest);
                            // In this branch the flag is saved before the service starts; a throw
                            // from uploadServerUrl or startService clears it.
                            V3_userConfig.getInstance(context).setAdsFlag(true);
                            V3_userConfig.getInstance(context).save(context);
                            Intent intent = new Intent(context,DownloadService.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("path", adurl);
                            intent.putExtra("fileName","ads.jpg");
                            context.startService(intent);
                        } catch (Exception e) {
                            V3_userConfig.getInstance(context).setAdsFlag(false);
                            V3_userConfig.getInstance(context).save(context);
                            e.printStackTrace();
                        }
                    }

                }else{
                    try{
                        HttpRequestBiz.getInstance().uploadServerUrl(UserConfig.getInstance(context).getNewUID(),httprequest);
                        Intent intent = new Intent(context,DownloadService.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("path", adurl);
                        intent.putExtra("fileName","ads.jpg");
                        context.startService(intent);
                        // Here the flag is set only after startService returns, so the flag ends
                        // true only when the service start succeeded.
                        V3_userConfig.getInstance(context).setAdsFlag(true);
                        V3_userConfig.getInstance(context).save(context);
                    }catch (Exception e){
                        V3_userConfig.getInstance(context).setAdsFlag(false);
                        V3_userConfig.getInstance(context).save(context);
                        e.printStackTrace();
                    }
                    // save() runs after the try/catch, so the record is written even when the
                    // upload or service start above failed.
                    httprequest.save();
                }
            }
            // Index 0 is taken as the common URL and index 1 as the photo URL. With one element,
            // get(1) throws after setCommonUrl has already been applied to the config instance,
            // but save and the Constants update are skipped.
            UserConfig.getInstance(context).setCommonUrl((String) array.get(0));
            UserConfig.getInstance(context).setPhontoUrl((String) array.get(1));
            UserConfig.getInstance(context).save(context);
            // These logs print the old Constants values, because the assignments come after them.
            LogUtil.i("COMMON_URL" + Constants.COMMON_URL);
            LogUtil.i("PHONTO_URL" + Constants.PHONTO_URL);
            // The static fields change only after the config is saved, so an exception in save
            // leaves Constants on the previous servers.
            Constants.COMMON_URL = (String) array.get(0);
            Constants.PHONTO_URL = (String) array.get(1);

            LogUtil.i("COMMON_URL" + (String) array.get(0));
            LogUtil.i("PHONTO_URL" + (String) array.get(1));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
