/*
 * Carries one cut face between screens as a Parcelable. The constructor derives the eye centre,
 * and the Parcel constructor and writeToParcel must read and write the twelve values in the same
 * order. Android uses CREATOR to rebuild the object from a Parcel. All values except alpha are
 * fixed once built.
 */
package com.km.twinfinder.facecut.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cut face: the picture's path and, in that picture's pixels, its eyes, their centre and the
 * face box.
 */
public class FaceBean implements Parcelable {
    private final String imagePath;
    private final int leftEyeX, leftEyeY, rightEyeX, rightEyeY, centerX, centerY;
    private final int faceLeft, faceTop, faceRight, faceBottom;
    /**
     * The only value that can change after construction, through setAlpha.
     */
    private int alpha;

    public FaceBean(String imagePath, int leftEyeX, int leftEyeY, int rightEyeX, int rightEyeY,
                    int faceLeft, int faceTop, int faceRight, int faceBottom, int alpha) {
        this.imagePath = imagePath;
        this.leftEyeX = leftEyeX;
        this.leftEyeY = leftEyeY;
        this.rightEyeX = rightEyeX;
        this.rightEyeY = rightEyeY;
        // The centre comes from integer division, so it truncates: eyes at x 45 and 106 give a
        // centre x of 75.
        this.centerX = (leftEyeX + rightEyeX) / 2;
        this.centerY = (leftEyeY + rightEyeY) / 2;
        this.faceLeft = faceLeft;
        this.faceTop = faceTop;
        this.faceRight = faceRight;
        this.faceBottom = faceBottom;
        this.alpha = alpha;
    }

    /**
     * The centre is read back rather than computed again, so it arrives exactly as it was sent.
     */
    protected FaceBean(Parcel in) {
        imagePath = in.readString();
        leftEyeX = in.readInt();
        leftEyeY = in.readInt();
        rightEyeX = in.readInt();
        rightEyeY = in.readInt();
        centerX = in.readInt();
        centerY = in.readInt();
        faceLeft = in.readInt();
        faceTop = in.readInt();
        faceRight = in.readInt();
        faceBottom = in.readInt();
        alpha = in.readInt();
    }

    /**
     * Any field added here must also be read in the Parcel constructor, at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeInt(leftEyeX);
        dest.writeInt(leftEyeY);
        dest.writeInt(rightEyeX);
        dest.writeInt(rightEyeY);
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        dest.writeInt(faceLeft);
        dest.writeInt(faceTop);
        dest.writeInt(faceRight);
        dest.writeInt(faceBottom);
        dest.writeInt(alpha);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static field with this name; getParcelableExtra uses it to
     * build the FaceBean.
     */
    public static final Creator<FaceBean> CREATOR = new Creator<FaceBean>() {
        @Override
        public FaceBean createFromParcel(Parcel in) {
            return new FaceBean(in);
        }

        @Override
        public FaceBean[] newArray(int size) {
            return new FaceBean[size];
        }
    };

    public String getImagePath() {
        return imagePath;
    }

    public int getLeftEyeX() {
        return leftEyeX;
    }

    public int getLeftEyeY() {
        return leftEyeY;
    }

    public int getRightEyeX() {
        return rightEyeX;
    }

    public int getRightEyeY() {
        return rightEyeY;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getFaceLeft() {
        return faceLeft;
    }

    public int getFaceTop() {
        return faceTop;
    }

    public int getFaceRight() {
        return faceRight;
    }

    public int getFaceBottom() {
        return faceBottom;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
