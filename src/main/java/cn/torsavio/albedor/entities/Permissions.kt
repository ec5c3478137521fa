/*
 * Gathers permission identifiers as string constants shared by callers.
 */
package cn.torsavio.albedor.entities

object Permissions {
    const val LOCATION = "LOCATION"
    const val PHOTO_LIBRARY = "PHOTO_LIBRARY"

    // Write external storage
    const val WRITE_STORAGE = "WRITE_EXTERNAL_STORAGE"

    // Read external storage
    const val READ_STORAGE = "READ_EXTERNAL_STORAGE"
    const val SAVE_PHOTO_ALBUM = "SAVE_PHOTO_ALBUM"
    /**
     * Constant names differ from their values here: for example, AUDIO maps to RECORD_AUDIO.
     */
    const val AUDIO = "RECORD_AUDIO"
    const val VIDEO = "CAMERA"
}
