/*
 * Marks a media item as either a video or an image.
 */
package net.valteza.horseapp.fragments

enum class MediaType {
    VIDEO,
    IMAGE
}
