package com.ld.sport.config;

import com.ld.sport.R;
import com.ld.sport.http.Beans;
import com.ld.sport.http.bean.CoinBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime settings shared by the screens. Java static fields, because Java code writes them and
 * Kotlin reads them as platform types.
 */
public class Constants {
    /** Highlight colour, given to Color.parseColor. */
    public static String overallColor = "#cb222f";
    /** Coin name (upper case) to a Glide-loadable icon. */
    public static Map<String, Object> coinIcon = new HashMap<>();
    /** The coin chosen in the coin picker; null until one is chosen. */
    public static CoinBean seleceCoin;
    public static String rechargeRatio;
    /** Token kept aside while a forced password change is pending. */
    public static String temporarilyToken = "";
    public static boolean locked = false;

    public static String logoUrl = "";
    public static String nightLogoUrl = "";
    public static String superMemberDayImg;
    public static String nightSuperMemberDayImg;
    public static String sponsorAvatar;
    public static String redGrooupFloatIcon;
    public static String speakerIcon;
    public static String mailIcon;
    public static String nightSpeakerIcon;
    public static String nightMailIcon;

    public static boolean isSponsor = true;
    public static boolean isRedOrAuto = true;
    public static boolean isSuperMemberDay = true;
    public static boolean isGiftBoxAuto = false;
    /** "1" = EU odds, "2" = HK odds. */
    public static String handicap = "2";

    /** Avatars; the saved "user_avatar" is a 1-based index into this array. */
    public static int[] img_array = {
            R.drawable.logo,
            R.drawable.ledong_icon,
            R.drawable.icon_coin_all,
            R.drawable.icon_gift_box,
            R.drawable.home_super_vip,
            R.drawable.icon_collection_game,
            R.drawable.icon_notice_new,
            R.drawable.icon_message_new
    };

    /** Favourite keys: serviceType, or serviceType + "&" + gameId. */
    public static List<String> collectionGameIds = new ArrayList<>();
    /** Background images per menu gameType. */
    public static Map<String, Beans.PlateformBgUrlBean> plateformBgUrlMaps = new HashMap<>();

    /** Lines known to fail; they are probed only as the last resort. */
    public static List<String> errorIps = new ArrayList<>();
    /** 1-based position of the chosen line in the probed list. */
    public static int lineIndex = -1;

    public static boolean isKG = false;
    public static boolean enterGameFullScreen = false;
    public static boolean webStyle = false;
    public static boolean isShowNotice = false;
    public static boolean isShowStation = false;

    /** Number of decimals shown for amounts. */
    public static int getToFixed() {
        return 2;
    }

    /** Grouped format with exactly toFixed decimals, e.g. 2 gives "12,345.60". */
    public static DecimalFormat getShowDecimalFormat(int toFixed) {
        StringBuilder pattern = new StringBuilder("#,##0");
        if (toFixed > 0) {
            pattern.append('.');
            for (int i = 0; i < toFixed; i++) pattern.append('0');
        }
        return new DecimalFormat(pattern.toString());
    }
}
