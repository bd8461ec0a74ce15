package android;

/**
 * Tells the players whether a dialog with its own video is showing.
 */
public class PlayerManager {
    public static volatile PlayerManager instance;
    public boolean dialogShowing;

    public static PlayerManager getInstance() {
        synchronized (PlayerManager.class) {
            if (instance == null) {
                instance = new PlayerManager();
            }
            return instance;
        }
    }

    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }
}
