/*
 * Holds two static tables of drawable ids for EditActivity's lists: 41 frame pictures and 19
 * effect thumbnails. An item's position in its list is its index here, and the ids come from the
 * app's generated R class.
 */
package com.zenradex.photoframes.armyphotosuit;

/**
 * The pictures of EditActivity's two lists: the frames that it puts over the photo, and the
 * thumbnails of its effects, in the order of its filter cases.
 */
public class ImageResources {
    /**
     * Index i holds frame i + 1, so list position 2 shows frame3, the frame that EditActivityTest
     * expects after tapping that position.
     */
    public static int[] contentImages = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame16,
            R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20,
            R.drawable.frame21, R.drawable.frame22, R.drawable.frame23, R.drawable.frame24,
            R.drawable.frame25, R.drawable.frame26, R.drawable.frame27, R.drawable.frame28,
            R.drawable.frame29, R.drawable.frame30, R.drawable.frame31, R.drawable.frame32,
            R.drawable.frame33, R.drawable.frame34, R.drawable.frame35, R.drawable.frame36,
            R.drawable.frame37, R.drawable.frame38, R.drawable.frame39, R.drawable.frame40,
            R.drawable.frame41
    };

    /**
     * Index i holds effect i + 1, so valid positions run from 0 to 18 and position 10 shows
     * effect11.
     */
    public static int[] effectImages = {
            R.drawable.effect1, R.drawable.effect2, R.drawable.effect3, R.drawable.effect4,
            R.drawable.effect5, R.drawable.effect6, R.drawable.effect7, R.drawable.effect8,
            R.drawable.effect9, R.drawable.effect10, R.drawable.effect11, R.drawable.effect12,
            R.drawable.effect13, R.drawable.effect14, R.drawable.effect15, R.drawable.effect16,
            R.drawable.effect17, R.drawable.effect18, R.drawable.effect19
    };
}
