/*
 * Holds the list endpoint, the JSON key names used to parse each entry, and the company id sent
 * with the request. The fields are public static but not final, so any code can reassign them.
 */
package com.music.player.for_.tube.moreapps.utils;

public class Constant {

    /************
     *
     * MORE APP
     *
     */

    public static String MORE_APP_API = "http://moreapps-service.example/MoreApps/webservices/get_company_detail.php";


    /**
     * Top-level key of the response object that holds the array of app entries.
     */
    public static String ARRAY_LIST = "Data";

    public static String JSON_OBJ_ID = "id";
    public static String JSON_OBJ_APP_NAME = "app_name";
    public static String JSON_OBJ_PACKAGE_NAME = "package_name";
    public static String JSON_OBJ_ICON_URL ="icon_url";
    public static String JSON_OBJ_IMAGE_URL = "image_url";
    public static String JSON_OBJ_COMPANY_ID = "company_id";
    public static String JSON_OBJ_COMPANY_NAME = "company_name";
    public static String JSON_OBJ_DESCRIPTION = "description";


    /**
     * Sent as the `id` form parameter by `AppListActivity`'s request.
     */
    public static String COMPANY_ID ="5";


}
