package app.core;

/**
 * Keeps the model set by the caller; it stays null until setModel runs.
 */
public abstract class BaseHolder implements Holder {
    private APIRequest model;


    @Override
    public APIRequest getModel() {
        return model;
    }

    @Override
    public void setModel(APIRequest model) {
        this.model = model;
    }
}
