package com.zallevik.gogame.utils;

/**
 * Both endpoints below end in '?' so a query string appends directly. The hosts are settings: the
 * system properties gogame.ip and gogame.service, defaulting to the values written here.
 */
public class Config {
    public static final String IP = System.getProperty("gogame.ip", "server.example");
    public static final int PORT = 8901;
    /**
     * Same host as IP but port 8099; PORT is separate.
     */
    public static final String URL = "http://" + IP + ":8099";

    // 认证服务地址
    public static final String SERVICE = System.getProperty("gogame.service", "https://fcm.server.example");
    // post证明人信息
    public static final String POST_CARD = SERVICE + "/api/realname/userStatus/checkIdCard?";
    // 获取认证是否通过
    public static final String CHECK_STATUS = SERVICE + "/api/realname/userStatus/fcmShow?";
}
