/*
 * Builds a key-sorted query string from a parameter map: keys go in ascending String order, values
 * are URL-encoded as UTF-8, and pairs are joined with '&'. For example {b=2, a=x y} becomes
 * a=x+y&b=2.
 */
package com.zallevik.gogame.utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Sign {
    public static String getSign(Map<String, Object> params) {
        return getUrlParamsByMap(sortMapByKey(params));
    }

    //将Map转换成拼接的字符串，拼接的格式如下：a=1&b=2&c=3，如果传过来的Map为null则返回空字符串
    public static String getUrlParamsByMap(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Keys are appended unencoded; a value whose toString holds spaces or '&' is
                // escaped, so "x y" becomes x+y.
                sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                sb.append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = sb.toString();
        // Drops the single trailing separator, so an empty map yields an empty string.
        if (params.endsWith("&")) {
            params = params.substring(0, params.length() - 1);
        }
        return params;
    }

    //    使用 Map按key进行排序
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        //转换为有序的treemap
        TreeMap<String, Object> sortMap = new TreeMap<>(map);
        Set<Map.Entry<String, Object>> entrys = sortMap.entrySet();
        List<Map.Entry<String, Object>> entryList = new ArrayList<>(entrys);
        Collections.sort(entryList, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return (o1.getKey().compareTo(o2.getKey()));
            }
        });
        // TreeMap iterates its keys in natural String order, so returning it is what gives
        // getUrlParamsByMap its sorted output.
        return sortMap;
    }
}
