package android;

import java.util.Observable;

/**
 * An Observable whose notifyChange marks it changed and tells every observer.
 */
public class ObservableNotifier extends Observable {
    public void notifyChange(Object object) {
        setChanged();
        notifyObservers(object);
    }
}
