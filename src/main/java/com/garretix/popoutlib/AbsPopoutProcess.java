/*
 * Runs one step of a chain of popups. start loads this step's model through loadConfig, then shows
 * it if canShow agrees, or else hands control to the step given to setNext. That next step repeats
 * the same load-and-check cycle, and a null next ends the chain.
 */
package com.garretix.popoutlib;

import com.garretix.popoutlib.callback.IPopoutProcess;
import com.garretix.popoutlib.callback.IType;
import com.garretix.popoutlib.callback.OnLoadConfigCallback;
import com.garretix.popoutlib.model.BaseModel;

public abstract class AbsPopoutProcess<D extends BaseModel> implements IPopoutProcess<D>, IType {

    private IPopoutProcess<D> next;

    @Override
    public void start() {
        innerShow();
    }

    private void innerShow() {
        loadConfig(new OnLoadConfigCallback<D>() {
            @Override
            public void onLoadConfig(D dataModel) {
                if (canShow(dataModel)) {
                    // After show, nothing in this class moves the chain on to the next step.
                    show(dataModel);
                } else {
                    onNext(next);
                }
            }
        });
    }

    @Override
    public void onNext(IPopoutProcess<D> next) {
        if (next != null) {
            ((AbsPopoutProcess) next).innerShow();
        }
    }

    @Override
    public void setNext(IPopoutProcess<D> next) {
        this.next = next;
    }

    protected abstract void loadConfig(OnLoadConfigCallback<D> callback);
}
