package com.lanbetec.androidgallery.utils;

/**
 * Told by an album action (hide, delete) once it has finished, so the host can reload its lists.
 */
public interface Callback {
    /**
     * No result is passed, so a host can only reload everything.
     */
    void onComplete();
}
