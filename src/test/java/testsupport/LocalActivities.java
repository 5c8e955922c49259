package testsupport;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Host part for activities started through a LocalActivityManager (Main's tabs) under Robolectric
 * (SDK 35): ActivityThread.performLaunchActivity asks its system context whether the intent is an
 * SDK-sandbox one; Robolectric leaves that context null and its package manager does not answer
 * getSdkSandboxPackageName. install() gives the ActivityThread a system context whose package
 * manager answers it (with the platform's sandbox package name) and forwards everything else.
 */
public final class LocalActivities {
    private LocalActivities() {
    }

    public static void install() throws Exception {
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
        Class<?> ipmClass = Class.forName("android.content.pm.IPackageManager");
        final Object ipm = threadClass.getMethod("getPackageManager").invoke(null);
        Object answering = Proxy.newProxyInstance(ipmClass.getClassLoader(), new Class<?>[]{ipmClass},
                (proxy, method, args) -> "getSdkSandboxPackageName".equals(method.getName())
                        ? "com.android.sdksandbox" : method.invoke(ipm, args));
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        Class<?> contextImpl = Class.forName("android.app.ContextImpl");
        Constructor<?> pmConstructor = Class.forName("android.app.ApplicationPackageManager").getDeclaredConstructor(contextImpl, ipmClass);
        pmConstructor.setAccessible(true);
        Context system = base.createConfigurationContext(base.getResources().getConfiguration());
        Field pmField = contextImpl.getDeclaredField("mPackageManager");
        pmField.setAccessible(true);
        pmField.set(system, pmConstructor.newInstance(system, answering));
        Field systemContext = threadClass.getDeclaredField("mSystemContext");
        systemContext.setAccessible(true);
        systemContext.set(thread, system);
    }

    /** Makes activities that the manifest does not declare resolvable (a test's own ones). */
    @SafeVarargs
    public static void register(Class<? extends Activity>... activities) {
        for (Class<? extends Activity> activity : activities) {
            ActivityInfo info = new ActivityInfo();
            info.name = activity.getName();
            info.packageName = RuntimeEnvironment.getApplication().getPackageName();
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        }
    }
}
