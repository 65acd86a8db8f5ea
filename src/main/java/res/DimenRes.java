package res;

import app.R;

/**
 * Gives dimension resource ids names outside the R class. defaultElevation, default_elevation and
 * elevation_default point at three separate resources, so their values need not match.
 */
public final class DimenRes {
    public static final int button_margin = R.dimen.button_margin;
    public static final int defaultElevation = R.dimen.defaultElevation;
    public static final int default_elevation = R.dimen.default_elevation;
    public static final int elevation_default = R.dimen.elevation_default;
    public static final int elevation_raised = R.dimen.elevation_raised;
    public static final int grid_bottom_margin = R.dimen.grid_bottom_margin;
    public static final int grid_inner_margin = R.dimen.grid_inner_margin;
    public static final int grid_outer_margin = R.dimen.grid_outer_margin;
    public static final int item_spacing = R.dimen.item_spacing;
    public static final int selectedElevation = R.dimen.selectedElevation;
    public static final int selected_elevation = R.dimen.selected_elevation;
    public static final int toast_offset = R.dimen.toast_offset;
}
