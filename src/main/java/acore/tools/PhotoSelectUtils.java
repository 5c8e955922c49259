/*
 * Turns the result of a camera or gallery pick into a local file for the listener. Camera results
 * read imgPath, which is fixed at construction. Gallery content is copied into a new file under
 * FileManager.getSDDir()+"photo/". With crop on, that file is sent to the system crop, and the
 * crop result is read back from mCropPath. Only RESULT_OK results with one of the three codes are
 * handled.
 */
package acore.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galvidor.shipudaquan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图结果处理：拍照（10001，相机写入imgPath）或相册（10002，复制成本地文件），需要裁剪时先经系统裁剪（10003），
 * 最后把文件交给listener。页面把onActivityResult全部转给attachToActivityForResult。
 */
public class PhotoSelectUtils {
    public static final int CODE_CAMERA = 10001;
    public static final int CODE_ALBUM = 10002;
    public static final int CODE_CROP = 10003;

    /** 应用的FileProvider（清单中唯一的一个），它的路径包含FileManager.getSDDir() */
    public final String AUTHORITIES;
    /** 拍照输出文件，目录由调用方创建 */
    public String imgPath;

    private final Activity mActivity;
    private final PhotoSelectListener mListener;
    private final boolean mCrop;
    private String mCropPath;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    public PhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean crop) {
        mActivity = activity;
        mListener = listener;
        mCrop = crop;
        AUTHORITIES = activity.getString(R.string.download_provider_authorities);
        // A new object must be made for each shot, because the name carries the construction time.
        // The camera intent must write to this exact path.
        imgPath = photoPath("camera");
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped silently, so the listener is never called for
        // them.
        if (resultCode != Activity.RESULT_OK) return;
        File file;
        if (requestCode == CODE_CAMERA) {
            file = new File(imgPath);
        } else if (requestCode == CODE_ALBUM && data != null && data.getData() != null) {
            file = copyToFile(data.getData());
        } else if (requestCode == CODE_CROP) {
            // mCropPath was set by crop() before the crop activity started. The listener is called
            // only if the crop tool wrote the file.
            finish(new File(mCropPath));
            return;
        } else {
            return;
        }
        // Either the camera wrote nothing or the album copy failed and returned null.
        if (file == null || !file.exists()) return;
        if (mCrop) crop(file);
        else finish(file);
    }

    /** 系统裁剪成正方形，输出到新文件 */
    private void crop(File file) {
        // The path is assigned inside the expression so that the later CODE_CROP result reads the
        // same file.
        File out = new File(mCropPath = photoPath("crop"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileProvider.getUriForFile(mActivity, AUTHORITIES, file), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        Uri outUri = FileProvider.getUriForFile(mActivity, AUTHORITIES, out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // The ClipData makes the grant flags below also cover the output uri, and not only the
        // input data.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, CODE_CROP);
    }

    private void finish(File file) {
        if (mListener != null && file.exists()) mListener.onFinish(file, Uri.fromFile(file));
    }

    /** 相册返回的是content uri，读出内容存成本地文件；读不到时null */
    private File copyToFile(Uri uri) {
        File file = new File(photoPath("album"));
        // This creates the photo/ folder under getSDDir() when it is missing.
        file.getParentFile().mkdirs();
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // The loop copies until read returns -1. A null stream from openInputStream throws
            // here and is caught, so it yields null.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    private static String photoPath(String name) {
        // The name gets a millisecond suffix, giving something like
        // getSDDir()+"photo/album_<millis>.jpg", so repeated picks don't overwrite each other.
        return FileManager.getSDDir() + "photo/" + name + "_" + System.currentTimeMillis() + ".jpg";
    }
}
