package app.core;

/**
 * Keeps the model set by the caller; it stays null until setModel runs.
 */
public abstract class BaseHolder implements Holder {
    private WebRequest model;


    @Override
    public WebRequest getModel() {
        return model;
    }

    @Override
    public void setModel(WebRequest model) {
        this.model = model;
    }

    /** The end of the request, after its success or failure. */
    public void onEnd() {
    }

    @Override
    public void onFinish() {
        onEnd();
    }
}
