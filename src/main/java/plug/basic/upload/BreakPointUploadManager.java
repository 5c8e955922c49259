/*
 * Process-wide registry from key to upload control, created lazily; each control removes itself
 * when its upload ends.
 */
package plug.basic.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * 进行中的上传，按key登记；同一key再次登记时换成新的上传。
 */
public class BreakPointUploadManager {
    public static final String TYPE_IMG = "img";
    private static BreakPointUploadManager instance;
    private final Map<String, BreakPointControl> controls = new HashMap<>();

    public static BreakPointUploadManager getInstance() {
        if (instance == null) {
            instance = new BreakPointUploadManager();
        }
        return instance;
    }

    public void addBreakPointContorl(String key, BreakPointControl control) {
        controls.put(key, control);
    }

    /** 上传结束后由BreakPointControl移除 */
    void remove(String key, BreakPointControl control) {
        // The two-argument remove leaves a replacement control under the same key in place.
        controls.remove(key, control);
    }
}
