package app.wallpaper;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

import particles.Particle;

/**
 * Rising emoji: the characters typed for emoji_items_v3, each drawn in turn, with the number,
 * size and speed sliders of ShapeLayer.
 */
public class SparkleLayer extends ShapeLayer {
    private final List<String> items = new ArrayList<>();
    private int next;

    /** Splits the text into its visible characters (emoji sequences stay whole). */
    public void setItems(String text) {
        if (text == null)
            return;
        items.clear();
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(text);
        for (int start = iterator.first(), end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            // Whitespace clusters trim to empty and are dropped.
            String item = text.substring(start, end).trim();
            if (!item.isEmpty())
                items.add(item);
        }
        rebuild();
    }

    @Override
    protected void rebuild() {
        if (items.isEmpty())
            particles.clear();
        else
            super.rebuild();
    }

    @Override
    protected Particle create(int size, float speed) {
        // next keeps counting across rebuilds, so characters go out in turn, e.g. 3 items give
        // 0,1,2,0.
        return factory.createSparkle(items.get(next++ % items.size()), bounds, size, speed);
    }
}
