/*
 * Static helpers that decode Android bitmaps from files, resources, assets or existing bitmaps,
 * scale, crop and mask them, re-encode them as JPEG, and load images into ImageViews. Decoding
 * usually reads the size first, picks an integer subsample with getSampleSize, decodes, can crop
 * to a square with getScaleBmpCube, and then re-encodes through compressImage. Display calls look
 * for a local copy first: the app files dir, the company photo folder, or
 * Helper.getFullBitmapPath. If no local copy is found, they fetch the name under a fixed
 * image-host prefix with xUtils BitmapUtils and save the result where the next lookup will find
 * it. Every method is static and holds no state, and each display call builds its own BitmapUtils.
 */
package com.altarix.mobile.kdjz.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Has no fields, so concurrent callers share nothing through this class except the files its save
 * methods write and its display methods read.
 */
public class BitmapHelperQN {

    /**
     * 缩放图片同时剪裁图片
     *
     * @param aWid 剪裁宽度/高度
     */
    public static Bitmap getScaleBmpCube(Bitmap aBmp, int aWid) {
        // Scales first to fit the width, then switches to the height if that leaves the image
        // shorter than the square. For 400x200 and aWid 100, sc starts at 0.25, which gives a
        // height of 50, so sc becomes 100/200 = 0.5. The scaled image is 200x100 and the crop is
        // its left 100x100.
        float sc = (float) aWid / aBmp.getWidth();

        Matrix mx = new Matrix();
        mx.postScale(sc, sc);
        // The crop below needs both scaled sides to be at least aWid. Only the height can fall
        // short after a width-based scale, so only the height is checked.
        if (aBmp.getHeight() * sc < aWid) {
            sc = (float) aWid / aBmp.getHeight();
            mx = new Matrix();
            mx.postScale(sc, sc);
        }
        Bitmap croppedimg = Bitmap.createBitmap(aBmp, 0, 0, aBmp.getWidth(), aBmp.getHeight(), mx, true);
        // The crop is anchored at the top-left corner rather than centered, so a wide image loses
        // its right part and a tall image its bottom part.
        croppedimg = Bitmap.createBitmap(croppedimg, 0, 0, aWid, aWid);

        return croppedimg;
    }

    //缩放图片，全屏显示
    public static Bitmap getScreenScaleBmp(Bitmap src, Activity aty) {
        // Uses the display width and the height Helper reports for this activity as the crop box,
        // so the result is filled and cut to that size.
        return BitmapHelperQN.getScaleBmp(src, Helper.getDisplayWidth(),
                Helper.getDisplayHeightReduseSystemHigh(aty));
    }

    /**
     * 缩放图片 同时剪裁
     *
     * @param aBmp 图片
     * @param wid  剪裁宽
     * @param hei  剪裁高度
     */
    public static Bitmap getScaleBmp(Bitmap aBmp, int wid, int hei) {
        Bitmap croppedimg;

        float scW = (float) wid / aBmp.getWidth();
        float scH = (float) hei / aBmp.getHeight();
        float sc;
        // Picks one uniform factor from the nine width/height comparisons, and the crop below
        // needs the scaled image to cover wid x hei. For 800x1000 into 400x600, both targets are
        // smaller and the source is taller, so sc = scH = 0.6, which gives 480x600 and a crop of
        // 400x600. For 200x300 into 400x500, both targets are larger and the source is taller, so
        // sc = scW = 2, which gives 400x600 and a crop of 400x500.
        if (wid > aBmp.getWidth()) {
            if (hei < aBmp.getHeight()) {
                sc = scW;
            } else {
                if (aBmp.getWidth() > aBmp.getHeight()) {
                    sc = scH;
                } else {
                    sc = scW;
                }
            }
        } else if (wid < aBmp.getWidth()) {
            if (hei < aBmp.getHeight()) {
                if (aBmp.getWidth() > aBmp.getHeight()) {
                    sc = scW;
                } else {
                    sc = scH;
                }
            } else {
                sc = scH;
            }
        } else {
            if (hei < aBmp.getHeight()) {
                sc = scW;
            } else {
                sc = scH;
            }
        }

        Matrix mx = new Matrix();
        mx.postScale(sc, sc);
        // With filter set to true, the scale is smoothed. The second createBitmap then takes the
        // wid x hei region from the top-left corner of the scaled image.
        croppedimg = Bitmap.createBitmap(aBmp, 0, 0, aBmp.getWidth(), aBmp.getHeight(), mx, true);
        croppedimg = Bitmap.createBitmap(croppedimg, 0, 0, wid, hei);

        return croppedimg;
    }

