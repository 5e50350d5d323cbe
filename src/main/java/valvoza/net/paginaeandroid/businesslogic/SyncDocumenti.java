/*
 * Shows a full-screen dialog that cannot be dismissed with the back key while a background task,
 * started in the constructor, downloads the file of each given document into Controller's
 * documents folder. The task thread writes the outer fields tot and count, and the UI thread reads
 * them to draw the wheel as count of tot. An element with no file name, or one whose path resolves
 * outside the folder, is counted but not downloaded. The first download error ends the task with
 * "errore". The cancel button cancels the task, closes the dialog and opens the home activity.
 */
package valvoza.net.paginaeandroid.businesslogic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.model.CosmoElement;
import valvoza.net.paginaeandroid.model.PagDocumenti;
import valvoza.net.paginaeandroid.ui.ActivityHome;
import valvoza.net.paginaeandroid.ui.ProgressWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SyncDocumenti extends Dialog
{

	DownloadDocuments			task ;
	Dialog 				dialogGenerale ;

	private ProgressWheel progress ;
	TextView 			tvProgresso ;
	private int 		max_progress = 360 ;
	private int tot = 0 ;
	private int count = 0 ;
	public final String TAG= "SyncDocumenti" ;

	Button cancelButton ;
	/**
	 * Every element must be a PagDocumenti, since doInBackground casts each one.
	 */
	ArrayList<CosmoElement> documenti;
	Activity parent ;


	public SyncDocumenti(Activity parent, ArrayList<CosmoElement> docs)
	{
		super(parent, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.parent= parent;

		setCancelable(false);
		this.documenti = docs;
		ColorDrawable colDrawable = new ColorDrawable(parent.getResources().getColor( R.color.col_verdino )) ;
		colDrawable.setAlpha(230) ;
		this.getWindow().setBackgroundDrawable(colDrawable) ;
		setContentView(R.layout.sincronizzazione);

		progress = (ProgressWheel) findViewById(R.id.progressBarSincronizza);
		tvProgresso = (TextView) findViewById(R.id.textViewProgresso) ;

		cancelButton = (Button) findViewById(R.id.buttonSincronizzaCancel) ;
		cancelButton.setVisibility(View.VISIBLE) ;
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try
				{
					if(task != null)
					{
						// Cancellation is not checked inside the loop. The cancel flag mainly
						// makes AsyncTask call onCancelled instead of onPostExecute.
						task.cancel(true) ;
					}
					task = null ;

					dialogGenerale.dismiss() ;
					Intent intent = new Intent(parent, ActivityHome.class);
					parent.startActivity(intent);
				}
				catch(Exception e)
				{}

			}
		}) ;


		dialogGenerale = this ;

		task = new DownloadDocuments();
		task.execute();
	}


	/**
	 * Returns "success" when every element was counted, otherwise "errore". onPostExecute shows
	 * completion either way, and an alert after "errore".
	 */
	class DownloadDocuments extends AsyncTask<Void, String, String>
	{
		public static final String TAG = "downloadDcoumenti" ;
		String fileName;
		private String URLDocumenti = "https://sync.app.example/files/documenti/";

		@Override
		protected String doInBackground(Void... params)
		{
			// For an empty list the loop is skipped, and count 0 equals size 0, so the result is
			// "success".
			tot = documenti.size();
			for (CosmoElement documento : documenti) {
				fileName = ((PagDocumenti) documento).file;

				if (fileName != null && !fileName.equals("")) {
					File myDoc = Controller.getFolderDocumenti();
					if (!myDoc.exists()) {
						myDoc.mkdirs();
					}

					// The name is joined with "/" and then checked below. For example, "../x.pdf"
					// resolves to the folder's parent, so it is skipped but still counted.
					File f = new File(Controller.getFolderDocumenti() + "/" + fileName);
					if (!isInsideFolder(myDoc, f)) {
						publishProgress("Elementi totali:" + tot);
						count++;
						continue;
					}
					f.setReadable(true, false);

					try {
						URL url = new URL(URLDocumenti + fileName);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setDoInput(true);
						connection.connect();
						InputStream input = connection.getInputStream();
						FileOutputStream fos = new FileOutputStream(f);
						// Copies in 1 MiB chunks until read signals end of stream with -1.
						byte[] buffer = new byte[1024 * 1024];
						while (true) {
							int readed = input.read(buffer);
							if (readed <= 0) {
								break;
							}

							fos.write(buffer, 0, readed);
						}
						fos.close();
						input.close();
						connection.disconnect();

					} catch (Exception e) {
						e.printStackTrace();
						// Files after the failing one are not attempted, and count stays below the
						// list size.
						return "errore";
					}
				}
				publishProgress("Elementi totali:" + tot);
				count++;
			}

			// Only reached without a download error, when every element has been counted.
			if (count == documenti.size())
			{
				return "success" ;
			}
			else
			{
				return "errore";
			}
		}

		/**
		 * Canonical paths resolve ".." and symbolic links before the prefix check. The added
		 * separator keeps a sibling such as "/docs2/a" from matching the folder "/docs". A path
		 * that cannot be resolved counts as outside.
		 */
		private boolean isInsideFolder(File folder, File f)
		{
			try {
				String folderPath = folder.getCanonicalPath();
				String filePath = f.getCanonicalPath();
				return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			if(dialogGenerale != null)
			{
				dialogGenerale.setCancelable(false);
				dialogGenerale.show();
			}
		}


		@Override
		protected void onPostExecute(String result)
		{
			// The wheel is filled and "tot / tot" is shown even after an error, with the alert on
			// top.
			progress.setProgress(max_progress);
			progress.setText(tot +" / "+tot);
			tvProgresso.setText(R.string.sincronizzazione_terminata);
			cancelButton.setText(parent.getResources().getString(R.string.chiudi)) ;
			if(result.equals("errore"))
			{
				Alert(" " + result) ;
			}
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			super.onProgressUpdate(values);

			if(count == 0)
			{
				tvProgresso.setText(R.string.connessione_in_corso) ;
			}
			else
			{
				tvProgresso.setText(R.string.scaricamento_in_corso) ;
			}


			// For example, count 3 of 12 gives 0.25 and 90 on the wheel.
			float p = (float)count / (float)tot ;
			progress.setProgress((int) (p * max_progress));
			progress.setText(count +" / "+tot);

		}

		@Override
		protected void onCancelled(String result)
		{
			super.onCancelled(result);


			tvProgresso.setText(R.string.sinronizzazione_annullata) ;
			cancelButton.setText(parent.getResources().getString(R.string.chiudi)) ;
			try
			{
				// Leaves only while the dialog shows: the cancel button has already closed it and
				// started the home activity.
				if(dialogGenerale != null && dialogGenerale.isShowing())
				{
					dialogGenerale.dismiss();
					Intent intent = new Intent(parent, ActivityHome.class);
					parent.startActivity(intent);
				}
			}
			catch(Exception e)
			{}

		}

	}


	private void Alert(String result)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Attenzione!");
		// The caller prefixes a space, so the message reads "SyncDocumenti errore".
		builder.setMessage("SyncDocumenti" + result);

		builder.setNegativeButton("Ok", null);
		builder.setCancelable(true);
		final AlertDialog dlg = builder.create();
		dlg.show();
	}

}
