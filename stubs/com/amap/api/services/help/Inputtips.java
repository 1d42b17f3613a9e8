// Stand-in for AMap's input tips (AMap's place search is a service of AMap's servers). It searches a small table of places in
// mainland China by Chinese name, by English/pinyin name or by city, nearest to the query's point first, and answers the
// listener on the main thread with AMap's success code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Matches the keyword as a lower-cased substring of a place's joined names and city, optionally
 * keeps to the city, sorts by angle from the query's point when one is set, and returns at most
 * ten tips; the context argument is ignored, and the answer is posted with code 1000 even when
 * nothing matches.
 */
public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int responseCode);
    }

    private static final int SUCCESS = 1000;
    private static final int MAX_TIPS = 10;

    /** Chinese name, English/pinyin name, city (Chinese / English), latitude, longitude (WGS84). */
    private static final String[][] PLACES = {
            {"天安门", "Tian'anmen Tiananmen", "北京 Beijing", "39.9087", "116.3975"},
            {"故宫博物院", "Palace Museum Forbidden City Gugong", "北京 Beijing", "39.9163", "116.3972"},
            {"天坛公园", "Temple of Heaven Tiantan", "北京 Beijing", "39.8822", "116.4066"},
            {"颐和园", "Summer Palace Yiheyuan", "北京 Beijing", "39.9999", "116.2755"},
            {"国家体育场", "National Stadium Bird's Nest Niaochao", "北京 Beijing", "39.9929", "116.3965"},
            {"北京站", "Beijing Railway Station Beijingzhan", "北京 Beijing", "39.9029", "116.4270"},
            {"北京首都国际机场", "Beijing Capital International Airport", "北京 Beijing", "40.0799", "116.6031"},
            {"八达岭长城", "Badaling Great Wall Changcheng", "北京 Beijing", "40.3597", "116.0200"},
            {"天津之眼", "Tianjin Eye", "天津 Tianjin", "39.1533", "117.1836"},
            {"外滩", "The Bund Waitan", "上海 Shanghai", "31.2400", "121.4900"},
            {"东方明珠", "Oriental Pearl Tower Dongfang Mingzhu", "上海 Shanghai", "31.2397", "121.4998"},
            {"豫园", "Yu Garden Yuyuan", "上海 Shanghai", "31.2272", "121.4921"},
            {"人民广场", "People's Square Renmin Guangchang", "上海 Shanghai", "31.2317", "121.4726"},
            {"上海虹桥站", "Shanghai Hongqiao Railway Station", "上海 Shanghai", "31.1945", "121.3205"},
            {"上海浦东国际机场", "Shanghai Pudong International Airport", "上海 Shanghai", "31.1443", "121.8083"},
            {"西湖", "West Lake Xihu", "杭州 Hangzhou", "30.2431", "120.1500"},
            {"灵隐寺", "Lingyin Temple Lingyinsi", "杭州 Hangzhou", "30.2403", "120.1018"},
            {"夫子庙", "Confucius Temple Fuzimiao", "南京 Nanjing", "32.0209", "118.7888"},
            {"中山陵", "Sun Yat-sen Mausoleum Zhongshanling", "南京 Nanjing", "32.0644", "118.8483"},
            {"广州塔", "Canton Tower Guangzhouta", "广州 Guangzhou", "23.1066", "113.3245"},
            {"广州白云国际机场", "Guangzhou Baiyun International Airport", "广州 Guangzhou", "23.3924", "113.2988"},
            {"深圳北站", "Shenzhen North Railway Station", "深圳 Shenzhen", "22.6097", "114.0290"},
            {"深圳湾公园", "Shenzhen Bay Park Shenzhenwan", "深圳 Shenzhen", "22.5064", "113.9470"},
            {"鼓浪屿", "Gulangyu Island", "厦门 Xiamen", "24.4473", "118.0669"},
            {"秦始皇兵马俑博物馆", "Terracotta Army Bingmayong", "西安 Xi'an", "34.3853", "109.2785"},
            {"大雁塔", "Giant Wild Goose Pagoda Dayanta", "西安 Xi'an", "34.2192", "108.9641"},
            {"成都大熊猫繁育研究基地", "Chengdu Giant Panda Base Xiongmao", "成都 Chengdu", "30.7330", "104.1468"},
            {"宽窄巷子", "Kuanzhai Alley Kuanzhai Xiangzi", "成都 Chengdu", "30.6700", "104.0560"},
            {"洪崖洞", "Hongyadong", "重庆 Chongqing", "29.5629", "106.5777"},
            {"黄鹤楼", "Yellow Crane Tower Huanghelou", "武汉 Wuhan", "30.5447", "114.3022"},
            {"象鼻山", "Elephant Trunk Hill Xiangbishan", "桂林 Guilin", "25.2675", "110.2975"},
            {"布达拉宫", "Potala Palace Budala Gong", "拉萨 Lhasa", "29.6578", "91.1169"},
    };

    private final InputtipsQuery query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AMap, which sends the query to its servers and does the work off the caller's thread,
     * this stub searches its table right away on the calling thread and posts only the reply to
     * the main thread.
     */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = search();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetInputtips(tips, SUCCESS);
            }
        });
    }

    private List<Tip> search() {
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim().toLowerCase(Locale.ROOT);
        String city = query.getCity() == null ? "" : query.getCity().trim().toLowerCase(Locale.ROOT);
        List<String[]> found = new ArrayList<>();
        if (keyword.isEmpty()) return new ArrayList<>();
        for (String[] place : PLACES) {
            String names = (place[0] + " " + place[1] + " " + place[2]).toLowerCase(Locale.ROOT);
            if (!names.contains(keyword)) continue;
            if (query.getCityLimit() && !city.isEmpty() && !place[2].toLowerCase(Locale.ROOT).contains(city)) continue;
            found.add(place);
        }
        final LatLonPoint focus = query.getLocation();
        if (focus != null) {
            Collections.sort(found, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return Double.compare(distance(focus, a), distance(focus, b));
                }
            });
        }
        List<Tip> tips = new ArrayList<>();
        for (String[] place : found.subList(0, Math.min(MAX_TIPS, found.size()))) {
            tips.add(new Tip(place[0], place[2].split(" ")[0],
                    new LatLonPoint(Double.parseDouble(place[3]), Double.parseDouble(place[4]))));
        }
        return tips;
    }

    /** Angle between the two points on the sphere, enough to rank by distance. */
    private static double distance(LatLonPoint focus, String[] place) {
        double lat1 = Math.toRadians(focus.getLatitude());
        double lat2 = Math.toRadians(Double.parseDouble(place[3]));
        double dLng = Math.toRadians(Double.parseDouble(place[4]) - focus.getLongitude());
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
    }
}
