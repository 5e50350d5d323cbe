/*
 * Full-screen viewer for a single document chosen through intent extras, with the widget picked by
 * a numeric type code. onCreate reads the file name or URL, the type code, the share flag and the
 * title. It then makes one of the PDF, video, image or web views visible, and hands any other code
 * to Controller.apriFile. Local files are resolved against Controller.getFolderDocumenti. When
 * sharing is enabled, the share button builds an ACTION_SEND chooser whose payload depends on the
 * same type code. PDF load failures come back through onError.
 */
package valvoza.net.paginaeandroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.businesslogic.Controller;

import java.io.File;

public class ActivityVisualizzazioneDocumenti extends Activity implements OnErrorListener {

    private final static String TAG = "VisulizzazioneDocumenti";
    private final static int MAX_DIM_MAIL = 7;
    String mDocumento = null;
    /**
     * Type code read from the extension extra: 1 PDF, 2 video, 3 image, 4 URL; it stays 0 when the
     * extra is absent, which leads to the default branch.
     */
    private int mExtension = 0;

    /**
     * True only when enable_share holds a positive int.
     */
    boolean mShareEnable = false;
    String mTitolo = "Documento";

    int cachedHeight = 0;
    int cachedWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_visualizzazione_documenti);

        final WebView webView = findViewById(R.id.webView);
        final PDFView pdfView = findViewById(R.id.pdfView);
        final UniversalVideoView videoView = findViewById(R.id.videoView);
        final RelativeLayout topBar = findViewById(R.id.topBar);
        final UniversalMediaController mediaController = findViewById(R.id.media_controller);
        final TouchImageView img = findViewById(R.id.touchView);
        final FrameLayout layoutVideo = findViewById(R.id.video_layout);

        cachedHeight = layoutVideo.getHeight();
        cachedWidth = layoutVideo.getWidth();

        //Parametri di avvio
        Intent i = getIntent();
        // Each missing extra leaves its field default: no document, type 0, sharing off, and the
        // title Documento.
        if( i.hasExtra("documento") )
            mDocumento = i.getExtras().getString("documento");

        if( i.hasExtra("extension") )
            mExtension = i.getIntExtra("extension",0);

        if( i.hasExtra("enable_share") )
            mShareEnable = i.getIntExtra("enable_share",0) > 0;

        if( i.hasExtra("title_document") )
            mTitolo = i.getExtras().getString("title_document");



        View viewContainerClose = findViewById(R.id.buttonCloseDocumentContainer);
        View viewClose = findViewById(R.id.buttonCloseDocument);
        // Both the close icon and the container around it finish the activity.
        viewContainerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView btnCondividi = findViewById(R.id.btnCondividi);


        if( mShareEnable ){
            btnCondividi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inviaMail();
                }
            });
        } else{
            // Without sharing, the button stays on screen but is disabled and drawn at 10% alpha.
            btnCondividi.setEnabled(false);
            btnCondividi.setAlpha(0.1f);
        }

        TextView txtDescrizione = findViewById(R.id.textNomeDocumento);
        txtDescrizione.setText(mTitolo);


        switch(mExtension){
            case 1:
                //Open Pdf
                pdfView.setVisibility(View.VISIBLE);
                // The path is folder + "/" + name, for example a name manuale.pdf becomes
                // <folder>/manuale.pdf; the PDF opens at page 0, scrolls vertically and reports
                // failures to this class's onError.
                pdfView.fromFile(new File(Controller.getFolderDocumenti() + "/" + mDocumento))
                        .enableDoubletap(true)
                        .swipeHorizontal(false)
                        .defaultPage(0)
                        .onError(this)
                        .enableAnnotationRendering(false)
                        .password(null)
                        .load();
                break;
            case 2:
                //Video

                layoutVideo.setVisibility(View.VISIBLE);

                videoView.setMediaController(mediaController);
                // Hides the top bar while the player is fullscreen and shows it again on leaving
                // fullscreen; the other callbacks do nothing.
                videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
                    boolean isFullscreen;

                    @Override
                    public void onScaleChange(boolean isFullscreen) {
                        this.isFullscreen = isFullscreen;
                        if (isFullscreen) {
                            topBar.setVisibility(View.GONE);
                        } else {
                            topBar.setVisibility(View.VISIBLE);

                        }

                    }

                    @Override
                    public void onPause(MediaPlayer mediaPlayer) { // Video pause

                    }

                    @Override
                    public void onStart(MediaPlayer mediaPlayer) { // Video start

                    }

                    @Override
                    public void onBufferingStart(MediaPlayer mediaPlayer) {// Video buffering

                    }
                    @Override
                    public void onBufferingEnd(MediaPlayer mediaPlayer) {// Video buffering end

                    }
                });

                videoView.setVideoPath(Controller.getFolderDocumenti() + "/" + mDocumento);
                // Playback starts as soon as the path is set.
                videoView.start();

                break;
            case 3:
                //Immagine

                img.setVisibility(View.VISIBLE);
                // Glide loads the file asynchronously into the zoomable TouchImageView.
                Glide.with(this).load( new File(Controller.getFolderDocumenti() + "/" + mDocumento) ).into(img);

                break;
            case 4:
                //Url
                webView.loadUrl(mDocumento);
                webView.setVisibility(View.VISIBLE);
                webView.getSettings().setJavaScriptEnabled(true);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true after loading the URL here keeps every navigation inside
                        // this WebView instead of handing it to another app.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                        // Shows the WebView's error description as a short toast.
                        Toast.makeText(ActivityVisualizzazioneDocumenti.this.getApplicationContext(), description, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            default:
                // Any other code, including 0 from a missing extra, is passed to
                // Controller.apriFile with this activity and the document name.
                Controller.apriFile(this, mDocumento);
                break;
        }

    }



    /**
     * Metodo per inviare documenti in mail
     */
    private void inviaMail() {
        Uri uri;
        Intent email = new Intent(Intent.ACTION_SEND);

        // The title is the default body text; for URLs it is replaced below by the link itself.
        email.putExtra(Intent.EXTRA_TEXT, mTitolo);

        switch(mExtension) {

            case 1:
                // check pdf
                uri = Controller.getUriFile(this, mDocumento);
                email.setType("application/pdf");
                email.putExtra(Intent.EXTRA_STREAM, uri);
                email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                email.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                break;
            case 4:
                // url
                email.setType("text/*");
                // Html.fromHtml turns the URL string into styled text, which replaces the title as
                // the body.
                email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mDocumento));
                email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                email.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                break;
            case 2:
            case 3:
            case 6:
                // Video, image and type 6 attach the file with a wildcard MIME type, so any
                // receiving app can be offered.
                uri = Controller.getUriFile(this,mDocumento);
                email.setType("*/*");
                email.putExtra(Intent.EXTRA_STREAM, uri);
                email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                email.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                break;
            default:
                // Other codes send only the title text, with no MIME type set.
                break;
        }

        // Replaces the VM policy with one built from an empty builder, so no VM-level StrictMode
        // checks, such as file URI exposure, apply when the chooser is started.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        startActivity(Intent.createChooser(email, "Condividi"));
    }



    private void Alert(String txt){
        // Dismissable dialog used to show an error message.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Attenzione!");
        alert.setMessage(txt);
        alert.setCancelable(true);
        alert.setNegativeButton("Ok", null);
        alert.create().show();
    }

    @Override
    public void onError(Throwable t) {
        Log.d(TAG, "Errore pdf");
        Alert("Non possiedi una app adatta ad aprire il file.");
    }


}
