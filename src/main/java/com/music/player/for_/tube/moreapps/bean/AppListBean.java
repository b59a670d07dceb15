/*
 * One entry of the server's `Data` array; each field is filled as a string from the JSON key of
 * the same name.
 */
package com.music.player.for_.tube.moreapps.bean;

public class AppListBean {


    public String id;
    public String app_name;
    public String package_name;
    public String icon_url;
    public String image_url;
    public String company_id;
    public String company_name;
    public String description;


}
