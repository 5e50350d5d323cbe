/*
 * Shows a fullscreen, non-cancelable progress dialog while a background task downloads the image
 * of each first page and the cover of each category, saving any image not already stored locally.
 * Building the dialog loads both lists from Controller, wires the layout and starts the task, and
 * the task's onPreExecute shows the dialog, so callers only need to construct it. The task reports
 * progress through the shared count and tot fields, which the background thread writes and the UI
 * callbacks read. The single button cancels while the task runs and closes once it ends; either
 * way it dismisses the dialog and starts ActivityHome.
 */
package valvoza.net.paginaeandroid.businesslogic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.model.Config;
import valvoza.net.paginaeandroid.model.CosmoElement;
import valvoza.net.paginaeandroid.model.PagCategorie;
import valvoza.net.paginaeandroid.model.PagPagine;
import valvoza.net.paginaeandroid.ui.ActivityHome;
import valvoza.net.paginaeandroid.ui.ProgressWheel;
import valvoza.net.paginaeandroid.util.Util_immagini;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class SyncImmagini extends Dialog {

	/**
	 * Supplies the resources, the context for saving images and the context for starting
	 * ActivityHome.
	 */
	Activity parent;
	TextView tvProgresso;
	DownloadDetails task;


	Config config = null;

	ArrayList<PagPagine> primePagine = new ArrayList<PagPagine>();
	ArrayList<PagCategorie> categorie = new ArrayList<PagCategorie>();

	ArrayList<CosmoElement> documenti;

	Button cancelButton;
	Dialog dialogGenerale;
	private ProgressWheel progress;
	/**
	 * Full-scale value of the progress wheel; onPostExecute sets the wheel to it when the task
	 * ends.
	 */
	private int max_progress = 360;
	/**
	 * Items handled so far, incremented on the background thread and read in onProgressUpdate on
	 * the UI thread, so an update may show a count already past the item that published it.
	 */
	private int count = 0;
	private int tot = 0;
	public final String TAG = "SyncImmagini";


	public SyncImmagini(Activity parent, ArrayList<CosmoElement> listaDaScaricare, ArrayList<CosmoElement> documentiDaScaricare) {
		super(parent, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.parent = parent;
		this.setCancelable(false);
		primePagine = Controller.getAllPrimePagine();
		categorie = Controller.getAllCategorie();
		this.documenti = documentiDaScaricare;
		ColorDrawable colorDrawable = new ColorDrawable(parent.getResources().getColor(R.color.col_verdino));
		// Alpha 200 out of 255 lets the activity partly show through behind the dialog.
		colorDrawable.setAlpha(200);
		this.getWindow().setBackgroundDrawable(colorDrawable);
		setContentView(R.layout.sincronizzazione);
		progress = (ProgressWheel) findViewById(R.id.progressBarSincronizza);
		tvProgresso = (TextView) findViewById(R.id.textViewProgresso);
		cancelButton = (Button) findViewById(R.id.buttonSincronizzaCancel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				try {
					if (task != null) {
						// cancel(true) interrupts the worker thread; once the task has finished it
						// has no effect, so the same handler also serves as the close action.
						task.cancel(true);
					}

					task = null;
					dialogGenerale.dismiss();
					Intent refresh = new Intent(parent, ActivityHome.class);
					parent.startActivity(refresh);
				} catch (Exception e) {
				}
			}
		});
		// Kept so the task callbacks and the click handler can show and dismiss this dialog.
		dialogGenerale = SyncImmagini.this;


		config = Controller.getConfig();
		task = new DownloadDetails();
		// onPreExecute shows this dialog, so construction alone brings it on screen.
		task.execute();

	}


	private void Alert(String messaggio) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SyncImmagini.this.getContext());
		builder.setTitle("Attenzione!");
		// The message is appended directly to TAG, so callers pass a leading space; the call in
		// onPostExecute shows "SyncImmagini errore".
		builder.setMessage(TAG + messaggio);
		builder.setCancelable(true);
		builder.setNegativeButton("Ok", null);
		builder.create().show();
	}

	class DownloadDetails extends AsyncTask<Void, String, String> {

		public static final String TAG = "downloadDetails";
		/**
		 * Base address to which each page image name is appended.
		 */
		private String URLImmagini = "https://images.example/immagini/book_pagine/";
		/**
		 * Base address to which each category cover name is appended.
		 */
		private String URLCategorie = "https://images.example/immagini/book_pubblicazioni_categorie/";
		/**
		 * Overwritten on every iteration of both loops.
		 */
		String imgName;
		Bitmap bitmap;

		public DownloadDetails() {
		}

		@Override
		protected String doInBackground(Void... noargs) {
			// tot counts the first pages and the categories.
			tot = primePagine.size() + categorie.size();
			// Any failure in this loop ends the whole task with "errore": the remaining pages and
			// all categories are skipped, and count stops short.
			for (PagPagine p : primePagine) {
				imgName = p.immagine;
				try {
					URL url = new URL(URLImmagini + imgName);
					URLConnection connection = url.openConnection();
					InputStream input = connection.getInputStream();
					// The image is downloaded even when a local copy exists; the check below only
					// skips saving it.
					bitmap = BitmapFactory.decodeStream(input);
					input.close();
					if (!Util_immagini.checkifImageExists(imgName))
						Util_immagini.saveImage(bitmap, imgName, parent);
					publishProgress("Elementi totali:" + tot);
					count++;
				} catch (Exception e) {
					e.printStackTrace();
					return "errore";
				}
			}

			// Unlike the page loop, a failed cover is logged and the loop carries on; the finally
			// block still counts it, so a category failure never produces "errore".
			for (PagCategorie p : categorie) {
				// Le categorie senza copertina vengono contate ma non scaricate
				if (p.copertina.equals("")) {
					count++;
					continue;

				} else {
					imgName = p.copertina;
					try {
						URL url = new URL(URLCategorie + imgName);
						URLConnection connection = url.openConnection();
						InputStream input = connection.getInputStream();
						bitmap = BitmapFactory.decodeStream(input);
						input.close();
						if (!Util_immagini.checkifImageCategoriaExists(imgName))
							Util_immagini.saveImageCategoria(bitmap, imgName, parent);
						publishProgress("Elementi totali:" + tot);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						count++;
					}
				}
			}

			// Reached only after every page has succeeded; each category then adds exactly one, so
			// 4 pages and 3 categories bring count to 7, which matches the total.
			if (count == primePagine.size() + categorie.size()) return "success";
			else return "errore";

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialogGenerale != null) {
				dialogGenerale.setCancelable(false);
				dialogGenerale.show();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs only when the task was not cancelled; the wheel is filled whatever the result.
			progress.setProgress(max_progress);
			progress.setText(tot + " / " + tot);

			// With no pages and no categories the wheel would read "0 / 0", so it shows "100%"
			// instead.
			if (tot == 0) {

				progress.setText("100%");

			}
			tvProgresso.setText(R.string.sincronizzazione_terminata);
			cancelButton.setText(parent.getResources().getString(R.string.chiudi));
			if (result.equals("errore")) {
				Alert(" " + result);
			}

		}

		@Override
		protected void onProgressUpdate(String... progresso) {
			super.onProgressUpdate(progresso);

			// A count of 0 means no item has been counted yet, so the text says the connection is
			// still in progress.
			if (count == 0){
				tvProgresso.setText(R.string.connessione_in_corso);
			} else {
				tvProgresso.setText(R.string.scaricamento_in_corso);
			}

			// Updates are published only from inside the loops, so tot is at least 1 here; for
			// example, count 3 of tot 12 gives 0.25, which sets the wheel to 90 of 360.
			float percentuale = (float) count / tot;
			progress.setProgress((int) (percentuale * max_progress));
			progress.setText(count + " / " + tot);

		}

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			// Runs on the UI thread in place of onPostExecute once cancel has been called.
			tvProgresso.setText(R.string.sinronizzazione_annullata);
			cancelButton.setText(parent.getResources().getString(R.string.chiudi));

			// Errors while leaving are ignored. The home activity is started after the dialog is
			// dismissed, and only while it shows: the cancel button has already done both.
			try {
				if (dialogGenerale != null && dialogGenerale.isShowing()) {
					dialogGenerale.dismiss();
					Intent refresh = new Intent(parent, ActivityHome.class);
					parent.startActivity(refresh);
				}
			} catch (Exception e) {
			}

		}


	}

}
