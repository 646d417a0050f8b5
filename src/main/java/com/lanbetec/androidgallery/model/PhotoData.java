/*
 * Describes one photo or video as stored in the JSON lists that AlbumFragment reads with Gson into
 * a List of PhotoData; by default Gson fills the public fields by matching names. For the first
 * item of each album, the album id, name, image path, creation date and rotation seed the matching
 * AlbumData. Being Serializable, it can travel inside an AlbumData's photos list, and equality is
 * defined by imagePath alone.
 */
package com.lanbetec.androidgallery.model;

import java.io.Serializable;

public class PhotoData implements Serializable {
    /**
     * The fragment groups by albumId and copies albumName, createdDate and rotate, and uses
     * imagePath as the album path; it reads neither addedDate nor albumType here.
     */
    public String imagePath, imageName, albumType, duration;
    public String createdDate, addedDate, albumId, albumName, resolution;
    /**
     * Held as a long, while duration is text.
     */
    public long durationMillis;
    public int rotate;

    public int type;

    @Override
    public String toString() {
        return "PhotosData{" +
                "Imagepath='" + imagePath + '\'' +
                ", rotate=" + rotate +
                ", createddate='" + createdDate + '\'' +
                ", addeddate='" + addedDate + '\'' +
                ", albumname='" + albumName + '\'' +
                ", albumid='" + albumId + '\'' +
                ", albumtype='" + albumType + '\'' +
                ", resolution='" + resolution + '\'' +
                ", duration='" + duration + '\'' +
                ", durationmilisecond=" + durationMillis +
                ", ImageName='" + imageName + '\'' +
                ", type=" + type +
                '}';
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public boolean equals(Object obj) {

        // Compared by imagePath only, so the same file listed twice counts as one item even with a
        // different album or dates. A null imagePath on the receiver throws NullPointerException.
        return obj != null && obj instanceof PhotoData && this.getImagePath().equals(((PhotoData) obj).getImagePath());

    }

}
