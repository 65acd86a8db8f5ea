package util;

/** Whether an option row is the stored choice. */
public final class SelectionUtils {

    /**
     * Plain equality: stored choice 3 marks only the row at index 3.
     */
    public static boolean isSelected(int stored, int index) {
        return stored == index;
    }
}
