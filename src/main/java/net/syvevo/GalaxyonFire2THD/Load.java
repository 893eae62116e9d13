package net.syvevo.GalaxyonFire2THD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Load extends Activity {

	Intent gameIntent;
	int selectedIndex = -1;
	ProgressDialog progressDialog = null;
	private AlertDialog downloadDialog = null;
	private AlertDialog errorDialog = null;

	private File storageDir = null;
	private List entries = new ArrayList();
	private static final Integer verifyCode = 6112195;
	LoadState currentStatus = LoadState.LOAD_START;
	final Runnable downloadTask = new LoadCompletionTask(this);

	private Handler progressHandler = new LoadMessageHandler(this);
	private HashMap messages = new HashMap();
	private static int[] caseMap;

	public static String scrambleText(String p_in) {
		BigInteger mod = new BigInteger(((Integer) 2773).toString());
		BigInteger exp = new BigInteger(((Integer) 157).toString());
		String result = "";

		for ( int i = 0; i < p_in.length(); i++ ) {
			BigInteger process = new BigInteger (""+(int)(p_in.charAt(i))); // c^157 mod 2773
			int data = process.modPow(exp, mod).intValue();
			result += (char)data;
		}
		return result;
	}

	final void launchGame() {

		gameIntent.putExtra(scrambleText(""), storageDir.toString() + "/" + "" + "/" );

		Integer CodeName = 71312;
		gameIntent.putExtra(CodeName.toString(), verifyCode.toString());
		startActivity(gameIntent);
		dismissDialogs();
	}

	final LoadState downloadAssets() {
		HttpURLConnection urlConnection = null;

		try {
			URL url;

			System.setProperty("http.keepAlive", "false");
			url = new URL("http://assets.example/tr/gof2_nvidia_assets/redirect_1");

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoInput(true);
		}
		catch (IOException e) {
			// Looks like the internet connection is bad
			return LoadState.LOAD_CONNECTION_FAILED_IO;
		}
		catch(Exception e) {
			return LoadState.LOAD_CONNECTION_FAILED;
		}

		try {
			urlConnection.connect();
		}
		catch(IOException e) {
			// Looks like the internet connection is bad
			return LoadState.LOAD_CONNECTION_FAILED_IO;
		}

		// get directory
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File ext_dir = this.getExternalFilesDir("");

			if (!ext_dir.exists()) {
				ext_dir.mkdir();
			}

			// check if we have enough space on the sdcard
			StatFs stat = new StatFs(ext_dir.getPath());
			int blocksize =  stat.getBlockSize() / 1024;
			int freespace = blocksize * stat.getAvailableBlocks();

			if (freespace < 583680) { // 570 * 1024 KB == 570 MB

				// we don't have enough space so we try the internal memory to save the data
				ext_dir = this.getFilesDir();
				ext_dir = new File(ext_dir, "");

				if (!ext_dir.exists()) {
					ext_dir.mkdirs();
				}

				stat = new StatFs(ext_dir.getPath());
				blocksize =  stat.getBlockSize() / 1024;
				freespace =  blocksize * stat.getAvailableBlocks();

				if(freespace < 583680) {
					ext_dir = null;
				}
			}

			storageDir = ext_dir;
		}
		else {
			File int_dir = getFilesDir();
			int_dir = new File(int_dir, "");

			if (!int_dir.exists()) {
				int_dir.mkdirs();
			}

			StatFs stat = new StatFs(int_dir.getPath());
			int blocksize =  stat.getBlockSize() / 1024;
			int freespace = blocksize * stat.getAvailableBlocks();

			if (freespace < 583680) {
				int_dir = null;
			}

			storageDir = int_dir;
		}

		if ( storageDir == null ) {
			urlConnection.disconnect();
			return LoadState.LOAD_NO_MEMORY;
		}

		// unpack the downloaded archive into the storage directory
		ZipInputStream zis = null;
		BufferedOutputStream bos = null;
		try {
			InputStream is = urlConnection.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			zis = new ZipInputStream(bis);

			ZipEntry zipentry;
			int readed;
			byte data[] = new byte[2048];
			// progress counts the bytes of all entries together
			long totalbytes = 0;

			while ( (zipentry = zis.getNextEntry()) != null ) {
				String name = zipentry.getName();
				if ( zipentry.isDirectory() ) {
					File file = entryFile(name);
					if ( !file.exists()) {
						file.mkdirs();
					}
				}
				else {
					if ( name.equals("") ) {
						ByteArrayOutputStream bybos = new ByteArrayOutputStream();
						int rd_byte;
						while(true) {
							rd_byte = zis.read();
							if ( rd_byte == -1 ) {
								break;
							}
							bybos.write( rd_byte );
						}

						Integer downsize = Integer.valueOf(bybos.toString());
						progressDialog.setMax(downsize);
						bybos.close();

					}
					else {
						String text = "Loading... \n" + name.substring( name.lastIndexOf("/") + 1);
						Message msg = new Message();
						Bundle data_string = new Bundle();
						data_string.putString("data", text);
						msg.setData(data_string);
						progressHandler.sendMessage(msg);

						bos = new BufferedOutputStream(new FileOutputStream(entryFile(zipentry.getName())));
						while ((readed = zis.read(data, 0, data.length)) != -1) {
							bos.write(data, 0, readed);
							totalbytes += readed;
							int megabytesRead = (int)totalbytes / 1048576;
							progressDialog.setProgress(megabytesRead);
						}

						bos.flush();
						bos.close();
					}
				}
			}

			zis.close();
			is.close();
		}
		catch(IOException e) {
			return LoadState.LOAD_STREAM_ERROR;
		}
		catch(SecurityException e) {
			return LoadState.LOAD_SECURITY_ERROR;
		}
		finally {
			try {
				if (bos != null) bos.close();
				if (zis != null) zis.close();
			}
			catch(IOException e) {
			}
			if (urlConnection != null) urlConnection.disconnect();
		}

		File download_file = new File(storageDir+"", "download.txt");
		try {
			download_file.createNewFile();
		}
		catch(IOException e) {
			return LoadState.LOAD_FILE_ERROR;
		}

		return LoadState.LOAD_SUCCESS;
	}

	private File entryFile(String name) throws IOException {
		String basePath = storageDir.getCanonicalPath();
		File file = new File(storageDir + "/" + name);
		String path = file.getCanonicalPath();
		if (!path.equals(basePath) && !path.startsWith(basePath + File.separator)) {
			throw new IOException("Entry outside target directory: " + name);
		}
		return file;
	}

	final void dismissDialogs() {

		if (downloadDialog != null ) {
			downloadDialog.dismiss();
		}

		if (errorDialog != null ) {
			errorDialog.dismiss();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		finish();
	}

	static void startLicenseCheck(Load load) {
		new com.android.vending.licensing.m(load, load.gameIntent).a(load, new LoadLicenseCallback(load));
	}

	// called on the waiter thread; the check and its timer start on the main thread
	final void startLoading() {
		runOnUiThread(new Runnable() {
			public void run() {
				startLicenseCheck(Load.this);
			}
		});
	}

	// the licence was refused or no answer came in time: the waiter stops and the error is shown
	final void onTimeout() {
		selectedIndex = 0;
		currentStatus = LoadState.LICENCE_NOT_VALID;
		runOnUiThread(downloadTask);
	}

	// maps each language to its case in the switch of onCreate
	private static int[] buildCaseMap() {
		int[] map = caseMap;
		if (map != null) {
			return map;
		}

		map = new int[Language.values().length];

		try
		{
			map[Language.english.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}

		
		try
		{
			map[Language.frensh.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}

		
		try
		{
			map[Language.german.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}

		
		try
		{
			map[Language.italian.ordinal()] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}

		
		try
		{
			map[Language.polish.ordinal()] = 7;
		}
		catch (NoSuchFieldError e)
		{
		}

		
		try
		{
			map[Language.russian.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}

		
		try
		{
			map[Language.spanish.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}

		
		caseMap = map;
		return map;
	}

	public final void checkAssetsOrDownload() {

		// check if all game assets exists in the storage
		final Handler handler = new Handler();
		File dir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = getExternalFilesDir(null);
			File f1, f2, d1;
			f1 = new File(dir, "");
			f2 = new File(dir, "");
			if ( f1.exists() && f2.exists()) {
				d1 = new File(dir + "" );
				dir = d1;
			}
			else {
				dir = null;
			}
		}

		// fall back to the internal memory
		if ( dir == null ) {
			dir = getFilesDir();
			File f1, f2, d1;
			f1 = new File(dir, "");
			f2 = new File(dir, "");

			if ( f1.exists() && f2.exists()){
				d1 = new File(dir + "" );
				dir = d1;
			}
			else {
				dir = null;
			}
		}
		storageDir = dir;

		if ( storageDir != null ) {
			launchGame();
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Download");
			builder.setMessage((CharSequence)messages.get(LoadState.LOAD_START))
			.setCancelable(false)
			.setPositiveButton("", new LoadRetryListener(this,handler));

			if (errorDialog == null ) {
				downloadDialog = builder.create();
				downloadDialog.show();
			}
		}
	}

	public final void showError() {

		if (downloadDialog != null ) {
			downloadDialog.dismiss();
		}

		if (errorDialog != null ) {
			errorDialog.dismiss();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error")
		.setMessage((CharSequence)messages.get(currentStatus))
		.setCancelable(false)
		.setPositiveButton("", new LoadFinishListener(this));

		errorDialog = builder.create();
		errorDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		gameIntent = new Intent(this, GOF2.class);
		final Handler handler = new Handler();
		Language language;
		String countryCode = Locale.getDefault().getCountry();

		if ( countryCode.compareTo("") == 0 ) {
			language = Language.german;
		}
		else if ( countryCode.compareTo("") != 0 ) {
			if ( countryCode.compareTo("") == 0 ) {
				language = Language.frensh;
			}
			else if ( countryCode.compareTo("") == 0 ) {
				language = Language.spanish;
			}
			else if ( countryCode.compareTo("") == 0 ) {
				language = Language.italian;
			}
			else if ( countryCode.compareTo("") == 0 ) {
				language = Language.polish;
			}
			else if ( countryCode.compareTo("") == 0 ) {
				language = Language.russian;
			}
			else {
				language = Language.english;
			}

		}
		else {
			language = Language.english;
		}

		switch ( buildCaseMap()[language.ordinal()] ) {
		case 1: // german
			messages.put( LoadState.LOAD_START, "Für GOF2 werden ca. 570 MB an zusätzlichen Inhalten benötigt. Klicke auf 'Ok' um den Download zu starten. Wir empfehlen eine Wi-Fi-Verbindung.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED_IO, "Es konnte keine Internetverbindung gefunden werden. Bitte die Einstellungen überprüfen und den Download erneut starten.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED, "Beim Herunterladen ist ein Netzwerk-Fehler aufgetreten. Bitte erneut versuchen.");
			messages.put( LoadState.LOAD_NO_MEMORY, "Es ist nicht genügend Speicherplatz vorhanden. Bitte sicherstellen, dass mindestens 570 MB freier Speicher zur Verfügung stehen.");
			messages.put( LoadState.LOAD_USER_CANCELED, "Der Download wurde abgebrochen.");
			messages.put( LoadState.LOAD_STREAM_ERROR, "Beim Lesen der Datei ist ein Fehler aufgetreten. Bitte erneut versuchen.");
			messages.put( LoadState.LOAD_SECURITY_ERROR, "Beim Speichern der Datei ist ein Fehler aufgetreten. Bitte sicherstellen, dass der Datenträger beschreibbar ist.");
			messages.put( LoadState.LOAD_FILE_ERROR, "Beim Anlegen der Datei ist ein Fehler aufgetreten. Bitte erneut versuchen.");
			messages.put( LoadState.LICENCE_NOT_VALID, "Diese Version ist nicht lizensiert. Bitte eine gültige Lizenz auf dem Android Market erwerben.");

			break;

		case 2: // english

			messages.put( LoadState.LOAD_START, "For GOF2 you will need about 570 MB memory capacity for additional contents. Click “OK” to download. We recommend using a Wi-Fi connection.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED_IO, "No internet connection could be found. Please check your settings and try downloading again.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED, "A network error has occurred while downloading. Please try again.");
			messages.put( LoadState.LOAD_NO_MEMORY, "You don’t seem to have enough memory capacity. Please ensure you have at least 570 MB free memory capacity available.");
			messages.put( LoadState.LOAD_USER_CANCELED, "The download has been cancelled.");
			messages.put( LoadState.LOAD_STREAM_ERROR, "A file read error has occurred. Please try again.");
			messages.put( LoadState.LOAD_SECURITY_ERROR, "An error has occurred while saving the file. Please ensure the data storage device is writeable.");
			messages.put( LoadState.LOAD_FILE_ERROR, "An error has occurred while creating the file. Please try again.");
			messages.put( LoadState.LICENCE_NOT_VALID, "This application is not licensed. Please purchase it from Android Market.");

			break;

		case 3: // frensh

			messages.put( LoadState.LOAD_START, "Pour GOF2 env. 570 MB de capacités supplémentaires sont exigés. Clique sur OK pour démarrer le téléchargement. Nous recommandons une liaison Wi-Fi.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED_IO, "Une liaison internet n’a pu avoir lieu. Vérifier svp les paramètres et redémarrer le téléchargement.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED, "Une erreur de réseau s’est produite lors du téléchargement. Faire un nouvel essai.");
			messages.put( LoadState.LOAD_NO_MEMORY, "La capacité de mémoire est insuffisante. Assurez-vous que 570 MB de mémoire minimum soient disponibles.");
			messages.put( LoadState.LOAD_USER_CANCELED, "Le téléchargement a été interrompu.");
			messages.put( LoadState.LOAD_STREAM_ERROR, "Une erreur s’est produite à la lecture du fichier. Faire un nouvel essai.");
			messages.put( LoadState.LOAD_SECURITY_ERROR, "Une erreur s’est produite à la sauvegarde du fichier. Assurez-vous svp que le support de données est bien réinscriptible.");
			messages.put( LoadState.LOAD_FILE_ERROR, "Une erreur s’est produite à la création du fichier. Faire un nouvel essai.");
			messages.put( LoadState.LICENCE_NOT_VALID, "Cette version n’est pas licenciée. Merci d’acquérir une licence valable sur l’Android Market.");

			break;

		case 7:
			messages.put( LoadState.LOAD_START, "Do GOF2 potrzebne jest ok. 570 MB na dodatkową zawartość. Kliknij na 'OK', aby rozpocząć pobieranie. Polecamy połączenie Wi-Fi.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED_IO, "Nie znaleziono żadnego połączenia. Prosimy o sprawdzenie ustawień i ponowne rozpoczęcie pobierania. ");
			messages.put( LoadState.LOAD_CONNECTION_FAILED, "Przy pobieraniu pojawił się błąd sieci. Prosimy spróbować ponownie.");
			messages.put( LoadState.LOAD_NO_MEMORY, "");
			messages.put( LoadState.LOAD_USER_CANCELED, "Pobieranie zostało przerwane.");
			messages.put( LoadState.LOAD_STREAM_ERROR, "Podczas wczytywania pliku pojawił się błąd. Prosimy spróbować ponownie. ");
			messages.put( LoadState.LOAD_SECURITY_ERROR, "Podczas zapisywania pliku pojawił się błąd. Prosimy o sprawdzenie, czy na nośniku można zapisywać dane. ");
			messages.put( LoadState.LOAD_FILE_ERROR, "Podczas tworzenia danych pojawił się błąd. Prosimy spróbować ponownie.");
			messages.put( LoadState.LICENCE_NOT_VALID, "Aktualna wersja nie jest licencjonowana. Ważna licencja jest dostępna w Android Market.");
			break;

		case 4:
			messages.put( LoadState.LOAD_START, "");
			messages.put( LoadState.LOAD_CONNECTION_FAILED_IO, "Соединение с Интернетом не было найдено. Пожалуйста, проверьте настройки и снова начните загрузку.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED, "При загрузке произошла ошибка сети. Пожалуйста, попробуйте еще раз.");
			messages.put( LoadState.LOAD_NO_MEMORY, "Нет достаточного места для сохранения файла. Пожалуйста, предоставьте по крайней мере 570 MB свободной памяти.");
			messages.put( LoadState.LOAD_USER_CANCELED, "Загрузка прервана.");
			messages.put( LoadState.LOAD_STREAM_ERROR, "При чтении файла произошла ошибка. Пожалуйста, попробуйте еще раз.");
			messages.put( LoadState.LOAD_SECURITY_ERROR, "При сохранении файла произошла ошибка. Пожалуйста, убедитесь в том, что носитель информации допускает запись.");
			messages.put( LoadState.LOAD_FILE_ERROR, "При размещении файла произошла ошибка. Пожалуйста, попробуйте еще раз.");
			messages.put( LoadState.LICENCE_NOT_VALID, "Данное версия игры не имеет лицензии. Приобретите действительную лицензию на Android Market.");
			break;

		case 5: // spanish
			messages.put( LoadState.LOAD_START, "Para GOF2 se requieren aprox. 570 MB para contenidos adicionales. Haz clic en 'Ok' para iniciar la descarga. Recomendamos una conexión Wi-Fi.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED_IO, "No se ha encontrado ninguna conexión a Internet. Por favor, comprueba las preferencias e intenta de nuevo realizar la descarga.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED, "Se ha producido un error de red durante la descarga. Por favor, inténtalo de nuevo.");
			messages.put( LoadState.LOAD_NO_MEMORY, "No dispones de suficiente espacio en el disco. Por favor, asegúrate de disponer al menos de 570 MB libres.");
			messages.put( LoadState.LOAD_USER_CANCELED, "Se ha cancelado la descarga.");
			messages.put( LoadState.LOAD_STREAM_ERROR, "Se ha producido un error durante la lectura del archivo. Por favor, inténtalo de nuevo.");
			messages.put( LoadState.LOAD_SECURITY_ERROR, "Se ha producido un error mientras se intentaba guardar el archivo. Por favor, asegúrate de que el dispositivo de almacenamiento de datos sea grabable. ");
			messages.put( LoadState.LOAD_FILE_ERROR, "Se ha producido un error mientras se intentaba crear el archivo. Por favor, inténtalo de nuevo.");
			messages.put( LoadState.LICENCE_NOT_VALID, "No dispone de licencia para esta versión. Por favor, adquiera una licencia válida en el Android Market.");
			break;

		case 6: // italian
			messages.put( LoadState.LOAD_START, "Per GOF2 sono necessari ca. 570 MB per contenuti aggiuntivi. Cliccare su 'Ok' per avviare il download. Consigliamo una connessione Wi-Fi.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED_IO, "Non è stato trovato alcun collegamento internet. Si prega di controllare le impostazioni e di riavviare nuovamente il download.");
			messages.put( LoadState.LOAD_CONNECTION_FAILED, "Durante il download si è verificato un errore di rete. Si prega di riprovare.");
			messages.put( LoadState.LOAD_NO_MEMORY, "Non vi è sufficiente spazio su disco disponibile. Si prega di assicurarsi che vi siano almeno 570 MB di memoria libera a disposizione.");
			messages.put( LoadState.LOAD_USER_CANCELED, "Il download è stato interrotto.");
			messages.put( LoadState.LOAD_STREAM_ERROR, "Durante la lettura del file si è verificato un errore. Si prega di riprovare.");
			messages.put( LoadState.LOAD_SECURITY_ERROR, "Durante il salvataggio del file si è verificato un errore. Si prega di assicurarsi che il disco sia scrivibile. ");
			messages.put( LoadState.LOAD_FILE_ERROR, "Durante la creazione del file si è verificato un errore. Si prega di riprovare.");
			messages.put( LoadState.LICENCE_NOT_VALID, "Questa versione non è concessa in licenza. Acquistare una licenza valida sul Mercato Android.");
			break;
		}

		if ( verifyCode == 2018215 ) { // this will start the waiter thread instead of calling the download function
			Thread downloadThread = new LoadWaiterThread(this,handler);
			downloadThread.start();
		}
		else {
			checkAssetsOrDownload();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case 0:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("Loading...");
			progressDialog.setMax(570);
			progressDialog.setProgress(0);
			progressDialog.setCancelable(false);
			progressDialog.setButton("Cancel", new LoadCancelListener(this));
			dialog = progressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
}