    public static Bitmap getScaleBmpDown2Up(Bitmap aBmp, int wid, int hei) {
        Bitmap croppedimg;

        // Chooses the factor exactly as getScaleBmp does, so the two methods differ only in the
        // rotation applied below.
        float scW = (float) wid / aBmp.getWidth();
        float scH = (float) hei / aBmp.getHeight();
        float sc;
        if (wid > aBmp.getWidth()) {
            if (hei < aBmp.getHeight()) {
                sc = scW;
            } else {
                if (aBmp.getWidth() > aBmp.getHeight()) {
                    sc = scH;
                } else {
                    sc = scW;
                }
            }
        } else if (wid < aBmp.getWidth()) {
            if (hei < aBmp.getHeight()) {
                if (aBmp.getWidth() > aBmp.getHeight()) {
                    sc = scW;
                } else {
                    sc = scH;
                }
            } else {
                sc = scH;
            }
        } else {
            if (hei < aBmp.getHeight()) {
                sc = scW;
            } else {
                sc = scH;
            }
        }

        Matrix mx = new Matrix();
        // The rotation is applied before the scale in the matrix. A 180-degree turn keeps width
        // and height unchanged, so the same factor and crop size still hold for the upside-down
        // image.
        mx.postRotate(180);
        mx.postScale(sc, sc);
        croppedimg = Bitmap.createBitmap(aBmp, 0, 0, aBmp.getWidth(), aBmp.getHeight(), mx, true);
        // The crop is taken from the top-left corner of the rotated image, which is the
        // bottom-right corner of the original.
        croppedimg = Bitmap.createBitmap(croppedimg, 0, 0, wid, hei);

        return croppedimg;
    }

