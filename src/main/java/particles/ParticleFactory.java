package particles;

/** Makes the particles spawned by a touch. */
public class ParticleFactory {

    /**
     * Every call gives a fresh particle with its own random velocity.
     */
    public static TouchParticle create() {
        return new TouchParticle();
    }
}
