/*
 * Sets the shared BasicConf fields when init is called: storage directories, file and network
 * encoding, log switches and tags, network timeouts and image upload limits. Each call simply
 * overwrites these static values, so whatever code reads them afterwards sees the settings below.
 */
package test;

import android.content.Context;

import xh.basic.BasicConf;

public class TestConf extends BasicConf {
    public static String log_tag_test = "xh_test";
    public static void init(Context in) {
        file_sdCardDir = "/xhbasic";//sdcard 存储文件的基础目录，此项目在init()会初始化
        file_dataDir = "/jar.xh.basic.test/file";//dataDir 存储文件的基础目录，此项目在init()会初始化

        file_encoding = "UTF-8";//文件编码格式
        log_isDebug = true;//显示log：在对外发布版中应该改false
        log_save2file = false;//log存储到file

        log_tag_all = "xh_all";//定义TAG前缀，主要用来过滤LOG
        log_tag_default = "xh_default";//定义默认TAG名称，默认log用到
        log_tag_img = "xh_img";//定义图片加载TAG名称
        log_tag_net = "xh_network";//定义网络加载TAG名称

        net_timeout = 20000;//超时
        net_timeout_get = 6000;//超时_get
        net_timeout_post = 20000;//超时_post

        net_imgRefererUrl = "www.recipes.example";
        net_imgUploadJpg = true;//网络上传时，图片是否是为jpg格式
        net_encode = "UTF-8";//网络编码格式
        net_imgUploadWidth = 900;//图片上传宽
        net_imgUploadHeight = 900;//图片上传高
        net_imgUploadKb = 300;//图片上传每张的大小

        // The host-to-IP table is assigned only when log_isDebug is false; otherwise the value
        // BasicConf already holds is kept. The string is a JSON object mapping each host to a list
        // of ip/weight entries.
        if(!log_isDebug){
            net_domain2ipJson = "{'apis.recipes.example':[{'ip':'203.0.113.10','weight':100}]," +
        		    "'apis.partner.example':[{'ip':'203.0.113.11','weight':100}]" +
        		    "}";
        }
    }
}
