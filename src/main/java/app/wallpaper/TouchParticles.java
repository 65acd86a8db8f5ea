/*
 * Spawns image particles under a held touch, ages and trims them, draws them, and plays a sound
 * when touched. The inherited page mask chooses which particle images are used, cycled through
 * nextIndex. An empty page list turns off spawning, updating and drawing. Tilt speed becomes a
 * drift that is applied to every particle, and setSurfaceSize sets the bounds that size the
 * particles and are passed to their updates.
 */
package app.wallpaper;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import core.AppContext;
import core.ErrorLogger;
import particles.Particle;
import particles.ParticleFactory;
import particles.TouchParticle;
import config.StyleUtils;

public class TouchParticles extends ItemCarousel implements View.OnTouchListener {
    private RectF bounds;
    private float touchX;
    private float touchY;
    private float driftX;
    private float driftY;
    private int particleSize;
    /**
     * Set by onTouch and read by run, so particles spawn once per run call and not once per touch
     * event.
     */
    private boolean touching;
    private String soundPath;
    private MediaPlayer player;
    private float volume;

    public TouchParticles() {
        this.touching = false;
        this.bounds = new RectF();
    }

    /**
     * Four particles per call, each using the next page: pages [1, 3] give images 1, 3, 1, 3. The
     * placement radius is 5% of the shorter side, 54 on a 1080×1920 surface. One addAll publishes
     * all four in a single copy.
     */
    private void spawnParticles(float x, float y) {
        if (pages.size() == 0)
            return;
        List<Particle> created = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            TouchParticle particle = ParticleFactory.create();
            particle.place((int) x, (int) y, (int) (Math.min(bounds.width(), bounds.height()) * 0.05F));
            particle.setImage(nextIndex());
            particle.setSize(particleSize);
            particle.setDrift(driftX, driftY);
            created.add(particle);
        }
        items.addAll(created);
    }

    /**
     * On a player error the failed player is released and a new one is created for the same
     * sound; returning false lets the platform also deliver its completion callback.
     */
    private boolean onSoundError(MediaPlayer player, int what, int extra) {
        try {
            // Nothing is recreated when no sound was chosen.
            if (soundPath == null || this.player == null)
                return false;
            this.player.release();
            // If create returns null, the next call throws. The catch swallows it and player stays
            // null, so later touches play nothing.
            this.player = MediaPlayer.create(AppContext.get(), Uri.parse(soundPath));
            this.player.setOnErrorListener(this::onSoundError);
            this.player.setVolume(volume, volume);
        } catch (Exception ignored) {
        }
        return false;
    }

    private void rescaleParticles() {
        // 5% of the shorter side, applied to both existing and future particles.
        particleSize = (int) (Math.min(bounds.width(), bounds.height()) * 0.05F);
        if (items == null)
            return;
        for (int i = 0, count = items.size(); i < count; i++) {
            try {
                items.get(i).setSize(particleSize);
            } catch (IndexOutOfBoundsException e) {
                ErrorLogger.log(e);
                break;
            }
        }
    }

    @Override
    protected int getPageCount() {
        return StyleUtils.touchImageCount();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down, move and pointer-down record the latest position and start the sound. Returning
        // true consumes the event, so later moves keep arriving.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            touching = true;
            touchX = event.getX();
            touchY = event.getY();
            if (player != null) {
                try {
                    player.start();
                } catch (Exception ignored) {
                }
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_UP)
            touching = false;
        return false;
    }

    public void draw(Canvas canvas) {
        if (pages.size() == 0 || canvas == null)
            return;
        for (int i = 0, count = items.size(); i < count; i++) {
            try {
                items.get(i).draw(canvas);
            } catch (IndexOutOfBoundsException e) {
                ErrorLogger.log(e);
                break;
            }
        }
    }

    public void run() {
        if (pages.size() == 0)
            return;
        // Only the newest 200 particles are kept; older and finished ones are removed
        List<Particle> expired = new ArrayList<>();
        // Example: with 250 particles, indices 0 to 49 expire and the rest update. Removal happens
        // in a single removeAll after the loop.
        int count = items.size();
        for (int i = 0; i < count; i++) {
            try {
                Particle particle = items.get(i);
                if (i < count - 200 || particle.isDead())
                    expired.add(particle);
                else
                    particle.update(bounds);
            } catch (IndexOutOfBoundsException e) {
                ErrorLogger.log(e);
                break;
            }
        }
        items.removeAll(expired);
        if (touching)
            spawnParticles(touchX, touchY);
    }

    public void setSound(Integer selector) {
        if (selector == null)
            return;
        // The previous player is reset and released before a new one is made. A null or empty path
        // leaves no player.
        soundPath = ResourceBridge.getSoundUri(selector);

        if (player != null) {
            try {
                player.reset();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (soundPath == null || soundPath.equals(""))
            player = null;
        else {
            player = MediaPlayer.create(AppContext.get(), Uri.parse(soundPath));
            if (player == null)
                return;
            try {
                this.player.setOnErrorListener(this::onSoundError);
                // The last volume from setVolume is applied, so the two setters can be called in
                // either order.
                if (player != null)
                    player.setVolume(volume, volume);
            } catch (Exception ignored) {
            }
        }
    }

    public void setVolume(Float percent) {
        if (percent == null)
            return;
        // The volume is stored even without a player, so the next setSound picks it up.
        volume = ResourceBridge.getVolume(percent);

        if (player == null)
            return;

        if (player != null) {
            try {
                this.player.setVolume(volume, volume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public TouchParticles setSpeed(float speedX, float speedY) {
        // Example: speed 1 on a width of 1080 gives 1 / 10 × 1080 × 0.2 = 21.6. Until bounds are
        // set, the drift is 0.
        driftX = (speedX / 10F * bounds.width() * 0.2F);
        driftY = (speedY / 10F * bounds.height() * 0.2F);
        for (int i = 0, count = items.size(); i < count; i++) {
            try {
                items.get(i).setDrift(driftX, driftY);
            } catch (IndexOutOfBoundsException e) {
                ErrorLogger.log(e);
                break;
            }
        }
        return this;
    }

    public void setSurfaceSize(float width, float height) {
        bounds.set(0F, 0F, width, height);
        rescaleParticles();
    }
}
