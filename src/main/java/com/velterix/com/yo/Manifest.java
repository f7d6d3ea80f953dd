/*
 * Holds one custom permission name as a constant for code to reference.
 */
package com.velterix.com.yo;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.yo.downloader.downloadvideo.permission.C2D_MESSAGE";
    }
}
