/*
 * Finds, downloads and reads an app's main expansion file, and reports download progress and
 * results to native code. initialize derives the file path from the package name and version code,
 * and openFile, seekFile, readFile and closeFile then read that file through one shared
 * RandomAccessFile. If the file is absent, startDownload runs a license check whose callback takes
 * the download URL and size from the policy and starts a background HTTP download into the same
 * path. Download progress and the final result go to native methods, with an empty string meaning
 * success and an error key otherwise.
 */
package com.garlatec;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class VuExpansionFileHelper 
{
	/**
	 * Salt bytes passed with the package name and device ID to build the policy's stored-data
	 * encoder.
	 */
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Implemented in native code, which supplies the license public key and receives download
	 * progress and the result string.
	 */
	public static native String getPublicKey();
	public static native void onDownloadProgress(final long progress, final long max);
	public static native void onDownloadResult(String error);
	public static VuExpansionFileHelper getInstance()				{ return( smInstance ); }

	/**
	 * Shared state: the activity and path are set by initialize, and the open file handle is used
	 * by the read, seek and close methods.
	 */
	private Activity mActivity;
	private String mExpansionFileName;
	private RandomAccessFile mExpansionFile;
	private APKExpansionPolicy mPolicy;
	private LicenseChecker mChecker;
	private MyLicenseCheckerCallback mLicenseCheckerCallback;

	public VuExpansionFileHelper()
	{
		mActivity = null;
		mExpansionFileName = null;
		mExpansionFile = null;
		mPolicy = null;
		mChecker = null;
		mLicenseCheckerCallback = null;
	}

	/**
	 * Sets the handle to null even when close fails, so a later openFile opens the file again
	 * instead of returning false.
	 */
	public void closeFile()
	{
		debugLog( "closeFile()" );
		if( mExpansionFile != null )
		{
			try
			{
				mExpansionFile.close();
			}
			catch( IOException e )
			{
				debugLog( "IOException" );
				e.printStackTrace();
			}
		}
		mExpansionFile = null;
	}

	protected void debugLog( String msg )
	{
		Log.i( "ExpansionFile", msg );
	}

	/**
	 * Must run before the other methods, since they all use mActivity or mExpansionFileName. For
	 * package P at version 7 the path is <external storage>/Android/obb/P/main.7.P.obb. On an
	 * exception the path stays null.
	 */
	public void initialize( Activity activity )
	{
		mActivity = activity;

		try
		{
			// Get the version code to determine the name of the expansion file.
			PackageInfo pi = mActivity.getPackageManager().getPackageInfo( mActivity.getPackageName(), 0 );
			int versionCode = pi.versionCode;

			// Build the full path of the expansion file.
			mExpansionFileName = Environment.getExternalStorageDirectory().toString() + "/Android/obb/";
			mExpansionFileName += mActivity.getPackageName();
			mExpansionFileName += "/main." + versionCode + "." + mActivity.getPackageName() + ".obb";

			debugLog( "Expansion File Name - " + mExpansionFileName );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when it opens a new handle. It returns false if a handle is already open,
	 * if the file is missing or unreadable, or if opening fails.
	 */
	public boolean openFile()
	{
		debugLog( "openFile()" );

		if( mExpansionFile == null )
		{
			File f = new File( mExpansionFileName );
			if( ( !f.exists() ) || (!f.canRead() ) )
			{
				return( false );
			}

			try
			{
				mExpansionFile = new RandomAccessFile( f, "r" );
				return( true );
			}
			catch( IOException e )
			{
				debugLog( "IOException" );
				e.printStackTrace();
			}
		}

		return( false );
	}

	/**
	 * Returns the byte count read, or -1 at end of file as RandomAccessFile.read does, but 0 after
	 * an IOException.
	 */
	public int readFile( byte[] data )
	{
		try
		{
			return( mExpansionFile.read( data ) );
		}
		catch( IOException e )
		{
			debugLog( "IOException" );
			e.printStackTrace();
		}

		return( 0 );
	}

	/**
	 * Positions the next readFile at an absolute byte offset and returns false if the seek throws.
	 */
	public boolean seekFile( int pos )
	{
		try
		{
			mExpansionFile.seek( pos );
			return( true );
		}
		catch( IOException e )
		{
			debugLog( "IOException" );
			e.printStackTrace();
		}

		return( false );
	}
	
	/**
	 * Builds a new policy and checker on the UI thread each time, and resetPolicy clears any
	 * stored license response so the check asks the server again.
	 */
	public void startDownload()
	{
		debugLog( "startDownload()" );

		mActivity.runOnUiThread
		( 
			new Runnable()
			{ 
				public void run()
				{ 
					String deviceId = Settings.Secure.getString( mActivity.getContentResolver(), Settings.Secure.ANDROID_ID );

					// Construct the LicenseChecker with a policy.
					mPolicy = new APKExpansionPolicy(mActivity, new AESObfuscator(SALT, mActivity.getPackageName(), deviceId));
					mPolicy.resetPolicy();

					mChecker = new LicenseChecker( mActivity, mPolicy, getPublicKey() );

					mLicenseCheckerCallback = new MyLicenseCheckerCallback();

					mChecker.checkAccess( mLicenseCheckerCallback );
				} 
			} 
		); 
	}

	/**
	 * Receives the license result and either starts the download or reports a license error key to
	 * native code.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback
	{
        public void allow( int reason )
        {
    		debugLog( "LicenseCheckerCallback allow " + reason );

    		// Index 0 is the main expansion file slot of APKExpansionPolicy, which matches the
    		// main.* path built in initialize.
    		final String expansionFileName = mPolicy.getExpansionFileName( 0 );
    		final String expansionURL = mPolicy.getExpansionURL( 0 );
    		final long expansionFileSize = mPolicy.getExpansionFileSize( 0 );

    		debugLog( "expansionFileName = " + expansionFileName );
    		debugLog( "expansionURL = " + expansionURL );
    		debugLog( "expansionFileSize = " + expansionFileSize );

    		// The AsyncTask is created and executed on the UI thread, as older Android versions
    		// require.
    		mActivity.runOnUiThread
    		( 
    			new Runnable()
    			{ 
    				public void run()
    				{ 
    					AsyncHttpRequest conn = new AsyncHttpRequest( expansionURL, expansionFileSize );
						conn.execute();
    				} 
    			} 
    		); 
        }

        public void dontAllow( int reason )
        {
    		debugLog( "LicenseCheckerCallback dontAllow " + reason );
    		onDownloadResult( "ExpansionFail_LicenseFail" );
        }

        public void applicationError( int errorCode )
        {
    		debugLog( "LicenseCheckerCallback applicationError " + errorCode );
    		onDownloadResult( "ExpansionFail_NotManaged" );
        }
    }

    /**
     * Downloads the URL into mExpansionFileName on a background thread, then reports on the UI
     * thread through onPostExecute.
     */
    private class AsyncHttpRequest extends AsyncTask< Void, Void, Boolean >
	{
		private String mExpansionURL = null;
		private long mExpansionFileSize = 0;
		/**
		 * Stays the reported error when an exception ends the download before a more specific key
		 * is set.
		 */
		private String mErrorMsg = "ExpansionFail_Unknown";
		private HttpURLConnection mConnection = null;

		public AsyncHttpRequest( String expansionURL, long expansionFileSize )
		{
			mExpansionURL = expansionURL;
			mExpansionFileSize = expansionFileSize;
		}

		@Override
		protected Boolean doInBackground( Void... params )
		{
			Boolean success = false;
			InputStream is = null;
			FileOutputStream fos = null;
			try
			{
				mConnection = (HttpURLConnection) ( new URL( mExpansionURL ) ).openConnection();
				mConnection.setUseCaches( false );
				mConnection.setDoInput( true );
				mConnection.setRequestMethod( "GET" );

				// Get the file
				is = mConnection.getInputStream();
				fos = new FileOutputStream( mExpansionFileName );

				final int CHUNK_SIZE = 16384;
				long totalBytesRead = 0;
				byte[] data = new byte[ CHUNK_SIZE ];
				int bytesRead;

				// Read 16K at a time
				while( ( bytesRead = is.read( data ) ) != -1 )
				{
					fos.write( data, 0, bytesRead );
					totalBytesRead += bytesRead;

					// Called on the background thread after each chunk with the running total
					// against the size the policy reported.
					onDownloadProgress( totalBytesRead, mExpansionFileSize );
				}

				fos.flush();
				fos.close();

				int responseCode = mConnection.getResponseCode();
				// Integer division puts every 2xx code in the success branch, for example 206 /
				// 100 = 2.
				if( ( responseCode / 100 ) == 2 )
				{
					// Success also needs an exact byte count, so a short or oversized body is
					// reported as ExpansionFail_OutOfSpace.
					if( totalBytesRead == mExpansionFileSize )
					{
						success = true;
					}
					else
					{
						mErrorMsg = "ExpansionFail_OutOfSpace";
					}
				}
				else
				{
					mErrorMsg = "ExpansionFail_InvalidResponse";
				}
			}
			catch( Exception e )
			{
				debugLog( "AsyncHttpRequest Exception" );
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if( fos != null )
					{
						fos.close();
					}
					if( is != null )
					{
						is.close();
					}
				}
				catch( IOException e )
				{
					e.printStackTrace();
				}

				// A partial or wrong-sized download is removed so that openFile does not read it.
				if( ( fos != null ) && !success )
				{
					new File( mExpansionFileName ).delete();
				}

				if( mConnection != null )
				{
					mConnection.disconnect();
				}
			}

			return( success );
		}

		@Override
		protected void onPostExecute( Boolean success )
		{
			if( success == true )
			{
				onDownloadResult( "" );
			}
			else
			{
				onDownloadResult( mErrorMsg );
			}
		}
	}

	/**
	 * Created when the class loads, and getInstance returns this one instance, so all callers
	 * share its file handle and path.
	 */
	static private VuExpansionFileHelper smInstance = new VuExpansionFileHelper();
}
