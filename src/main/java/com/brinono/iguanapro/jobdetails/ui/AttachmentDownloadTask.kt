/*
 * Downloads an attachment's URL to a file in the downloads directory on a background thread and
 * publishes percentage progress. doInBackground returns null on success or a localized error
 * message otherwise. onPostExecute turns that result into the listener's onSuccess or onError on
 * the main thread. After cancellation, onCancelled runs instead: the listener is not called and
 * the partial file is deleted.
 */
package com.brinono.iguanapro.jobdetails.ui

import android.os.AsyncTask
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.helpers.FileSystemHelper
import com.brinono.iguanapro.helpers.LogHelper
import com.brinono.iguanapro.model.JobAttachment
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

class AttachmentDownloadTask(
        private val attachment: JobAttachment,
        fileName: String,
        private val listener: AttachmentDownloadListener
) : AsyncTask<Void, Int, String?>() {
    /**
     * Stays null when no downloads directory is available, and doInBackground then fails at once.
     */
    private var fileNameWithPath: String? = null

    init {
        val downloadsDirectory = FileSystemHelper.getDownloadsDirectory()

        if (downloadsDirectory != null) {
            this.fileNameWithPath = downloadsDirectory.absolutePath + "/" + fileName
        }
    }

    interface AttachmentDownloadListener {
        fun onSuccess(attachment: JobAttachment, localFileNameWithPath: String)

        fun onProgressUpdate(percentage: Int)

        fun onError(error: String)
    }

    /**
     * The result is null only when the path was set and the loop finished, so the non-null
     * assertion holds on that branch.
     */
    override fun onPostExecute(result: String?) {
        if (result != null) {
            listener.onError(result)
        } else {
            listener.onSuccess(attachment, fileNameWithPath!!)
        }
    }

    override fun onCancelled(result: String?) {
        val file = File(fileNameWithPath)

        file.delete()
    }

    override fun onProgressUpdate(vararg values: Int?) {
        listener.onProgressUpdate(values[0]!!)
    }

    override fun doInBackground(vararg params: Void?): String? {
        if (fileNameWithPath == null) {
            return TelmeTiaProApplication.getAppContext().getString(R.string.cannot_download_file)
        }

        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            val url = URL(attachment.filePath)
            connection = url.openConnection() as HttpURLConnection
            connection.connect()

            // Any status other than 200 counts as a failure, including redirects.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return TelmeTiaProApplication.getAppContext().getString(R.string.cannot_download_file)
            }

            // The length is -1 when the server does not report a size, and the check below then
            // skips progress.
            val fileLength = connection.contentLength
            inputStream = connection.inputStream
            outputStream = FileOutputStream(fileNameWithPath)

            val data = ByteArray(4096)
            var total: Long = 0
            var count: Int

            // Stores each read's byte count in count and stops at end of stream (-1).
            while (inputStream!!.read(data).let { count = it ; it != -1 }) {
                if (isCancelled) {
                    break
                }

                total += count

                if (fileLength > 0) {
                    // The Long arithmetic keeps total * 100 from overflowing an Int past about 21
                    // MB. For example, 2048 of 8192 bytes gives 25.
                    publishProgress((total * 100 / fileLength).toInt())
                }

                outputStream!!.write(data, 0, count)
                // Pausing 10 ms per 4096-byte chunk limits the transfer to roughly 400 KB per
                // second.
                Thread.sleep(10)
            }
        } catch (e: Exception) {
            LogHelper.error(e.localizedMessage)
            return TelmeTiaProApplication.getAppContext().getString(R.string.cannot_download_file)
        } finally {
            // Each stream is closed in its own try so that a failure closing one does not skip the
            // other or the disconnect.
            try {
                outputStream?.close()
            } catch (ignored: Exception) {
            }

            try {
                inputStream?.close()
            } catch (ignored: Exception) {
            }

            connection?.disconnect()
        }

        return null
    }

}