    /**
     * 保存图片
     */
    public static void saveBitmapByPath(String picPath, Bitmap bm) {

        // A null bitmap writes nothing and creates no directory.
        if (bm != null) {
            Helper.createCompanyDir();

            // Adds ".jpg" to the path when the name lacks it, so cachePicture and the display
            // lookups agree on the stored file name.
            String s = BitmapHelperQN.completeJpgFileName(picPath);
            File fileOut = new File(s);

            try {
                fileOut.createNewFile();
                FileOutputStream out = new FileOutputStream(s);
                try {
                    // Always writes JPEG at quality 60, whatever the source format, so
                    // transparency is lost and repeated saves lose detail again each time.
                    bm.compress(Bitmap.CompressFormat.JPEG, 60, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // Write failures are only printed, so the caller cannot tell whether the file
                // exists afterwards. The stream is still closed by the inner finally block.
                e.printStackTrace();
            }
        }
    }

    //裁剪图片为圆形
    public static Bitmap createCircleImage(Bitmap source, int min) {

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The target is min x min with alpha. An opaque circle is drawn, and then SRC_IN keeps
        // source pixels only where the circle is. The source is drawn at 0,0 without scaling, so
        // it should already be about min x min, and anything past the target edge is cut off.
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        /**
         * 产生一个同样大小的画布
         */
        Canvas canvas = new Canvas(target);
        /**
         * 首先绘制圆形
         */
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        /**
         * 使用SRC_IN，只保留与圆形重叠的部分
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    //裁剪图片为圆角
    public static Bitmap createRoundConerImage(Bitmap source, int mWidth, int mHeight, float mRadius) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The target is mWidth x mHeight, but the rounded rectangle is sized to the source. The
        // rounded corners only land inside the target when the source is no larger than mWidth x
        // mHeight.
        Bitmap target = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        /**
         * 产生一个同样大小的画布
         */
        Canvas canvas = new Canvas(target);
        /**
         * 首先绘制圆角矩形
         */
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        // The same radius is used on both axes, giving circular corners. SRC_IN below keeps only
        // the parts of the image that fall inside this shape.
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        /**
         * 使用SRC_IN，只保留与圆角矩形重叠的部分
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    /**
     * 按照质量压缩图片
     *
     * @param image   图片
     * @param quality 质量
     */
    public static Bitmap compressImage(Bitmap image, int quality) {
        // A null input returns null without encoding.
        Bitmap bitmap = null;
        if (image != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 质量压缩方法，其中100表示100%，不压缩

            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            // Decoding the JPEG bytes gives a new bitmap of the same size, with the quality loss
            // baked in and no alpha. The input bitmap is left as it was.
            bitmap = BitmapFactory.decodeStream(isBm, null, null);
        }
        return bitmap;
    }

    // 根据路径获取原尺寸图片
    public static Bitmap getImageCompressByPath(String srcPath) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true了
        newOpts.inJustDecodeBounds = true;
        // This first pass fills only the size fields in newOpts. The second pass below decodes at
        // full size because inSampleSize is 1, so the size read here is not used.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = 1;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        // Returns null when the path is missing or unreadable, or when the file is not a decodable
        // image.
        if (bitmap == null) {
            return null;
        }

        return bitmap;
    }

    /**
     * 图片按比例大小压缩方法（根据路径获取图片并压缩）
     *
     * @param width  目标宽度
     * @param height 目标长度
     */
    public static Bitmap getImageCompressByPath(String srcPath, float width, float height) {
        // Uses quality 100 and no square crop, so the result is subsampled but otherwise kept at
        // its decoded size.
        return getImageCompressByPath(srcPath, width, height, 100, false);
    }

    public static Bitmap getImageCompressByPath(String srcPath, float width, float height, int quality, boolean isCube) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true了
        newOpts.inJustDecodeBounds = true;
        //此时返回bm为空
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        // The size comes from the bounds-only pass above. Android rounds inSampleSize down to a
        // power of two, so getSampleSize's result of 3 decodes like 2. For a 3000x2000 file with
        // width 720 and height 1280 and no cube, bew = 4, which decodes at 750x500.
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = getSampleSize(width, height, w, h, isCube);
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // A failed decode returns here before cropping or re-encoding.
        if (bitmap == null) {
            return null;
        }

        if (isCube) {
            // Crops to a width x width square from the top-left corner. Subsampling by the shorter
            // side in getSampleSize keeps that side close to or above width.
            bitmap = getScaleBmpCube(bitmap, (int) width);
        }

        // 压缩好比例大小后再进行质量压缩
        bitmap = compressImage(bitmap, quality);

        return bitmap;
    }

    //获取图片从drawable
    public static Bitmap DecodeResource(int aResId, Context aCtx) {
        // Keeps the alpha channel by default by leaving the decoder's preferred config unset.
        return BitmapHelperQN.DecodeResource(aResId, aCtx, true);
    }

    public static Bitmap DecodeResource(int aResId, Context aCtx, boolean isNeedAlpha) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Both inJustDecodeBounds writes happen before the single decode call, so only a full
        // decode runs, with no size pass.
        opts.inJustDecodeBounds = true; // 这个值设置为true那么将不返回实际的bitmap，不给其分配内存空间但是可以得到一些解码边界信息即图片大小等信息
        opts.inSampleSize = 1; // 存储图像数组 Width and height are set to (width/inSampleSize) and (height/inSampleSize).
        // 将这个值设置为false才能将前面设置值不显示的bitmap给显示出来
        opts.inJustDecodeBounds = false;
        // Without alpha, RGB_565 halves the memory, but transparent areas of the drawable lose
        // their transparency.
        if (!isNeedAlpha) {
            // RGB_565表示每个像素在内存中占用2byte,ARGB_8888代表4byte,Android默认使用的是ARGB形式，设置RGB_565的话可以在一定程度上节约内存
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(aCtx.getResources(), aResId, opts);
        } catch (OutOfMemoryError err) {
            // Running out of memory is logged and turned into a null return, so callers must check
            // for null.
            Logger.e("BitmapHelperQN", err.toString());
        }

        return bmp;
    }

    public static Bitmap DecodeResource(int aResId, int aSampleSize, Context aCtx) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; // 这个值设置为true那么将不返回实际的bitmap，不给其分配内存空间但是可以得到一些解码边界信息即图片大小等信息
        // The caller's sample size is used as given. Values of 1 or less decode at full size, and
        // Android treats larger values as powers of two.
        opts.inSampleSize = aSampleSize;

        // 将这个值设置为false才能将前面设置值不显示的bitmap给显示出来
        opts.inJustDecodeBounds = false;

