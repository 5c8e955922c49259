/*
 * Holds one lazily created UtilInternet subclass; init and in both return the same instance, built
 * on the first call.
 */
package test;

import xh.basic.internet.UtilInternet;

/**
 * UtilInternet 请求网络工具的例子
 */
public class TestReqInternet extends UtilInternet{
    private static TestReqInternet instance;
    private TestReqInternet(){
        super();
    }
    public static TestReqInternet in(){
        if(instance == null){
            instance = new TestReqInternet();
        }
        return instance;
    }

    /**
     * 初始化方法
     */
    public static TestReqInternet init(){
        return in();
    }
}
