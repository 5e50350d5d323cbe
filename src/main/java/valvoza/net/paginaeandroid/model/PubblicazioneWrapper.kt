/*
 * Pairs a PagPubblicazioni item with its DownloadState as one value-compared record.
 */
package valvoza.net.paginaeandroid.model

data class PubblicazioneWrapper(val pubblicazione: PagPubblicazioni , val state:DownloadState)
