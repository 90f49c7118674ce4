/*
 * Wraps a mutable list of Video records as a single videos field.
 */
package com.renralin.aerodrum_unity.entry

data class VideoData(val videos: MutableList<Video>)
