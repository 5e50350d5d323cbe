/*
 * Three download states, and only the in-progress state carries a percentage.
 */
package valvoza.net.paginaeandroid.model

sealed class DownloadState {
    object NotDownloaded:DownloadState()
    data class InDownload(val percentage:Int):DownloadState()
    object Downloaded:DownloadState()
}
