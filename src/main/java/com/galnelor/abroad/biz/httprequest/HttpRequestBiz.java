/*
 * Queries, updates and deletes TB_httprequest rows, keyed by uid and server name with upload, time
 * and detial columns, through a lazily created singleton. Callers get the instance with
 * getInstance; the methods keep no state between calls and let LitePal exceptions reach the
 * caller.
 */
package com.galnelor.abroad.biz.httprequest;

import com.galnelor.abroad.SQLiteTable.TB_httprequest;

import java.util.List;

import org.litepal.crud.DataSupport;

public class HttpRequestBiz {

    private static HttpRequestBiz mHttpRequestBiz;

    public static HttpRequestBiz getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (mHttpRequestBiz == null)
            mHttpRequestBiz = new HttpRequestBiz();
        return mHttpRequestBiz;
    }

    private HttpRequestBiz() {}

    /**
     * @Decription:数据库中是否存在某条数据
     */
    public boolean queryServerExists(long UID,String serverName,int upload){
        List<TB_httprequest> entitys;
        boolean result = false;
        // upload is matched as the string form of the int, so 0 becomes "0".
        entitys = DataSupport.where("uid=? and serverName=? and upload=? ", UID+"",serverName,upload+"").find(TB_httprequest.class);
        if(entitys.size()>0)
            result = true;
        return result;
    }

    /**
     * 查询serverName最大日期数据
     */
    public TB_httprequest queryServerByDate(long UID,String serverName) {
        // Starting from a new entity means a server with no rows yields an empty object instead of
        // null.
        TB_httprequest entity = new TB_httprequest();
        // Ordering by time descending makes index 0 the newest row.
        List<TB_httprequest> entitys = DataSupport.where("uid=? and servername=? ", ""+UID,serverName).order("time desc").find(TB_httprequest.class);
        if (entitys.size() > 0) {
            entity = entitys.get(0);
        }
        return entity;
    }
    /**
     * 更新serverName对应的数据库记录
     */
    public int uploadServerTime(long UID,TB_httprequest entity){

        // LitePal's updateAll skips fields left at default values, so setToDefault is what makes
        // upload be written back to its default.
        entity.setToDefault("upload");//将upload重置为默认值
        return entity.updateAll("uid=? and servername=? ", ""+UID,entity.getServerName());
    }

    public int uploadServerUrl(long UID,TB_httprequest entity){
        // Matching on detial as well limits the update to rows with this exact detail text.
        return entity.updateAll("uid=? and servername=? and detial=?", ""+UID,entity.getServerName(),entity.getDetial());
    }

    public int deleteAdUrl(long UID){
        // Only this user's rows whose server name is "ads" are removed.
        return DataSupport.deleteAll(TB_httprequest.class,"uid=? and servername=?",""+UID,"ads");
    }


}
