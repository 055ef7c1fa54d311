/*
 * Default values for the app: the base address of the sign-on server and the tenant id.
 */
package com.meltera.newcas.constants;

public class Constants {
    /**
     * default IDS Url
     */
    public static final String IDS_URL = "http://sso-server.example:7000/sso";

    /**
     * demo 使用默认的 tenant id
     */
    public static final String tenantId = "YOUR_TENANT_ID";
}
