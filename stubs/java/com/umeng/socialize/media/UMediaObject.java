package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's media type: what a share service accepts as its media
 * (an image, or the QZone text-and-image content).
 */
public interface UMediaObject {
}
