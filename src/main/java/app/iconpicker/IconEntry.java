package app.iconpicker;

/**
 * One customizable entry: its choice key, texts from resources (null when absent) and the actions
 * its rows run.
 */
public class IconEntry {
    /**
     * Runs with the row's option index.
     */
    public interface Action {
        void run(int value);
    }

    private final String key;
    private final String title;
    private final String summary;
    private final String label;
    /**
     * Both actions are null until their setters run.
     */
    private Action action;
    private Action longAction;

    public IconEntry(String key, String title, String summary, String label) {
        this.key = key;
        this.title = title;
        this.summary = summary;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getLabel() {
        return label;
    }

    public Action getAction() {
        return action;
    }

    public Action getLongAction() {
        return longAction;
    }

    /**
     * This replaces any earlier action.
     */
    public void setOnActionListener(Action action) {
        this.action = action;
    }

    /**
     * The long press on an option cell deletes that option.
     */
    public void setOnDeleteListener(Action action) {
        // It is kept apart from the plain action, so an entry can have either, both or neither.
        this.longAction = action;
    }
}
