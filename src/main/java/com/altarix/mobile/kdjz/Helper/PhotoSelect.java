package com.altarix.mobile.kdjz.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、从相册选图和裁剪。拍照和裁剪的结果先写到公司目录（相机和裁剪程序可以写入），
 * 裁剪完成（PHOTO_EDITED）后由页面用 copyPhotoFromCompanyFold 复制到应用目录。
 */
public class PhotoSelect {

    public static final int RECORD_PHOTO = 0;
    public static final int HEAD_PHOTO = 1;
    public static final int BG_PHOTO = 2;

    private static final String[] PHOTO_PREFIX = {"record_", "head_", "bg_"};

    private static int curType = RECORD_PHOTO;
    private static File curPhotoFile;

    /** 最近一次拍照或裁剪输出的文件 */
    public static File getCurPhotoFile() {
        return curPhotoFile;
    }

    /** 新照片的文件名，例如 "record_1458000000000.jpg" */
    public static String getQNPhotoName(int aType) {
        return PHOTO_PREFIX[aType] + Helper.uuid() + ".jpg";
    }

    private static File newPhotoFile() {
        Helper.createCompanyDir();
        return new File(Helper.COMPANY_FILE_PATH + "/photo", getQNPhotoName(curType));
    }

    /** 打开相机，结果为 CAMERA_WITH_DATA */
    public static void doTakePhoto(Activity aAty, int aType) {
        curType = aType;
        curPhotoFile = newPhotoFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(curPhotoFile));
        aAty.startActivityForResult(intent, RequstCodeQN.CAMERA_WITH_DATA);
    }

    /** 打开相册，结果为 PHOTO_PICKED_WITH_DATA */
    public static void doPickPhotoFromGallery(Activity aAty, int aType) {
        curType = aType;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        aAty.startActivityForResult(intent, RequstCodeQN.PHOTO_PICKED_WITH_DATA);
    }

    /**
     * 拍照或选图成功后打开裁剪，输出宽 aSize、高 aSize * aRatio；结果为 PHOTO_EDITED。
     * 取消拍照时删除空的照片文件。
     */
    public static void HandleQNPhoto(int aRequestCode, int aResultCode, Intent aData, Activity aAty, int aSize, float aRatio) {
        if (aRequestCode == RequstCodeQN.CAMERA_WITH_DATA) {
            if (aResultCode != Activity.RESULT_OK) {
                if (curPhotoFile != null && curPhotoFile.length() == 0) {
                    curPhotoFile.delete();
                }
                return;
            }
            cropPhoto(aAty, Uri.fromFile(curPhotoFile), aSize, aRatio);
        } else if (aRequestCode == RequstCodeQN.PHOTO_PICKED_WITH_DATA) {
            if (aResultCode == Activity.RESULT_OK && aData != null && aData.getData() != null) {
                cropPhoto(aAty, aData.getData(), aSize, aRatio);
            }
        }
    }

    private static void cropPhoto(Activity aAty, Uri aSrc, int aSize, float aRatio) {
        curPhotoFile = newPhotoFile();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(aSrc, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 100);
        intent.putExtra("aspectY", (int) (100 * aRatio));
        intent.putExtra("outputX", aSize);
        intent.putExtra("outputY", (int) (aSize * aRatio));
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(curPhotoFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        aAty.startActivityForResult(intent, RequstCodeQN.PHOTO_EDITED);
    }

    /** 复制到应用目录，返回新路径；复制失败时返回原路径 */
    public static String copyPhotoFromCompanyFold(String aPath, Context aCtx) {
        String target = Helper.getFullBitmapPath(Helper.getPhotoNameInFilePath(aPath));
        try {
            InputStream in = new FileInputStream(aPath);
            OutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return aPath;
        }
    }

    /** 相册返回的 uri 对应的文件路径 */
    public static String getPhotoPathFromUri(Uri aUri, Activity aAty) {
        if ("file".equals(aUri.getScheme())) {
            return aUri.getPath();
        }
        String path = null;
        Cursor cursor = aAty.getContentResolver().query(aUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /** 把选好的背景图存为新的背景照片，返回它的路径 */
    public static String saveBitmapToCompanyFoldByUri(Bitmap aBmp, Activity aAty) {
        String path = Helper.getFullBitmapPath(getQNPhotoName(BG_PHOTO));
        BitmapHelperQN.saveBitmapByPath(path, aBmp);
        return path;
    }
}
