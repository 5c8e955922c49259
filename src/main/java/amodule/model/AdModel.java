/*
 * Wraps a raw string map of ad fields as the AbsModel variant whose model type is 2.
 */
package amodule.model;

import java.util.Map;

public class AdModel extends AbsModel {

    private Map<String, String> mAdMap;

    @Override
    public int getModelType() {
        return 2;
    }

    public Map<String, String> getAdMap() {
        return mAdMap;
    }

    public void setAdMap(Map<String, String> adMap) {
        mAdMap = adMap;
    }
}
