package res;

import app.R;

/**
 * Gives layout resource ids names outside the R class, for screens, dialogs and list items. Some
 * field names differ from their resource names.
 */
public final class LayoutIds {
    public static final int activity_customize = R.layout.activity_customize;
    public static final int activity_display_interstitial = R.layout.activity_display_interstitial;
    public static final int activity_preview = R.layout.activity_preview;
    public static final int activity_settings = R.layout.activity_settings;
    public static final int activity_simple = R.layout.activity_simple;
    public static final int card_simple_inner = R.layout.card_simple_inner;
    /**
     * The camel-case fields from here down map to underscore resource names, such as confirmDialog
     * to confirm_dialog; search by the resource name when renaming.
     */
    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int detailLayout = R.layout.detail_layout;
    public static final int featuredLayout = R.layout.featured_layout;
    public static final int inputDialog = R.layout.input_dialog;
    public static final int itemButton = R.layout.item_button;
    public static final int itemIcon = R.layout.item_icon;
    public static final int itemIconExtra = R.layout.item_icon_extra;
    public static final int itemTextEdit = R.layout.item_text_edit;
    /**
     * The underscore fields keep the resource name as it is.
     */
    public static final int item_alt = R.layout.item_alt;
    public static final int item_font = R.layout.item_font;
    public static final int item_privacy = R.layout.item_privacy;
    public static final int item_promo = R.layout.item_promo;
    public static final int item_rating = R.layout.item_rating;
    public static final int item_slider = R.layout.item_slider;
    public static final int item_text = R.layout.item_text;
    public static final int item_thumbnail = R.layout.item_thumbnail;
    public static final int item_two_line = R.layout.item_two_line;
    public static final int loadingDialog = R.layout.loading_dialog;
    public static final int messageDialog = R.layout.message_dialog;
    public static final int rateStoreDialog = R.layout.rate_store_dialog;
    public static final int ratingDialog = R.layout.rating_dialog;
    public static final int shortLayout = R.layout.short_layout;
}
