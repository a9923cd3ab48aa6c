package vellelio.dev.ringtones.models;

/**
 * One built-in ringtone: the title shown in the list and the player, the name of its resource
 * under res/raw, and its performer.
 */
public class RingTone {
    private final String arName;
    private final String enName;
    private final String performer;

    public RingTone(String arName, String enName, String performer) {
        this.arName = arName;
        this.enName = enName;
        this.performer = performer;
    }

    public String getArName() {
        return arName;
    }

    public String getEnName() {
        return enName;
    }

    public String getPerformer() {
        return performer;
    }
}
