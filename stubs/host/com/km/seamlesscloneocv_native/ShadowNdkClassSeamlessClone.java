/*
 * Stand-in for the maker's native seamless-clone blender (libdexatiimgblender), which can't be had
 * here: a Robolectric shadow, listed in robolectric.properties, that skips the library load and
 * blends with OpenCV's seamless clone.
 */
package com.km.seamlesscloneocv_native;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NdkClassSeamlessClone.class)
public class ShadowNdkClassSeamlessClone {
    private static boolean loaded;

    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Clones the ellipse inscribed in the source JPEG into the destination JPEG, centred at
     * (posX, posY) and clipped to the destination, and writes the result as a JPEG to pathMask.
     * Returns 0 when the result is written, -1 otherwise.
     */
    @Implementation
    protected static int nativeImgBlenderByPath(String pathSrc, String pathDest, int posX, int posY,
                                                String pathMask) {
        if (!loaded) {
            nu.pattern.OpenCV.loadLocally();
            loaded = true;
        }
        Mat src = Imgcodecs.imread(pathSrc);
        Mat dest = Imgcodecs.imread(pathDest);
        if (src.empty() || dest.empty())
            return -1;
        Mat mask = Mat.zeros(src.size(), CvType.CV_8UC1);
        Imgproc.ellipse(mask, new Point(src.cols() / 2.0, src.rows() / 2.0),
                new Size(src.cols() / 2.0 - 1, src.rows() / 2.0 - 1), 0, 0, 360, new Scalar(255), -1);

        // The part of the placed source that lies inside the destination, one pixel in from its
        // edge, which the clone needs for its boundary.
        int placedX = posX - src.cols() / 2, placedY = posY - src.rows() / 2;
        int left = Math.max(placedX, 1), top = Math.max(placedY, 1);
        int right = Math.min(placedX + src.cols(), dest.cols() - 1);
        int bottom = Math.min(placedY + src.rows(), dest.rows() - 1);
        if (right - left < 3 || bottom - top < 3)
            return -1;
        Rect inSource = new Rect(left - placedX, top - placedY, right - left, bottom - top);
        Mat part = src.submat(inSource).clone();
        Mat partMask = mask.submat(inSource).clone();
        Rect masked = Imgproc.boundingRect(partMask);
        if (masked.area() == 0)
            return -1;

        // seamlessClone centres the mask's bounding box at the given point.
        Point centre = new Point(left + masked.x + masked.width / 2, top + masked.y + masked.height / 2);
        Mat result = new Mat();
        Photo.seamlessClone(part, dest, partMask, centre, result, Photo.NORMAL_CLONE);
        return Imgcodecs.imwrite(pathMask, result) ? 0 : -1;
    }
}
