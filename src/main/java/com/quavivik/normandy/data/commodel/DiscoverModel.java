/*
 * Generic list entry that pairs a payload of type T with an int model type and a flag marking the
 * last entry of the list.
 */
package com.quavivik.normandy.data.commodel;

public class DiscoverModel<T> {
    /**
     * Values for mModelType; setModelType stores any int without checking it against these five.
     */
    public final static int MODEL_TYPE_GROUP = 0;
    public final static int MODEL_TYPE_RECOMMEND_CARD = 1;
    public final static int MODEL_TYPE_RECOMMEND_CONTENT = 2;
    public final static int MODEL_TYPE_ERROR = 3;
    public final static int MODEL_TYPE_EMPTY = 4;

    private T mT;
    private int mModelType;
    private boolean isLastModel;

    public T getT() {
        return mT;
    }

    public void setT(T t) {
        mT = t;
    }

    public int getModelType() {
        return mModelType;
    }

    public void setModelType(int modelType) {
        mModelType = modelType;
    }

    public boolean isLastModel() {
        return isLastModel;
    }

    public void setIsLastModel(boolean isLastModel) {
        this.isLastModel = isLastModel;
    }

}
