/*
 * Holds initial GIF decoding state: a 256-byte block buffer, counters, indices, and transparency
 * and disposal fields, together with an empty GifFrame inner class and no methods.
 */
package com.obvirio.common.utils;

/**
 * GIF解码图片实现类
 */
public class GifOpenHelper {

    class GifFrame {
    }
    protected int frameCount = 0;
    protected byte block[] = new byte[256];
    protected int blockSize = 0;
    protected int status = 1;
    protected int blockIndex = 0;
    protected int transparentIndex = 0;
    protected boolean hasTransparency = false;
    protected int disposalMethod = 0;
}
