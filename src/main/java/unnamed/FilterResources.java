/*
 * Maps FilterItem values to the drawables and strings that represent them in a list, and fixes the
 * order in which filters are offered. FILTERS gives that order, while getThumbResource and
 * getLabelResource each switch on the value and return a mipmap thumbnail id and a string label
 * id. Both switches end in a default branch, so NONE, and any value missing from a switch, gets
 * the original thumbnail and the none label. A new filter therefore needs an entry in FILTERS and
 * a case in both methods, or it will show as the unfiltered choice.
 */
package unnamed;

import com.artstudio.candybeautyselfielivecamera.R;

public class FilterResources {
    /**
     * Holds 41 entries with NONE first. Each of the other 40 has its own case in both methods
     * below, so only NONE reaches the default branches. FilterAdapter starts its selection at
     * position 0, so it would mark NONE as selected if given this array.
     */
    public final static FilterItem[] FILTERS = new FilterItem[]{
            FilterItem.NONE, FilterItem.FAIRYTALE, FilterItem.SUNRISE, FilterItem.SUNSET,
            FilterItem.WHITECAT, FilterItem.BLACKCAT, FilterItem.SKINWHITEN, FilterItem.HEALTHY,
            FilterItem.SWEETS, FilterItem.ROMANCE, FilterItem.SAKURA, FilterItem.WARM,
            FilterItem.ANTIQUE, FilterItem.NOSTALGIA, FilterItem.CALM, FilterItem.LATTE,
            FilterItem.TENDER, FilterItem.COOL, FilterItem.EMERALD, FilterItem.EVERGREEN,
            FilterItem.CRAYON, FilterItem.SKETCH, FilterItem.AMARO, FilterItem.BRANNAN,
            FilterItem.BROOKLYN, FilterItem.EARLYBIRD, FilterItem.FREUD, FilterItem.HEFE,
            FilterItem.HUDSON, FilterItem.INKWELL, FilterItem.KEVIN, FilterItem.N1977,
            FilterItem.NASHVILLE, FilterItem.PIXAR, FilterItem.RISE, FilterItem.SIERRA,
            FilterItem.SUTRO, FilterItem.TOASTER2, FilterItem.VALENCIA, FilterItem.WALDEN,
            FilterItem.XPROII
    };

    /**
     * Returns a mipmap resource id for the filter's preview image, used with
     * ImageView.setImageResource as FilterAdapter does. Thumbnail resource names do not always
     * follow the enum names (SKINWHITEN, AMARO, PIXAR, TOASTER2, N1977), so check this map rather
     * than guessing a name when swapping an image.
     */
    public static int getThumbResource(FilterItem filter) {
        // Switching on a null enum throws NullPointerException, so callers must pass a non-null
        // filter.
        switch (filter) {
            case WHITECAT:
                return R.mipmap.filter_thumb_whitecat;
            case BLACKCAT:
                return R.mipmap.filter_thumb_blackcat;
            case SUNRISE:
                return R.mipmap.filter_thumb_sunrise;
            case SUNSET:
                return R.mipmap.filter_thumb_sunset;
            case ANTIQUE:
                return R.mipmap.filter_thumb_antique;
            case CALM:
                return R.mipmap.filter_thumb_calm;
            case COOL:
                return R.mipmap.filter_thumb_cool;
            case CRAYON:
                return R.mipmap.filter_thumb_crayon;
            case EMERALD:
                return R.mipmap.filter_thumb_emerald;
            case EVERGREEN:
                return R.mipmap.filter_thumb_evergreen;
            case FAIRYTALE:
                return R.mipmap.filter_thumb_fairytale;
            case HEALTHY:
                return R.mipmap.filter_thumb_healthy;
            case LATTE:
                return R.mipmap.filter_thumb_latte;
            case NOSTALGIA:
                return R.mipmap.filter_thumb_nostalgia;
            case ROMANCE:
                return R.mipmap.filter_thumb_romance;
            case SAKURA:
                return R.mipmap.filter_thumb_sakura;
            case SKETCH:
                return R.mipmap.filter_thumb_sketch;
            case SKINWHITEN:
                return R.mipmap.filter_thumb_beauty;
            case SWEETS:
                return R.mipmap.filter_thumb_sweets;
            case TENDER:
                return R.mipmap.filter_thumb_tender;
            case WARM:
                return R.mipmap.filter_thumb_warm;
            case AMARO:
                return R.mipmap.filter_thumb_amoro;
            case BRANNAN:
                return R.mipmap.filter_thumb_brannan;
            case BROOKLYN:
                return R.mipmap.filter_thumb_brooklyn;
            case EARLYBIRD:
                return R.mipmap.filter_thumb_earlybird;
            case FREUD:
                return R.mipmap.filter_thumb_freud;
            case HEFE:
                return R.mipmap.filter_thumb_hefe;
            case HUDSON:
                return R.mipmap.filter_thumb_hudson;
            case INKWELL:
                return R.mipmap.filter_thumb_inkwell;
            case KEVIN:
                return R.mipmap.filter_thumb_kevin;
            case N1977:
                return R.mipmap.filter_thumb_1977;
            case NASHVILLE:
                return R.mipmap.filter_thumb_nashville;
            case PIXAR:
                return R.mipmap.filter_thumb_piaxr;
            case RISE:
                return R.mipmap.filter_thumb_rise;
            case SUTRO:
                return R.mipmap.filter_thumb_sutro;
            case TOASTER2:
                return R.mipmap.filter_thumb_toastero;
            case VALENCIA:
                return R.mipmap.filter_thumb_valencia;
            case WALDEN:
                return R.mipmap.filter_thumb_walden;
            // SIERRA and XPROII fall through to one shared thumbnail, though getLabelResource
            // gives each its own label.
            case SIERRA:
            case XPROII:
                return R.mipmap.filter_thumb_sierra;
            // Reached by NONE and by any value without a case above.
            default:
                return R.mipmap.filter_thumb_original;
        }
    }

