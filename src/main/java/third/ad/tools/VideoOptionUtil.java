/*
 * Builds a fresh TTVideoOption on every call; the two factory methods differ only in the muted
 * flag given to the builder.
 */
package third.ad.tools;

import com.bytedance.msdk.api.TTVideoOption;

/**
 * GroMore 视频广告的播放设置
 */
public class VideoOptionUtil {

    /**
     * 列表广告：静音播放
     */
    public static TTVideoOption getTTVideoOption() {
        return new TTVideoOption.Builder().setMuted(true).build();
    }

    /**
     * 样式类型 1（单条广告）：有声播放
     */
    public static TTVideoOption getTTVideoOptionWithSound() {
        return new TTVideoOption.Builder().setMuted(false).build();
    }
}
