/*
 * Holds the settings for the ad manager as public fields, filled through the nested Builder. A
 * caller constructs Builder with an Application, chains setters and enable calls, then calls
 * build(), which copies every builder field into a fresh LrAdConfig. The getters only return the
 * fields, and because the fields stay public, code holding a config can still change them after
 * build. Every boolean starts false, so any flag not enabled on the builder stays off.
 */
package com.lantanex.adManager;

import android.app.Application;

import com.lantanex.a.a;
import com.lantanex.a.b;

public class LrAdConfig {

   /**
    * Copied from Builder.setAppKey; stays null if it was never set, since build copies whatever
    * the builder holds.
    */
   public String appKey;

   public Application application;

   /**
    * The enable flags and useAdnet2_0 are set only by copying from the builder, where each can
    * only be switched to true; the default false means off.
    */
   public boolean enableKuaiShou;

   public b iImageLoader;

   public a iCustomParams;

   public boolean isDebug;

   public boolean enableAdnet;

   public boolean enablePangle;

   public boolean useAdnet2_0;

   public boolean enableSigmob;

   public boolean enablePX;

   public String appSecret;

   public String oaid;

   public String getAppKey() {
      return appKey;
   }

   public String getAppSecret() {
      return appSecret;
   }

   public Application getApplication() {
      return application;
   }

   public a getCustomParams() {
      return iCustomParams;
   }

   public b getImageLoader() {
      return iImageLoader;
   }

   public boolean isDebug() {
      return isDebug;
   }

   public boolean isEnableAdnet() {
      return enableAdnet;
   }

   public boolean isEnableKuaiShou() {
      return enableKuaiShou;
   }

   public boolean isEnablePX() {
      return enablePX;
   }

   public boolean isEnablePangle() {
      return enablePangle;
   }

   public boolean isEnableSigmob() {
      return enableSigmob;
   }

   public boolean isUseAdnet2_0() {
      return useAdnet2_0;
   }

   public String getOaid() {
      return oaid;
   }

   /**
    * Concatenates all thirteen fields; null strings print as 'null' inside the quotes, and object
    * fields use their own toString.
    */
   @Override
   public String toString() {
      return "LrAdConfig{" +
              "iImageLoader=" + iImageLoader +
              ", application=" + application +
              ", iCustomParams=" + iCustomParams +
              ", appKey='" + appKey + '\'' +
              ", appSecret='" + appSecret + '\'' +
              ", isDebug=" + isDebug +
              ", enablePangle=" + enablePangle +
              ", enableAdnet=" + enableAdnet +
              ", useAdnet2_0=" + useAdnet2_0 +
              ", enableKuaiShou=" + enableKuaiShou +
              ", enableSigmob=" + enableSigmob +
              ", enablePX=" + enablePX +
              ", oaid='" + oaid + '\'' +
              '}';
   }

   /**
    * The same builder can be built more than once, and each result is a separate object, so later
    * builder changes do not reach configs already built; object references are shared, not copied.
    */
   public static class Builder {

      public boolean enableKuaiShou;
      public String appKey;

      public b imageLoader;

      public a iCustomParams;

      public Application application;

      public boolean isDebug;

      public boolean enablePangle;

      public boolean enableAdnet;

      public String appSecret;

      public boolean useAdnet2_0;

      public boolean enableSigmob;

      public  boolean enablePX;

      public String oaid;

      /**
       * The Application is taken only here; no setter replaces it.
       */
      public Builder(Application context) {
         this.application = context;
      }

      /**
       * The builder's imageLoader lands in the config's iImageLoader, the one field whose name
       * differs between the two classes.
       */
      public LrAdConfig build() {
         LrAdConfig config = new LrAdConfig();
         config.appKey =  this.appKey;
         config.application = this.application;
         config.appSecret = this.appSecret;
         config.iCustomParams = this.iCustomParams;
         config.iImageLoader = this.imageLoader;
         config.isDebug = this.isDebug;
         config.enablePangle = this.enablePangle;
         config.enableAdnet = this.enableAdnet;
         config.useAdnet2_0 = this.useAdnet2_0;
         config.enableKuaiShou = this.enableKuaiShou;
         config.enableSigmob = this.enableSigmob;
         config.enablePX = this.enablePX;
         config.oaid = this.oaid;
         return config;
      }

      /**
       * Each enable method only sets its flag to true and returns this for chaining; a second call
       * changes nothing, and no method sets it back to false.
       */
      public Builder enableAdnet() {
         this.enableAdnet = true;
         return this;
      }

      public Builder enableKuaiShou() {
         this.enableKuaiShou = true;
         return this;
      }
      public Builder enablePX() {
         this.enablePX = true;
         return this;
      }


      public Builder enablePangle() {
         this.enablePangle = true;
         return this;
      }

      public Builder enableSigmob() {
         this.enableSigmob = true;
         return this;
      }


      public Builder setAppKey(String appKey) {
         this.appKey = appKey;
         return this;
      }

      public Builder setAppSecret(String appSecret) {
         this.appSecret = appSecret;
         return this;
      }

      public Builder setCustomParams(a iCustomParams) {
         this.iCustomParams = iCustomParams;
         return this;
      }

      /**
       * Unlike the enable methods, this setter takes a value, so it can turn debug off again.
       */
      public Builder setDebug(boolean debug) {
         isDebug = debug;
         return this;
      }

      public Builder setImageLoader(b imageLoader) {
         this.imageLoader = imageLoader;
         return this;
      }

      public Builder setOaid(String oaid) {
         this.oaid = oaid;
         return this;
      }

      public Builder useAdnet2_0() {
         this.useAdnet2_0 = true;
         return this;
      }

   }
}
