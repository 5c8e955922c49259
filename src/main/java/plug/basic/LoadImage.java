package plug.basic;

import acore.tools.ApiDomainHelper;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import xh.basic.internet.img.UtilLoadImage;

public class LoadImage extends UtilLoadImage {

	public static Context initContext; //初始化时传入上下文
	private static LoadImage instance; //单例模式

	/**
	 * 私有构造
	 * @param context
     */
	private LoadImage(Context context){
		super(context);
	}

	/**
	 * 初始化方法，在获取单例前调用此方法
	 * @param context
     * @return
     */
	public static  LoadImage init(Context context){
		// This must run before the first getInstance(). Only the context present at first creation
		// is used, and later calls do not rebuild the instance.
		initContext = context;
		return LoadImage.getInstance();
	}

	/**
	 * 单例方法
	 * @return 图片框架工具单例
     */
	public static LoadImage getInstance(){
		// Without a prior init(), the instance is built with a null context.
		if (instance == null){
			instance = new LoadImage(initContext);
		}
		return instance;
	}

	/**
	 * 初始化构建器
	 * @param activity 传入Activity
     * @return
     */
	public static ImageBuilder with(Activity activity){
		// ImageBuilder is an inner class, so it needs the singleton to construct it.
		return getInstance().createBuilder(activity);
	}

	/**
	 * 初始化构建器
	 * @param context 传入Activity 或 Application 上下文
     * @return
     */
	public static ImageBuilder with(Context context) {
		return getInstance().createBuilder(context);
	}

	private ImageBuilder createBuilder(Activity activity) {
		return new ImageBuilder(activity);
	}

	private ImageBuilder createBuilder(Context context) {
		return new ImageBuilder(context);
	}

	/**
	 * 用于加载基本的图片，包装Glide
	 * @param context
	 * @param url
     * @return
     */
	public static DrawableTypeRequest<String> loadImage(Context context,String url){
		// Glide-based loads get the same domain rewrite as ImageBuilder.load.
		return Glide.with(context).load(ApiDomainHelper.replaceImageUrl(url));
	}

	/**
	 * 对Builder方法进行重写，对load方法加入api域名修改的方法
	 */
	public class ImageBuilder extends  Builder{

		public ImageBuilder(Activity activity) {
			super(activity);
		}

		public ImageBuilder(Context context) {
			super(context);
		}

		/**
		 * 添加图片链接获取一个Builder 此处做域名切换的数据处理
		 * @param url 图片链接
		 * @return 链接中添加域名切换的操作
         */
		@Override
		public Builder load(String url) {
			// Every image URL passes through the domain rewrite before reaching the base loader.
			return super.load(ApiDomainHelper.replaceImageUrl(url));
		}
	}
}
