/*
 * Keeps one lazily created UtilLoadImage subclass built from the context stored by init; both with
 * overloads hand out builders from that single instance.
 */
package test;

import android.app.Activity;
import android.content.Context;

import xh.basic.internet.img.UtilLoadImage;

/*加载图片工具*/
public class TestLoadImage extends UtilLoadImage{
    private static TestLoadImage instance;
    private TestLoadImage(Context context){super(context);}

    public static Context initContext;

    public static TestLoadImage getInstance(){
        if(instance == null){
            // The context is read only on the first call, so init must run before any getInstance
            // or with; otherwise the instance is built with a null context and a later init
            // returns that same instance.
            instance = new TestLoadImage(initContext);
        }
        return instance;
    }
    public static TestLoadImage init(Context cont){
        initContext = cont;
        return getInstance();
    }

    public static Builder with(Activity act){
        return getInstance().getBuilder(act);
    }

    public static Builder with(Context cont){
        return getInstance().getBuilder(cont);
    }
}
