package com.zenlelor.library.model.event;

/**
 * Posted when the equalizer is switched on or off; receivers read the state from
 * EqualizerDataHelper. state tells what changed (1 = enabled state).
 */
public class EqualizerStateEvent {
    /**
     * One shared instance; create() gives a separate event whose state cannot leak into other
     * posts.
     */
    private static final EqualizerStateEvent INSTANCE = new EqualizerStateEvent();

    private int state;

    public EqualizerStateEvent() {
    }

    public static EqualizerStateEvent getInstance() {
        return INSTANCE;
    }

    public static EqualizerStateEvent create() {
        return new EqualizerStateEvent();
    }

    /**
     * Changes this event and returns it; on the shared instance the state stays for every later
     * post.
     */
    public EqualizerStateEvent withState(int state) {
        this.state = state;
        return this;
    }

    public int getState() {
        return state;
    }
}