        Bitmap bmp = null;
        try {
            // Running out of memory here is swallowed without logging, and the method returns
            // null.
            bmp = BitmapFactory.decodeResource(aCtx.getResources(), aResId, opts);
        } catch (OutOfMemoryError err) {

        }

        return bmp;
    }

    /**
     * 获取img
     *
     * @param resId  drawable id
     * @param width  尺寸
     * @param height 尺寸
     * @param aCtx   context
     */
    public static Bitmap getBitmapCompressByDrawableId(int resId, float width, float height, int quality,
                                                       boolean isCube, Context aCtx) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true了
        newOpts.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight and returns no bitmap. The same
        // options object is then reused with the subsample set.
        BitmapFactory.decodeResource(aCtx.getResources(), resId, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = getSampleSize(width, height, w, h, isCube);
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bm = BitmapFactory.decodeResource(aCtx.getResources(), resId, newOpts);

        if (isCube) {
            // Unlike the file-based overload, the decoded bitmap is not checked for null before
            // the square crop.
            bm = getScaleBmpCube(bm, (int) width);
        }

        // 压缩好比例大小后再进行质量压缩
        return compressImage(bm, quality);
    }

    /**
     * 获取图片从assets
     */
    public static Bitmap getImageByAssetFileName(String aFileName, Context aCtx) {
        // Decodes the asset at full resolution.
        return BitmapHelperQN.getImageByAssetFileName(aFileName, aCtx, 1);
    }

    public static Bitmap getImageByAssetFileName(String aFileName, Context aCtx, int aSampleSize) {
        AssetManager asm = aCtx.getAssets();
        InputStream is = null;
        try {
            is = asm.open(aFileName);
        } catch (IOException e1) {
            // If the asset cannot be opened, `is` stays null. decodeStream then returns null, and
            // so does this method.
            e1.printStackTrace();
        }

        Bitmap bmp = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; // 这个值设置为true那么将不返回实际的bitmap，不给其分配内存空间但是可以得到一些解码边界信息即图片大小等信息
        opts.inSampleSize = aSampleSize;

        // 将这个值设置为false才能将前面设置值不显示的bitmap给显示出来
        opts.inJustDecodeBounds = false;

        try {
            // Running out of memory is swallowed and leaves bmp null. The finally block closes the
            // asset stream either way.
            bmp = BitmapFactory.decodeStream(is, null, opts);
        } catch (OutOfMemoryError err) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bmp;
    }

    /**
     * 图片等比例压缩且质量降低（使用当前手机屏幕尺寸作为目标尺寸）
     * 先做长宽比例压缩，然后，再进行质量压缩
     */
    public static Bitmap getImageCompress(Bitmap image) {

        // Targets the device display size with quality 90 and no square crop.
        return getImageCompress(image, Helper.getDisplayWidth(), Helper.getDisplayHeight(), 90, false);
    }

    public static Bitmap getImageCompress(Bitmap image, float width, float height, int quality, boolean isCube) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded at full quality first, to measure its JPEG size. Because of the
        // integer division, only outputs of 1,049,600 bytes or more, that is 1025 KB, are
        // re-encoded at quality 50.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // 此处做了一个判断，这个判断是：当图片大于1M时，把图片上的数据进行50%的压缩
        if ((baos.toByteArray().length / 1024) > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里50表示压缩质量，把压缩后的数据存放到baos中
        }
        // This stream is read by the bounds-only decode. That decode consumes it, so a fresh
        // stream over the same bytes is built before the real decode.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = getSampleSize(width, height, w, h, isCube);
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        // The real decode is subsampled by getSampleSize and returns a new bitmap. The input image
        // is not changed or recycled.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        if (isCube) {

            bitmap = getScaleBmpCube(bitmap, (int) width);
        }
        // 压缩好比例大小后再进行质量压缩
        bitmap = compressImage(bitmap, quality);

        return bitmap;
    }

    /**
     * 获取合适的缩小尺寸
     *
     * @param aW    需要缩小的宽度
     * @param aH    需要缩小的高度
     * @param aOutw 原图宽度
     * @param aOutH 原图高度
     */
    public static int getSampleSize(float aW, float aH, float aOutw, float aOutH, boolean isCube) {
        // Each ratio is truncated toward zero, so a source smaller than the target gives 0 and is
        // clamped to 1 below.
        int be = 1;// be=1表示不缩放
        int bew = (int) (aOutw / aW);// wid表示固定的宽度
        int beh = (int) (aOutH / aH);

        // For a landscape source, the width ratio is used normally. In cube mode the height ratio
        // is used instead, so the shorter side still covers the square. For 3000x2000 against
        // 720x1280, bew = 4 and beh = 1, so the result is 4 normally and 1 in cube mode.
        if (aOutw > aOutH) {
            // 横图
            if (isCube) {
                be = beh;
            } else {
                be = bew;
            }
        }

        // Portrait sources mirror the landscape rule. A square source matches neither branch and
        // keeps the value 1.
        if (aOutw < aOutH) {
            // 竖图
            if (isCube) {
                be = bew;
            } else {
                be = beh;
            }
        }

        if (be <= 0) {
            be = 1;
        }

        return be;
    }

    /**
     * 显示图片
     */
    private static void display(ImageView aImg, String aFileName, Context aCtx) {
        // Shorthand with no display config and no callback. Both private overloads pass false, so
        // the name is resolved through the local, then network lookup.
        BitmapHelperQN.display(aImg, aFileName, aCtx, null, null);
    }

    private static void display(ImageView aImg, String aFileName, Context aCtx, BitmapDisplayConfig conf,
                                final BitmapLoadCallBack<ImageView> callback) {
        // The same name serves as both the path and the cache name.
        BitmapHelperQN.display_path(false, aImg, aFileName, aFileName, aCtx, conf, callback);
    }

    private static void display_path(boolean aIsAbsolute, final ImageView aImg, String aPath, String cacheName,
                                     final Context aCtx, BitmapDisplayConfig aConf, final BitmapLoadCallBack<ImageView> callback) {

        // Each call creates a new BitmapUtils from the context. The lookup order below decides
        // whether a local file or the network is used.
        BitmapUtils bmpUtls = new BitmapUtils(aCtx);

        if (aIsAbsolute) {

            // In this branch a web address is loaded directly, and the result is cached in the
            // files dir under cacheName before the caller's callback runs.
            if (isWebUrl(aPath)) {
                bmpUtls.display(aImg, aPath, aConf, new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        cachePicture(bitmap, cacheName, aCtx);

                        if (callback != null) {
                            callback.onLoadCompleted(imageView, s, bitmap, bitmapDisplayConfig, bitmapLoadFrom);
                        }
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                        if (callback != null) {
                            callback.onLoadFailed(imageView, s, drawable);
                        }
                    }
                });
            } else {
                // In this branch the company-folder name is used without adding ".jpg". If that
                // file is missing, aPath is handed to BitmapUtils as it is.
                File fileCompanyFold = new File(Helper.COMPANY_FILE_PATH + "/photo/" + cacheName);

                if (fileCompanyFold.exists()) {
                    bmpUtls.display(aImg, fileCompanyFold.getAbsolutePath(), aConf, callback);
                } else {
                    bmpUtls.display(aImg, aPath, aConf, callback);
                }
            }
        } else {
            // The files dir is checked first, then the company photo folder. Both names get ".jpg"
            // added, matching what cachePicture writes.
            File file = new File(aCtx.getFilesDir().getAbsolutePath() + "/" + BitmapHelperQN.completeJpgFileName(aPath));
            File fileCompanyFold = new File(Helper.COMPANY_FILE_PATH + "/photo/"
                    + BitmapHelperQN.completeJpgFileName(cacheName));

            if (file.exists()) {
                bmpUtls.display(aImg, file.getAbsolutePath(), aConf, callback);
            } else if (fileCompanyFold.exists()) {
                bmpUtls.display(aImg, fileCompanyFold.getAbsolutePath(), aConf, callback);
            } else {
                // 本地没有时从网络加载并缓存
                try {
                    // Nothing local was found, so the image is fetched from the fixed image host
                    // plus aPath. On success, cachePicture stores it as filesDir/aPath.jpg, which
                    // is the first place checked on the next call.
                    bmpUtls.display(aImg, "http://images.cdn.example/" + aPath, aConf,
                            new BitmapLoadCallBack<ImageView>() {
                                @Override
                                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                    cachePicture(bitmap, aPath, aCtx);

                                    if (callback != null) {
                                        callback.onLoadCompleted(imageView, s, bitmap, bitmapDisplayConfig, bitmapLoadFrom);
                                    }
                                }

                                @Override
                                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                                    if (callback != null) {
                                        callback.onLoadFailed(imageView, s, drawable);
                                    }
                                }
                            });
                } catch (Exception e) {
                    // If the display call throws synchronously, the error is printed and reported
                    // through onLoadFailed with a null drawable.
                    e.printStackTrace();

                    if (callback != null) {
                        callback.onLoadFailed(aImg, aPath, null);
                    }
                }
            }
        }
    }

    public static void display_bg_default_thumbnail(ImageView aImg, String aFileName, Context aCtx,
                                                    BitmapDisplayConfig aConf, BitmapLoadCallBack<ImageView> callback) {
        // The file to load is the thumbnail path with ".jpg" added. The raw aFileName is passed as
        // the cache name, which is used only for the company-folder lookup.
        BitmapHelperQN.display_path(false, aImg,
                BitmapHelperQN.completeJpgFileName("image/background/thumbnail/" + aFileName), aFileName,
                aCtx, aConf, callback);
    }

    public static void display_bg_default(ImageView aImg, String aFileName, Context aCtx, BitmapDisplayConfig aConf,
                                          BitmapLoadCallBack<ImageView> callback) {
        // Same lookup as the thumbnail variant, but under the hd background path.
        BitmapHelperQN.display_path(false, aImg, BitmapHelperQN.completeJpgFileName("image/background/hd/" + aFileName),
                aFileName, aCtx, aConf, callback);
    }

    public static void display_bg_custom(ImageView aImg, String aFileName, Context aCtx, BitmapDisplayConfig aConf,
                                         BitmapLoadCallBack<ImageView> callback) {
        // The name is used unchanged as both the path and the cache name.
        BitmapHelperQN.display_path(false, aImg, aFileName, aFileName, aCtx, aConf, callback);
    }

    public static void display_photo(ImageView aImg, String aFileName, Context aCtx, BitmapDisplayConfig aConf,
                                      BitmapLoadCallBack<ImageView> callback) {
        BitmapHelperQN.display_path(false, aImg, aFileName, aFileName, aCtx, aConf, callback);
    }

    /**
     * 显示头像
     *
     * @param aImg      imageview
     * @param aFileName imagename
     * @param aCtx      context
     * @param aWid      宽度
     * @param aHei      高度
     */
    public static void display_head_photo(final ImageView aImg, String aFileName, Context aCtx, int aWid, int aHei,
                                          Handler handler) {
        // Head photos use quality 60 and no square crop. The handler is passed on to the
        // background loader that runs when no local file exists.
        BitmapHelperQN.setImageViewByFileName(aImg, aFileName, aCtx, aWid, aHei, 60, false, handler);
    }

    /**
     * 显示背景
     */
    public static void displayBg(ImageView aImg, ListBook aListBook, Context aCtx, BitmapDisplayConfig aConf,
                                 BitmapLoadCallBack<ImageView> callback) {
        // A background id of -1 selects the book's own custom image name. Any other id is mapped
        // to a bundled background path through ResManager.
        if (aListBook.getBgImgId() == -1) {
            BitmapHelperQN.display_bg_custom(aImg, aListBook.getList_bg_cimg(), aCtx, aConf, callback);
        } else {
            BitmapHelperQN
                    .display_bg_default(aImg, ResManager.getPictureBgLocalPath(aListBook.getBgImgId()), aCtx, aConf,
                            callback);
        }
    }

    //显示主题裁剪图
    public static void displayThemeImg(ImageView aImg, String aPath, Context aCtx) {
        BitmapHelperQN.displayThemeImg(aImg, aPath, aCtx, null);
    }

    public static void displayThemeImg(final ImageView aImg, String aPath, Context aCtx,
                                       final BitmapLoadCallBack<ImageView> callback) {

        // Clears the view and loads nothing for a null path, a path shorter than two characters,
        // or a path ending in "/". For example, "a/" clears the image.
        if (aPath == null || aPath.length() < 2
                || aPath.substring(aPath.length() - 1, aPath.length()).equals("/")) {
            aImg.setImageBitmap(null);

            return;
        }

        // The path goes to BitmapUtils without any local-cache lookup or saving.
        BitmapUtils bmpUtls = new BitmapUtils(aCtx);
        bmpUtls.display(aImg, aPath, null, new BitmapLoadCallBack<ImageView>() {

            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap,
                                        BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                // The bitmap is set explicitly on success and cleared on failure, so a previous
                // image never stays on screen after a failed load.
                imageView.setImageBitmap(bitmap);

                if (callback != null) {
                    callback.onLoadCompleted(imageView, s, bitmap, bitmapDisplayConfig, bitmapLoadFrom);
                }
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                imageView.setImageBitmap(null);

                if (callback != null) {
                    callback.onLoadFailed(imageView, s, drawable);
                }
            }
        });
    }

    /**
     * 图片缓存到手机文件夹
     *
     * @param aBmp      图片
     * @param aFileName 文件名
     */
    public static void cachePicture(Bitmap aBmp, String aFileName, Context aCtx) {
        // The bitmap is saved as JPEG quality 60 at filesDir/aFileName, with ".jpg" added when the
        // name lacks it. A null bitmap writes nothing.
        BitmapHelperQN.saveBitmapByPath(aCtx.getFilesDir().getAbsolutePath() + "/" + aFileName, aBmp);
    }

    public static String completeJpgFileName(String aName) {
        // This is a substring test, not a suffix test. "photo" becomes "photo.jpg", while
        // "a.jpg.png" is returned unchanged.
        if (!aName.contains(".jpg")) {
            return aName + ".jpg";
        }

        return aName;
    }

    /**
     * 根据图片的本地路径或者网络路径 加载图片并且对图片进行缩放
     *
     * @param aImg      imageview
     * @param aPath     图片本地路径或者网络路径 包括全名缩写filename 例如234df234.jpg
     * @param aFileName 图片的唯一命名通过此参数来index图片的唯一性
     * @param aCtx      context
     * @param conf      要显示的图片属性
     * @param callback  加载结果回调
     */

    public static void display_path(final ImageView aImg, String aPath, final String aFileName, Context aCtx,
                                    BitmapDisplayConfig conf,
                                    final imageDisplayedCallBack callback) {
        // The web test here requires "http:", while isWebUrl only needs "http". So an "https" path
        // is treated as local here, and goes to the network only if no such file exists.
        boolean isWebUrl = false;

        if (aPath.contains("http:")) {
            isWebUrl = true;
        }

        BitmapUtils bmpUtls = new BitmapUtils(aCtx);
        final File f = new File(aPath);

        // A path counts as local only when the file exists. Any other path, including a web one,
        // is fetched by aFileName and not by aPath.
        if (!isWebUrl && f.exists()) {
            if (conf != null) {
                bmpUtls.display(aImg, aPath, conf, new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap,
                                                BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        // With a config, the view gets a copy fitted and cropped to the display by
                        // getScaleBmp. The callback still receives the bitmap as loaded, before
                        // scaling.
                        imageView.setImageBitmap(BitmapHelperQN.getScaleBmp(bitmap, Helper.getDisplayWidth(),
                                Helper.getDisplayHeightReduseSystemHigh()));

                        if (callback != null) {
                            callback.onSuccessCallBack(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                        if (callback != null) {
                            callback.onFailurecallBack();
                        }
                    }
                });
            } else {
                // Without a config, the loaded bitmap is set unchanged.
                bmpUtls.display(aImg, aPath, new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap,
                                                BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        imageView.setImageBitmap(bitmap);

                        if (callback != null) {
                            callback.onSuccessCallBack(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                        if (callback != null) {
                            callback.onFailurecallBack();
                        }
                    }
                });
            }
        } else {
            if (conf != null) {
                // The network image is saved to Helper.getFullBitmapPath(aFileName), which is the
                // same path setImageViewByFileName checks. A later call with that name can then
                // decode the file locally instead of fetching it again.
                bmpUtls.display(aImg, "http://images.cdn.example/" + aFileName, conf,
                        new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap,
                                                        BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                BitmapHelperQN.saveBitmapByPath(Helper.getFullBitmapPath(aFileName), bitmap);
                                imageView.setImageBitmap(BitmapHelperQN.getScaleBmp(bitmap, Helper.getDisplayWidth(),
                                        Helper.getDisplayHeightReduseSystemHigh()));

                                if (callback != null) {
                                    callback.onSuccessCallBack(bitmap);
                                }
                            }

                            @Override
                            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                                if (callback != null) {
                                    callback.onFailurecallBack();
                                }
                            }
                        });
            } else {
                bmpUtls.display(aImg, "http://images.cdn.example/" + aFileName,
                        new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap,
                                                        BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                BitmapHelperQN.saveBitmapByPath(Helper.getFullBitmapPath(aFileName), bitmap);
                                imageView.setImageBitmap(bitmap);

                                if (callback != null) {
                                    callback.onSuccessCallBack(bitmap);
                                }
                            }

                            @Override
                            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                                if (callback != null) {
                                    callback.onFailurecallBack();
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * 根据文件名加载图片到imageview
     *
     * @param aImg      头像向
     * @param aFileName 文件名
     * @param aCtx      context
     * @param aScaleWid 压缩宽度
     * @param aScaleHei 压缩高度
     * @param aQuality  压缩质量
     */
    public static void setImageViewByFileName(ImageView aImg, String aFileName, Context aCtx, int aScaleWid,
                                              int aScaleHei, int aQuality, boolean isCube) {
        // Passes no handler to the background loader.
        BitmapHelperQN.setImageViewByFileName(aImg, aFileName, aCtx, aScaleWid, aScaleHei, aQuality, isCube, null);
    }

    public static boolean isWebUrl(String aUrl) {
        return aUrl.contains("http");
    }

    public static void setImageViewByFileName(ImageView aImg, String aFileName, Context aCtx, int aScaleWid,
                                              int aScaleHei, int aQuality, boolean isCube, Handler aHandler) {
        File f = null;
        boolean isWebUrl = false;

        // f stays null for web names. The check below relies on `!isWebUrl` short-circuiting
        // before f.exists() is reached.
        if (BitmapHelperQN.isWebUrl(aFileName)) {
            isWebUrl = true;
        } else {
            f = new File(Helper.getFullBitmapPath(aFileName));
        }

        if (!isWebUrl && f.exists()) {
            Bitmap bmp = null;

            try {
                // An existing local file is decoded, subsampled and re-encoded on the calling
                // thread. Any exception only logs, and the view keeps its current image when the
                // result is null.
                bmp = BitmapHelperQN.getImageCompressByPath(f.getPath(), aScaleWid, aScaleHei, aQuality, isCube);
            } catch (Exception e) {
                Log.d("BitmapHelperQN", "setImageViewByFileName bitmap is null");
            }

            if (bmp != null) {
                aImg.setImageBitmap(bmp);
            }
        } else {
            // 本地没有或为网络地址时在子线程中加载
            ImageViewLoadRunnable rner = new ImageViewLoadRunnable(aImg, aFileName, isWebUrl, aCtx, aScaleWid,
                    aScaleHei, aQuality, isCube);
            // For web names or missing files, an ImageViewLoadRunnable is started on a new thread
            // with the given handler, which may be null.
            rner.setHandler(aHandler);

            new Thread(rner).start();
        }
    }

    /**
     * A single-method hook that receives a loaded bitmap.
     */
    public interface PhotoLoadedCallBack {
        public void LoadedCallBack(Bitmap bmp);
    }

    public static Bitmap RGB565toARGB888(Bitmap img) {
        // Needs width x height ints of temporary memory. A 1000x1000 image uses a 4 MB int array
        // on top of the 4 MB result.
        int numPixels = img.getWidth() * img.getHeight();
        int[] pixels = new int[numPixels];

        // Get pixels. Each int is the color values for one pixel.
        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

        // Create a Bitmap of the appropriate format.
        Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

        // Set RGB pixels.
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        return result;
    }

    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight, boolean isRecycle) {
        // When the size already matches, the same object is returned, not a copy. isRecycle is
        // then ignored, and the caller still owns src.
        if (src.getWidth() == dstWidth && src.getHeight() == dstHeight) {
            return src;
        }

        // Filter is false, so the scale uses nearest-neighbour sampling, with no smoothing.
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);

        // src is recycled only when asked and only when the scaler returned a different object.
        // Callers must not use src afterwards in that case.
        if (isRecycle && dst != src) {
            src.recycle();
        }

        return dst;
    }

    /**
     * Callback for the public display_path. Success receives the bitmap as loaded, before any
     * display scaling. Failure gives no reason.
     */
    public interface imageDisplayedCallBack {
        void onSuccessCallBack(Bitmap img);

        void onFailurecallBack();
    }
}
