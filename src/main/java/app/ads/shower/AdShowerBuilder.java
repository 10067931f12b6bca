/*
 * Fluent holder for shower options: each setter stores its value and returns the same builder so
 * calls chain, and the getters read the values back; giftEnabled starts true and has no setter in
 * this class.
 */
package app.ads.shower;

public class AdShowerBuilder {

    private boolean finishOnClose;
    private Runnable onFinish;
    private boolean giftEnabled = true;


    public AdShowerBuilder setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
        return this;
    }

    public Runnable getOnFinish() {
        return onFinish;
    }

    public boolean isFinishOnClose() {
        return finishOnClose;
    }

    public AdShowerBuilder setFinishOnClose(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
        return this;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

    public Callback createShower() {
        return null;
    }

    public interface Callback {
    }
}
