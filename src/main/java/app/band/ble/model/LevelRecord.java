package app.band.ble.model;

/**
 * Frame 0x91: the band's battery level in percent.
 */
public class LevelRecord {
    public int level;

    @Override
    public String toString() {
        return "LevelRecord{level=" + level + "}";
    }
}
