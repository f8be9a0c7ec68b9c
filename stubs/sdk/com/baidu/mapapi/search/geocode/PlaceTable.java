/*
 * Stand-in for the place data behind Baidu's reverse geocoder and location description: a small
 * table of Chinese cities/landmarks; a point resolves to the nearest entry.
 */
package com.baidu.mapapi.search.geocode;

public class PlaceTable {
    // name, address, latitude, longitude
    private static final Object[][] PLACES = {
            {"天安门", "北京市东城区东长安街", 39.9087, 116.3975},
            {"外滩", "上海市黄浦区中山东一路", 31.2400, 121.4900},
            {"广州塔", "广东省广州市海珠区阅江西路222号", 23.1066, 113.3245},
            {"深圳市民中心", "广东省深圳市福田区福中三路", 22.5431, 114.0579},
            {"天府广场", "四川省成都市青羊区人民南路一段", 30.6574, 104.0659},
            {"西湖", "浙江省杭州市西湖区龙井路1号", 30.2460, 120.1450},
            {"大雁塔", "陕西省西安市雁塔区雁塔路", 34.2180, 108.9640},
            {"黄鹤楼", "湖北省武汉市武昌区蛇山西山坡特1号", 30.5444, 114.3029},
            {"夫子庙", "江苏省南京市秦淮区贡院街", 32.0200, 118.7880},
            {"人民广场", "吉林省长春市朝阳区人民大街", 43.8860, 125.3245},
    };

    /** Index of the entry nearest to the point (longitude differences scaled by cos(latitude)). */
    private static int nearest(double latitude, double longitude) {
        int best = 0;
        double bestDist = Double.MAX_VALUE;
        double scale = Math.cos(Math.toRadians(latitude));
        for (int i = 0; i < PLACES.length; i++) {
            double dLat = latitude - (Double) PLACES[i][2];
            double dLng = (longitude - (Double) PLACES[i][3]) * scale;
            double dist = dLat * dLat + dLng * dLng;
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        return best;
    }

    /** Address of the nearest entry, e.g. "北京市东城区东长安街". */
    public static String address(double latitude, double longitude) {
        return (String) PLACES[nearest(latitude, longitude)][1];
    }

    /** Landmark name of the nearest entry, e.g. "天安门". */
    public static String name(double latitude, double longitude) {
        return (String) PLACES[nearest(latitude, longitude)][0];
    }
}
