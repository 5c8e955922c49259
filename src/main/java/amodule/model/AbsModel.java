package amodule.model;

/**
 * Base of the list models; the model type is the list's view type.
 */
public abstract class AbsModel {

    public abstract int getModelType();
}
