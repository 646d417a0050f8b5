/*
 * Record for a media item: path, name, media type, duration, dates, album, resolution and
 * rotation, printed by toString under a HidePhoto label. Unlike PhotoData it is not Serializable,
 * holds durationMillis as text, and matches items by imageName instead of path. All fields are
 * public, so fields that have no getter can still be read directly.
 */
package com.lanbetec.androidgallery.model;

public class HidePhotoData {
    public String imagePath, imageName,mediaType, duration;
    public String createdDate,addedDate,albumId,albumName,resolution;
    /**
     * Text here, where PhotoData holds a long.
     */
    public String durationMillis;
    public int rotate;

    @Override
    public String toString() {
        return "HidePhoto{" +
                "imagepath='" + imagePath + '\'' +
                ", imagenamae='" + imageName + '\'' +
                ", type='" + mediaType + '\'' +
                ", duration='" + duration + '\'' +
                ", rotate=" + rotate +
                ", createddate='" + createdDate + '\'' +
                ", addeddate='" + addedDate + '\'' +
                ", albumname='" + albumName + '\'' +
                ", albumid='" + albumId + '\'' +
                ", resolution='" + resolution + '\'' +
                ", durationmilisecond='" + durationMillis + '\'' +
                '}';
    }

    public String getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(String durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }



    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public boolean equals(Object obj) {

        // Equal when image names match, whatever the path or album, so two files with the same
        // name in different folders count as one item. The receiver's imageName must not be null,
        // or this throws NullPointerException.
        return obj != null && obj instanceof HidePhotoData && this.getImageName().equals(((HidePhotoData) obj).getImageName());

    }

}
