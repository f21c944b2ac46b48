/*
 * Resolves a TelmeTiaPro folder under the public Downloads directory, creating it on first use,
 * and looks up existing files inside it; both methods return null when the folder cannot be made.
 */
package com.brinono.iguanapro.helpers

import android.os.Environment
import com.brinono.iguanapro.TelmeTiaProApplication
import java.io.File

object FileSystemHelper {

    /**
     * Get main download directory
     */
    fun getDownloadsDirectory(): File? {
        val dir =
            File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath}/TelmeTiaPro")
        if (!dir.exists()) {
            // A failed creation is logged through both the application log and LogHelper before
            // returning null.
            if (!dir.mkdirs()) {
                TelmeTiaProApplication.getInstance().logEntriesLog("ATTACHMENT DOWNLOAD: cannot create download directory")
                LogHelper.debug("Cannot create dir ${dir.absolutePath}")
                return null
            }
        }

        return dir
    }

    /**
     * Get file from downloads directory
     */
    fun getFileInDownloadsDirectory(fileName: String): File? {
        // Returns the file only if it already exists; nothing is created.
        getDownloadsDirectory()?.let { dir ->
            val file = File("${dir.absolutePath}/$fileName")
            if (file.exists()) {
                return file
            }
        }

        return null
    }
}
