/*
 * Shared string key constants; each value is written in camel case.
 */
package config;

public interface IParameter {
    String AGAIN_TIME = "againTime";
    String LAUNCH_AD_TIME = "launchAdTime";
    String IS_SECOND = "isSecond";
}
