package res;

import app.R;

/**
 * Gives view ids from the layouts names outside the R class, for use with findViewById.
 */
public final class ViewIds {
    public static final int acceptId = R.id.acceptId;
    public static final int declineId = R.id.declineId;
    public static final int featuredTitleId = R.id.featuredTitleId;
    public static final int footerId = R.id.footerId;
    public static final int hintId = R.id.hintId;
    public static final int iconId = R.id.iconId;
    public static final int linkId = R.id.linkId;
    public static final int noteId = R.id.noteId;
    public static final int overlayId = R.id.overlayId;
    public static final int policyId = R.id.policyId;
    public static final int previewImage = R.id.previewImage;
    public static final int recyclerId = R.id.recyclerId;
    public static final int subtitleId = R.id.subtitleId;
    public static final int surfaceId = R.id.surfaceId;
    public static final int titleId = R.id.titleId;
}
