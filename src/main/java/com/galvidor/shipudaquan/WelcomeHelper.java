/*
 * Maps the intent that launched the welcome screen to a path constant: an "isSecond" extra means a
 * second launch, and a null intent, missing extras or any other extras give the system path.
 */
package com.galvidor.shipudaquan;

import android.content.Intent;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WelcomeHelper {

    @Retention(RetentionPolicy.SOURCE)
    public @interface WelcomePath {
    }

    public static final int WELCOME_PATH_SYS = 1;
    public static final int WELCOME_PATH_PUSH = 3;
    public static final int WELCOME_PATH_SECOND_LAUNCH = 2;

    /**
     * 根据intent获取路径
     */
    @WelcomePath
    public static int getOpenWayByIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("isSecond")) {
                    return WELCOME_PATH_SECOND_LAUNCH;
                }
            }
        } else {
            return WELCOME_PATH_SYS;
        }
        return WELCOME_PATH_SYS;
    }
}
