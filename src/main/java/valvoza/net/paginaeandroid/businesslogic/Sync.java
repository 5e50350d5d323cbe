/*
 * Shows a full-screen dialog that cannot be dismissed with the back key, and runs a background
 * task that does the sync. The task fetches a change list from the sync service into a file in app
 * storage. It parses that file line by line into insert, update and delete batches and writes them
 * through the Interpreter in groups, then downloads preview images for first pages. On the UI
 * thread it then saves the sync timestamp and shows completion, shows an up-to-date message and
 * closes, or shows an alert. The task thread writes the outer fields tot, count and
 * scaricamentoCorrente, and onProgressUpdate reads them to draw the progress wheel.
 */
package valvoza.net.paginaeandroid.businesslogic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.model.Config;
import valvoza.net.paginaeandroid.model.CosmoElement;
import valvoza.net.paginaeandroid.model.PagPagine;
import valvoza.net.paginaeandroid.sync.Command;
import valvoza.net.paginaeandroid.sync.DeleteCommand;
import valvoza.net.paginaeandroid.sync.FileHandler;
import valvoza.net.paginaeandroid.sync.InsertCommand;
import valvoza.net.paginaeandroid.sync.Interpreter;
import valvoza.net.paginaeandroid.sync.SyncParser;
import valvoza.net.paginaeandroid.sync.UpdateCommand;
import valvoza.net.paginaeandroid.ui.ActivityHome;
import valvoza.net.paginaeandroid.ui.ProgressWheel;
import valvoza.net.paginaeandroid.util.OpenUDID_manager;
import valvoza.net.paginaeandroid.util.Util_immagini;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Sync extends Dialog
{

	public CosmoElement[] strInsert ;
	public CosmoElement[] strUpdate ;
	public CosmoElement[] strDelete ;

	// indica cosa si sta scaricando e scrivendo
	private static final int SCARICAMENTO_DATI = 0 ;

	private static final int SCARICAMENTO_IMMAGINI = 1 ;

	/**
	 * Set to SCARICAMENTO_DATI in onPreExecute and to SCARICAMENTO_IMMAGINI when the preview
	 * download starts. onProgressUpdate reads it on the UI thread to pick the status text.
	 */
	private int scaricamentoCorrente = 0 ;


	SyncTask			task ;
	String 				deviceID = null ;
	Config 				config  = null ;
	Dialog 				dialogGenerale ;
	/**
	 * The same pattern parses the header timestamp of the reply and writes it back into the
	 * config, so the next request sends exactly what the server sent.
	 */
	public static final String format = "yyyy-MM-dd HH:mm:ss";
	Date dataSync = null ;
	SimpleDateFormat formatter = new SimpleDateFormat(format);



	private ProgressWheel progress ;
	TextView 			tvProgresso ;
	/**
	 * Full value of the wheel, which shows count/tot scaled to it. For example, 50 of 200 elements
	 * gives 90.
	 */
	private int 		max_progress = 360 ;
	/**
	 * tot and count are shared by both phases: the data pass counts parsed lines, and the image
	 * pass resets them to count pages.
	 */
	private int tot = 0 ;
	private int count = 0 ;
	public final String TAG= "Sync" ;
	/**
	 * Queued elements are flushed to the Interpreter once this many have built up since the last
	 * commit.
	 */
	private int soglia_scrittura = 5000 ;

	public int strInsertCont = 0 ;
	public int arrivatoInsert = 0;

	public int strUpdateCont = 0 ;
	public int arrivatoUpdate = 0;

	public int strDeleteCont = 0 ;
	public int arrivatoDelete = 0;
	Interpreter interpreter;
	Button cancelButton ;

	public Command cInsert=null , cUpdate= null, cDelete=null;


	Activity parent ;


	public Sync(Activity parent)
	{
		super(parent, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.parent= parent;

		// Without a cancelable dialog, the only way out during a sync is the cancel button, which
		// also opens the home activity.
		setCancelable(false);
		ColorDrawable colDrawable = new ColorDrawable(parent.getResources().getColor( R.color.col_sync_bg )) ;
		// Alpha 230 of 255 leaves the background slightly see-through.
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
						// A cancelled task stops only at its next isCancelled check between lines.
						// Its onCancelled then finds the dialog already dismissed and does not
						// start the home activity a second time.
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


		// Both fields are set before the task starts: onPreExecute shows dialogGenerale, and
		// doInBackground returns early when config is null.
		dialogGenerale = this ;
		config = Controller.getConfig() ;

		task = new SyncTask();
		task.execute((Void) null);
	}



	/**
	 * Measures free space within the heap the runtime has currently taken
	 * (freeMemory/totalMemory), not against the maximum heap. For example, 20 MB free of 80 MB
	 * gives 25.0, so a threshold of 30 returns true. When an exception occurs, perc stays 0 and
	 * the result is true.
	 */
	public boolean isFreeMemoryLow(double soglia)
	{
		double perc = 0.0 ;

		try
		{
			Runtime info = Runtime.getRuntime();
			long freeMem 	= info.freeMemory();
			long totalMem 	= info.totalMemory();

			perc = ((double)freeMem / (double)totalMem) * 100.0 ;

		}
		catch(Exception e)
		{
			e.printStackTrace();
			perc = 0.0 ;
		}


		if(perc <= soglia)
		{
			return true ;
		}
		else
		{
			return false ;
		}

	}

	/**
	 * The task's own strInsert, strUpdate, strDelete and interpreter hide the outer fields of the
	 * same names, and commit works only on these lists.
	 */
	class SyncTask extends AsyncTask<Void, String, String>
	{
		public static final String TAG = "syncTask" ;
		ProgressDialog dialog ;
		Command c ;

		ArrayList<CosmoElement> strInsert ;
		ArrayList<CosmoElement> strUpdate ;
		ArrayList<CosmoElement> strDelete ;
		Interpreter interpreter ;
		ArrayList<CosmoElement> pagine = new ArrayList<CosmoElement>();
		ArrayList<CosmoElement> documenti = new ArrayList<CosmoElement>() ;
		Boolean noAgg = false ;



		/**
		 * syncIndex counts queued elements; syncIndexScrittura holds its value at the last commit.
		 */
		int syncIndex = 0 ;
		int syncIndexScrittura = 0 ;

		/**
		 * One instance of each command is reused for every batch.
		 */
		private final InsertCommand CMD_INSERT = new InsertCommand() ;
		private final UpdateCommand CMD_UPDATE = new UpdateCommand() ;
		private final DeleteCommand CMD_DELETE = new DeleteCommand() ;


		@Override
		protected String doInBackground(Void... params)
		{
			String pathToSyncFile = parent.getApplicationContext().getFilesDir().toString()+"/importSync.txt";
			// count is still 0 here, so onProgressUpdate shows the connecting text.
			this.publishProgress("") ;
			
	    	if(OpenUDID_manager.isInitialized() == true){
	    		deviceID = OpenUDID_manager.getOpenUDID();
	    	}
	    	
	        // A missing config returns "", which onPostExecute shows as the generic alert.
	        if(config == null)
	        {
	        	return "" ;
	        }

			try
			{
				getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0 );
				StringBuilder sb = new StringBuilder();
				sb.append("https://sync.app.example/sottoscrizione/syncbook?token=");
				// The pipe in the token is sent as %7C and spaces in lastSync as %20. A missing
				// lastSync, or the text "null", sends an empty value.
				sb.append(config.token.replaceAll("\\|", "%7C")) ;
				sb.append("&lastSync=");
				sb.append(config.lastSync != null && !config.lastSync.equals("null") ? config.lastSync.replaceAll(" ", "%20") : "");
				sb.append("&udid=" ) ;
				sb.append(deviceID) ;
				sb.append("&bundle=" ) ;
				sb.append(Utils.getBundleId()) ;
				sb.append("&version=" ) ;
				sb.append(Utils.getVersionName()) ;
				sb.append("&tipo=aggiornamenti");

				// il token non viene scritto nel log
				Log.d(TAG, sb.toString().replaceAll("token=[^&]*", "token=***")) ;

				// A failed request leaves an earlier reply in the file, so it ends in the generic alert.
				if(HttpHandler.sendGet(sb.toString(), pathToSyncFile) == null)
				{
					return "" ;
				}


			}
			catch(Exception e)
			{
				// An exception while building or sending the request is only logged, and the code
				// still goes on to read the file.
				Log.v(TAG, "errore in get: " + e.getMessage()+", "+e.toString()) ;
			}


			try
			{
				FileHandler file = new FileHandler();

				file.openFile(pathToSyncFile, FileHandler.READ);

				String primariga = file.getLine() ;
				if(primariga == null)
				{
					file.closeFile() ;
					return "";
				}
				else if(primariga.startsWith("***"))
				{
					file.closeFile() ;
					return primariga.substring(3, primariga.length()) ;
				}


				String line ;


				// Returning null when cancelled is fine because AsyncTask then calls onCancelled
				// instead of onPostExecute.
				if(isCancelled() == true)
				{
					file.closeFile() ;
					return null ;
				}

				interpreter = new Interpreter(Controller.wrapper) ;
				SyncParser parser = new SyncParser(Controller.wrapper);


				// The header text before the first "||" is the sync timestamp in format. If it
				// does not parse, the exception ends the task with the generic alert.
				String[] splitData = primariga.split("\\|\\|") ;
				if(splitData.length >= 1)
				{
					dataSync = formatter.parse(splitData[0]) ;

				}
				ArrayList<String> listRighe = new ArrayList<String>() ;

				// All remaining lines are loaded first, so tot is known before parsing and the
				// loop can peek at the next line to detect a change of element class.
				line = file.getLine();
				while(line != null)
				{
					tot++ ;
					listRighe.add(line) ;
					line = file.getLine() ;
				}
				tot = listRighe.size() ;
				// An empty change list still runs the image pass, then ends as "noAggiornamenti".
				if(tot == 0)
				{
					noAgg = true ;
				}
				this.publishProgress("Elementi totali:"+ tot ) ;
				file.closeFile() ;

				// Variabili
			
				CosmoElement elementoCorrente ;

				String syncOperazioneType = "" ;
				SyncOperation syncOperation ;

				strInsert = new ArrayList<CosmoElement>();
				strUpdate = new ArrayList<CosmoElement>();
				strDelete = new ArrayList<CosmoElement>();

				if (listRighe != null)
				{

					String riga = "";
					for (int i = 0; i < listRighe.size(); i++)
					{

						riga = listRighe.get( i );


						if(isCancelled() == true)
						{
							return null ;

						}

						elementoCorrente = parser.parse( riga, parent );


						// The operation type is read from the raw line separately from the parsed
						// element.
						syncOperazioneType = parser.getTipoOperazione(riga) ;

						syncOperation = new SyncOperation(syncOperazioneType) ;

						if (elementoCorrente != null)
						{
							if(syncOperation.result == SyncOperation.SyncOperationType.INS || syncOperation.result == SyncOperation.SyncOperationType.UPD)
							{
								String cl = elementoCorrente.getClass().getSimpleName() ;

								if(cl.equals("PagPagine"))
								{
								} 
								else if(cl.equals("PagDocumenti"))
								{
								}
							}

							if(syncOperation.result == SyncOperation.SyncOperationType.INS)
							{
								strInsert.add(elementoCorrente) ;
							}
							else
							{
								if(syncOperation.result == SyncOperation.SyncOperationType.UPD)
								{
									strUpdate.add(elementoCorrente);
								}
								else if(syncOperation.result == SyncOperation.SyncOperationType.DEL)
								{
									strDelete.add(elementoCorrente) ;
								}
								else
								{
									// An element whose operation is none of the three is skipped
									// without advancing syncIndex, count or progress.
									continue ;
								}

							}

							syncIndex++ ;
							// The modulo counts from the last commit, because every commit resets
							// syncIndexScrittura. For example, after a commit at syncIndex 5000,
							// the next threshold commit comes at 10000. The tot check flushes
							// after the last line.
							if(((syncIndex - syncIndexScrittura) % soglia_scrittura  == 0) || tot == syncIndex)
							{
								commit() ;
							}
							else if(i < listRighe.size()-1)
							{
								// When the next line holds a different element class, the pending
								// batches are flushed, so each group passed to the Interpreter
								// holds a single class.
								String nextElementTipoClass = parser.getTipoClass(listRighe.get(i+1)) ;
								String tipoClassCurr = elementoCorrente.getClass().getSimpleName() ;
								if(!nextElementTipoClass.equals(tipoClassCurr) )
								{
									commit() ;
								}
							}

						}
						else
						{
							// A line that parses to null flushes whatever is pending before moving
							// on.
							commit() ;
						}

						count++;

						// Progress is posted on the first line, on every 100th and on the last.
						// For tot 250 that is 0%, 40%, 80% and 100%, by integer division.
						if(count == 1 || count % 100 == 0 || count == tot)
						{
							if(tot >0)
							{
								this.publishProgress("Sincronizzati "+count*100/tot+" %") ;
							}
						}

					}

				}

			}
			catch(Exception e)
			{
				// Batches already committed stay written when a later line fails.
				Log.e(TAG, "errore "+e.getMessage()) ;
				e.printStackTrace() ;
				return "" ;
			}
			
			try
			{
				// Writes whatever is still pending. A failure here ends in the generic alert.
				this.commit() ;
			}
			catch(Exception e)
			{
				return "" ;
			}

			scaricaAnteprimePagine() ;
			if(noAgg == true)
			{
				return "noAggiornamenti" ;
			}
			else
			{
				return "ok" ;
			}
	
		}
		/**
		 * Resets tot and count to the number of first pages, so the wheel restarts from zero. Each
		 * image is fetched and decoded before the existence check, and saved only when no image of
		 * that name exists. A failed page is logged and still counted, so progress reaches 100%.
		 */
		protected void scaricaAnteprimePagine()
		{
			scaricamentoCorrente = SCARICAMENTO_IMMAGINI ;
			ArrayList<PagPagine> pagineDaAttivita = Controller.getAllPrimePagine() ;
			ArrayList<PagPagine> arphotos = new ArrayList<PagPagine>(); 
			for (PagPagine pagina : pagineDaAttivita) {
				arphotos.add(pagina);
			}
			 tot = arphotos.size() ;
			 count = 0 ;
			 
			 
			
			// With no pages this shows 100%, and the loop below does not run.
			int perc= tot > 0 ? 100 * count / tot : 100 ; 
			publishProgress("Sincronizzati "+perc+" %") ;
			for (PagPagine pagineEsterne : arphotos )
			{

				String nomeImmagine =  pagineEsterne.immagine;
				try {

					URL url = new URL(HttpHandler.getHostPagineImmagini() + nomeImmagine);
					URLConnection connection = url.openConnection();
					InputStream input = connection.getInputStream();
					Bitmap imageBitmap =  BitmapFactory.decodeStream(input);
					input.close();
					if(Util_immagini.checkifImageExists(pagineEsterne.immagine) == false)
					{
						Util_immagini.saveImage(imageBitmap, pagineEsterne.immagine, parent);
					}
					count++ ;
					publishProgress("Sincronizzati "+( count*100 / tot )+" %") ;

				} catch (Exception e) {
					e.printStackTrace();
					
					count++  ;
					publishProgress("Sincronizzati "+( count*100 / tot )+" %") ;
				}

			}
		}

		/**
		 * Writes insert, then update, then delete batches. If executeCommandGruppo throws, the
		 * lists are not cleared and the exception reaches the caller's catch. On success the lists
		 * are emptied and syncIndexScrittura catches up to syncIndex.
		 */
		protected void commit()
		{
			if(!strInsert.isEmpty())
			{
				interpreter.executeCommandGruppo(CMD_INSERT, true, strInsert) ;
			}
			if(!strUpdate.isEmpty())
			{
				interpreter.executeCommandGruppo(CMD_UPDATE, true, strUpdate) ;
			}
			if(!strDelete.isEmpty())
			{
				interpreter.executeCommandGruppo(CMD_DELETE, true, strDelete) ;
			}

			strInsert.clear() ;
			strUpdate.clear() ;
			strDelete.clear() ;

			syncIndexScrittura = syncIndex ;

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
			scaricamentoCorrente = SCARICAMENTO_DATI ;
		}


		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			try
			{
				if(result.equals("noAggiornamenti"))
				{
					aggOk() ;
				}
				else if(result.equals(" Password errata"))
				{
					AlertPSW() ;
				}
				else if(result.equals("ok"))
				{
					// The dates are saved before the wheel is filled. The dialog stays open, and
					// its button, now labelled close, dismisses it and opens the home activity.
					salvaConfigDate() ;

					progress.setProgress(max_progress);

					tvProgresso.setText(R.string.sincronizzazione_terminata);
					cancelButton.setText(parent.getResources().getString(R.string.chiudi)) ;
				}
				else
				{
					Alert(result) ;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace() ;
			}

		}

		/**
		 * The one header timestamp is stored as last sync, last check and day log. When the header
		 * did not set dataSync, only the user config is saved.
		 */
		private void salvaConfigDate()
		{

			if (dataSync!= null)
			{
				Controller.saveConfLastSync(formatter.format(dataSync)) ;
				Controller.saveConfLastCheck(formatter.format(dataSync)) ;
				Controller.saveConfDayLog(formatter.format(dataSync)) ;
			}

			Controller.saveConfUtente() ;
			Controller.getConfig() ;

		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			super.onProgressUpdate(values);

			// The strings passed to publishProgress are not read here; the label depends on the
			// phase and count, and the wheel on count and tot.
			if(scaricamentoCorrente == SCARICAMENTO_IMMAGINI)
			{
				tvProgresso.setText(R.string.scaricamento_contenuti) ;
			}
			else
			{
				if(count == 0)
				{
					tvProgresso.setText(R.string.connessione_in_corso) ;
				}
				else
				{
					tvProgresso.setText(R.string.scaricamento_in_corso) ;
				}
			}

			
			// With tot 0, perc is 0 and p is NaN from 0/0, which the int cast turns into 0, so the
			// wheel stays empty.
			int perc = tot > 0 ? 100 * count / tot : 0 ; 
			float p = (float) count / tot ;
			progress.setProgress((int) (p * max_progress));
			progress.setText( perc +" %");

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



	/**
	 * The button is hidden, so the Timer closes the dialog after three seconds without opening the
	 * home activity.
	 */
	private void aggOk()
	{
		tvProgresso.setText(R.string.app_aggiornata) ;
		progress.setText("");
		cancelButton.setVisibility(Button.INVISIBLE) ;

		final Timer t = new Timer();
		t.schedule(new TimerTask()
		{
			public void run()
			{
				dialogGenerale.dismiss(); // when the task active then close the dialog
				t.cancel();
			}
		}, 3000); // after 3 second (or 3000 miliseconds), the task will be active.
	}

	/**
	 * Closes the alert and the sync dialog together after three seconds, without opening the home
	 * activity.
	 */
	private void AlertPSW()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Attenzione!");
		builder.setMessage("La password del tuo account non \u00e8 valida. Correggila dalla gestione sincronizzazioni.");

		builder.setCancelable(true);
		final AlertDialog dlg = builder.create();
		dlg.show();

		final Timer t = new Timer();
		t.schedule(new TimerTask()
		{
			public void run()
			{
				dlg.dismiss() ;
				dialogGenerale.dismiss(); // when the task active then close the dialog
				t.cancel();
			}
		}, 3000); // after 3 second (or 3000 miliseconds), the task will be active.
	}



	private void Alert(String result)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Attenzione!");
		// The result is appended as is, so an empty result shows just "Sync ".
		builder.setMessage("Sync " + result);

		builder.setNegativeButton("Ok", null);
		builder.setCancelable(true);
		final AlertDialog dlg = builder.create();
		dlg.show();
	}

}
