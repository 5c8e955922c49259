/*
 * Keeps a single, lazily created registry of popup processes and runs them in the order they were
 * added. start links each process to the one after it through setNext and then starts only the
 * first. Later processes run only as each earlier one's canShow check declines. The instance is
 * created with double-checked locking on a volatile field.
 */
package com.garretix.popoutlib;

import com.garretix.popoutlib.callback.IPopoutProcess;
import com.garretix.popoutlib.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述<br>
 * 弹框管理
 */

public class PopoutHelper {

    public static final String TAG = "PopoutHelper";
    private static volatile PopoutHelper instance;

    private PopoutHelper() {
    }

    public static PopoutHelper getInstance() {
        if (instance == null) {
            synchronized (PopoutHelper.class) {
                if (instance == null) {
                    instance = new PopoutHelper();
                }
            }
        }
        return instance;
    }

    List<IPopoutProcess<? extends BaseModel>> mProcessList = new ArrayList<>();

    public void addPopoutProcess(IPopoutProcess<? extends BaseModel> process) {
        if (process != null) {
            mProcessList.add(process);
        }
    }

    public void start() {
        if (mProcessList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mProcessList.size(); i++) {
            IPopoutProcess cur = mProcessList.get(i);
            if (cur == null) {
                // A null entry is dropped, and i steps back so the element that shifted into slot
                // i is not skipped.
                mProcessList.remove(i);
                i--;
                continue;
            }
            // The last process gets no setNext call, so its next stays whatever it held before.
            if (i != mProcessList.size() - 1) {
                //保证不是最后一个，因为是最后一个就默认是终点，所以没有setNext方法
                IPopoutProcess next = mProcessList.get(i + 1);
                if (next != null) {
                    cur.setNext(next);
                }
            }
        }
        if (mProcessList.get(0) != null) {
            // Only the head is started here; the rest run through the links made above.
            mProcessList.get(0).start();
        }
    }
}