    /**
     * Returns a string resource id for the filter's display name, used with TextView.setText(int)
     * as FilterAdapter does.
     */
    public static int getLabelResource(FilterItem filter) {
        // Same null rule and the same set of cases as getThumbResource, except that SIERRA and
        // XPROII have separate labels here.
        switch (filter) {
            // Labels are string resources, so the shown text follows the device locale through the
            // resource system.
            case WHITECAT:
                return R.string.filter_whitecat;
            case BLACKCAT:
                return R.string.filter_blackcat;
            case SUNRISE:
                return R.string.filter_sunrise;
            case SUNSET:
                return R.string.filter_sunset;
            case ANTIQUE:
                return R.string.filter_antique;
            case CALM:
                return R.string.filter_calm;
            case COOL:
                return R.string.filter_cool;
            case CRAYON:
                return R.string.filter_crayon;
            case EMERALD:
                return R.string.filter_emerald;
            case EVERGREEN:
                return R.string.filter_evergreen;
            case FAIRYTALE:
                return R.string.filter_fairytale;
            case HEALTHY:
                return R.string.filter_healthy;
            case LATTE:
                return R.string.filter_latte;
            case NOSTALGIA:
                return R.string.filter_nostalgia;
            case ROMANCE:
                return R.string.filter_romance;
            case SAKURA:
                return R.string.filter_sakura;
            case SKETCH:
                return R.string.filter_sketch;
            case SKINWHITEN:
                return R.string.filter_skinwhiten;
            case SWEETS:
                return R.string.filter_sweets;
            case TENDER:
                return R.string.filter_tender;
            case WARM:
                return R.string.filter_warm;
            case AMARO:
                return R.string.filter_amaro;
            case BRANNAN:
                return R.string.filter_brannan;
            case BROOKLYN:
                return R.string.filter_brooklyn;
            case EARLYBIRD:
                return R.string.filter_Earlybird;
            case FREUD:
                return R.string.filter_freud;
            case HEFE:
                return R.string.filter_hefe;
            case HUDSON:
                return R.string.filter_hudson;
            case INKWELL:
                return R.string.filter_inkwell;
            case KEVIN:
                return R.string.filter_kevin;
            case N1977:
                return R.string.filter_n1977;
            case NASHVILLE:
                return R.string.filter_nashville;
            case PIXAR:
                return R.string.filter_pixar;
            case RISE:
                return R.string.filter_rise;
            case SIERRA:
                return R.string.filter_sierra;
            case SUTRO:
                return R.string.filter_sutro;
            case TOASTER2:
                return R.string.filter_toastero;
            case VALENCIA:
                return R.string.filter_valencia;
            case WALDEN:
                return R.string.filter_walden;
            case XPROII:
                return R.string.filter_xproii;

            // NONE and any value not handled above get the none label, matching the original
            // thumbnail from getThumbResource.
            default:
                return R.string.filter_none;
        }
    }
}
