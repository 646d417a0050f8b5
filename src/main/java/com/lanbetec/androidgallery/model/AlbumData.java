/*
 * Holds one entry of the album grid: album identity, name, path, date, rotation, count, its
 * grouped photos and a type. AlbumFragment builds these from stored photo lists, marks real albums
 * type 1 and placeholders type 2, and uses albumType 0 for images and 1 for videos. Equality rests
 * on albumId alone, which lets the fragment group photos with contains and indexOf.
 */
package com.lanbetec.androidgallery.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumData implements Serializable {
    public String albumName, albumType;
    public String albumId;
    public long coverId;
    /**
     * Set by the fragment from a folder scan, so it can differ from the size of photos.
     */
    public int photoCount;
    /**
     * Kept as text; the fragment sorts albums by comparing these strings.
     */
    public String addedDate;
    public int rotate;
    public String albumPath;
    public ArrayList<PhotoData> photos;
    public int type;

    @Override
    public String toString() {
        return "AlbumData{" +
                "albumname='" + albumName + '\'' +
                ", albumtype='" + albumType + '\'' +
                ", albumpath='" + albumPath + '\'' +
                ", albumid='" + albumId + '\'' +
                ", CoverId=" + coverId +
                ", albumphotocount=" + photoCount +
                ", setaddeddate='" + addedDate + '\'' +
                ", rotate=" + rotate +
                ", photosDatas=" + photos +
                ", type=" + type +
                '}';
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public ArrayList<PhotoData> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoData> photos) {
        this.photos = photos;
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


    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    @Override
    public boolean equals(Object obj) {

        // Only albumId is compared, so entries with different names or photos but the same id are
        // equal. The receiver's albumId must not be null, or the call to equals on it throws
        // NullPointerException.
        return obj != null && obj instanceof AlbumData && this.getAlbumId().equals(((AlbumData) obj).getAlbumId());

    }
}
