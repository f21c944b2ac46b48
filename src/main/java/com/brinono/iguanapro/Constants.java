package com.brinono.iguanapro;

public final class Constants {

    private Constants() {
    }

    /**
     * Intent extra keys shared between screens.
     */
    public static final class ExtraKeys {

        /**
         * ArrayList of the photo file names taken in PicturesActivity.
         */
        public static final String PHOTO_FILENAMES = "photoFilenames";

        private ExtraKeys() {
        }
    }
}
