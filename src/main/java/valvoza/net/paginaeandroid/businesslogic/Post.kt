/*
 * Sends a form-encoded HTTP POST off the main thread and turns the server's plain-text reply into
 * a success or error callback. The constructor builds the parameter map from Utils.fillParams plus
 * the caller's pairs. doInBackground encodes and posts that map, then reads the trimmed reply
 * body. onPostExecute then matches that reply against fixed keywords, some of which also wipe
 * stored data through Controller before reporting the error.
 */
package valvoza.net.paginaeandroid.businesslogic

import android.content.Context
import android.os.AsyncTask
import androidx.collection.ArrayMap
import valvoza.net.paginaeandroid.model.Config
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class Post(context: Context, private val url: String, pairs: ArrayMap<String, String>,
           listener: Listener?) :
    AsyncTask<Void, String?, String?>() {
    private val config: Config?
    var listener: Listener?
    private val pairs: ArrayMap<String, String>

    interface Listener {
        fun onSuccess(result: String)
        fun onError(result: String)
    }

    init {
        config = Controller.getConfig()
        this.pairs = Utils.fillParams(config, context)
        // Caller pairs are copied after fillParams, so a caller key overwrites any same-named key
        // that fillParams added.
        for (i in 0 until pairs.size) {
            this.pairs[pairs.keyAt(i)] = pairs.valueAt(i)
        }
        // A null listener is replaced by a no-op, so results are simply discarded when no caller
        // wants them.
        this.listener =
            listener ?: object : Listener {
                override fun onSuccess(result: String) {
                }

                override fun onError(result: String) {
                }
            }
    }

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: Void): String? {
        var conn: HttpURLConnection? = null
        var input: BufferedInputStream? = null
        var response: String? = null
        // With no config nothing is sent, and the null result is reported as the generic error.
        if (config == null) return null
        try {
            val postData = getDataString(pairs)
            val postDataBytes = postData.toByteArray(charset("UTF-8"))
            val url = URL(url)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.doInput = true
            conn.instanceFollowRedirects = false
            conn.setRequestProperty("Accept", "*/*")
            conn.setRequestProperty("charset", "utf-8")
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // The length is the UTF-8 byte count, not the character count; "è" counts as two
            // bytes.
            conn.setRequestProperty("Content-Length", postDataBytes.size.toString())
            conn.useCaches = false
            conn.connect()
            // Closing the output stream here finishes the request body before the response is
            // read.
            DataOutputStream(conn.outputStream).use { wr ->
                wr.write(postDataBytes)
            }
            input = BufferedInputStream(conn.inputStream)
            val bytes: ByteArray = input.readAllBytesAndClose()
            // Trimming drops whitespace and control characters, so a reply of "pwdfail\n" still
            // matches its keyword.
            response = String(bytes, Charsets.UTF_8).trim { it <= ' ' }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } finally {
            try {
                // The stream is normally already closed by the read; this covers a failure before
                // or during reading.
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            conn?.disconnect()
        }
        return response
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // Keywords match exactly and case-sensitively; any other text, including an empty reply,
        // goes to onSuccess.
        if (result == null) listener?.onError("Si è verificato un errore. Riprovare più tardi.") else when (result) {
            "pwdfail" -> listener?.onError("La password del tuo account non è valida. Correggila dalla gestione sincronizzazioni.")
            "deleted" -> {
                // Stored data is deleted before the listener hears about it.
                Controller.deleteAllData()
                listener?.onError("Il tuo account non è più valido. Pertanto è stato cancellato, e con esso anche tutti i relativi dati.")
            }
            "maintenance" -> listener?.onError("Il server è momentamentamente in manutenzione. Tornerà disponibile entro pochi minuti")
            "deviceblocked" -> listener?.onError("Questo account è già associato a un altro dispositivo.")
            "azienda inesistente" -> {
                Controller.deleteAllData()
                listener?.onError("Il codice azienda del tuo account non è più valido. Pertanto è stato cancellato, e con esso anche tutti i relativi dati.")
            }
            else -> listener?.onSuccess(result)
        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun getDataString(params: ArrayMap<String, String>): String {
        val result = StringBuilder()
        var first = true
        for ((key, value) in params) {
            // For a=1 and b="x y" this builds "a=1&b=x+y", since URLEncoder encodes a space as
            // "+".
            if (first) first = false else result.append("&")
            result.append(URLEncoder.encode(key, "UTF-8"))
            result.append("=")
            result.append(URLEncoder.encode(value, "UTF-8"))
        }
        return result.toString()
    }

    // Reads the whole stream and closes it
    @Throws(IOException::class)
    fun InputStream.readAllBytesAndClose(): ByteArray {
        val buffer = ByteArray(1024 * 4)
        ByteArrayOutputStream().use { outputStream ->
            this.use { input ->
                var bytesRead: Int
                // Reads at most 4096 bytes per pass and copies only the bytes actually read, until
                // read returns -1.
                while ((input.read(buffer, 0, 1024 * 4).also { bytesRead = it }) != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
            }
            return outputStream.toByteArray()
        }
    }
}
