/*
 * Callback that turns data of type D into a string map.
 */
package third.ad.tools;

import java.util.Map;

public interface HandlerCallback<D> {
    Map<String, String> handleData(D data);
}
