/*
 * Holds app-wide static settings read directly by other code: a font asset path, highlight and
 * default colors, policy, store and developer links, the app name, and share text.
 */
package unnamed;

import android.graphics.Color;

public class AppConstants {

    public static String fontPath = "fonts/FallingSky.otf";
    public static int highlightColor = Color.RED;
    public static int defaultColor = Color.TRANSPARENT;
    public static String privacyPolicyUrl = "http://privacy.example/privacy-policy.html";
    public static String appStoreUrl = "https://play.google.com/store/apps/details?id=com.example.app";
    public static String appName = "Candy Beauty Selfie Live Camera";
    /**
     * Concatenated once at class initialization, so reassigning appName later does not change this
     * text.
     */
    public static String shareText = "Hey!Check Out " + appName + ". This app allows you to create fresh,beautiful and stylish text on photos. ";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Developer";

}
