// Stand-in for the AndroidPdfViewer library (a native renderer, not rebuilt): its load-error listener.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
