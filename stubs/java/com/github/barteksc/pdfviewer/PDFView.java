// Stand-in for the AndroidPdfViewer library (a native renderer, not rebuilt): load() opens the
// file and reports a missing or non-PDF file (no "%PDF" header) through onError; pages are not drawn,
// getCurrentPage gives the default page of the last good load.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PDFView extends RelativeLayout {
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private OnErrorListener onErrorListener;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableDoubletap(boolean enable) { return this; }

        public Configurator swipeHorizontal(boolean horizontal) { return this; }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) { return this; }

        /**
         * The password is ignored here, unlike AndroidPdfViewer, which passes it on to open an
         * encrypted document.
         */
        public Configurator password(String password) { return this; }

        public void load() {
            byte[] header = new byte[4];
            try (FileInputStream in = new FileInputStream(file)) {
                if (in.read(header) < 4 || !new String(header, "US-ASCII").equals("%PDF"))
                    throw new IOException("Not a PDF file: " + file);
                currentPage = defaultPage;
            } catch (IOException e) {
                if (onErrorListener != null)
                    onErrorListener.onError(e);
            }
        }
    }
}
