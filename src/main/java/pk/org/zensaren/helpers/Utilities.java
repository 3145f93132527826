/*
 * Static helpers and shared state for the app's network and file work. The two getStringFromURL
 * overloads make blocking OkHttp GET or JSON POST calls and return the body text, or an empty
 * string on any failure. saveFileFromURL streams a download to disk, and moveFile copies a file
 * and then deletes the source. Exceptions are logged through ReportCrash instead of being thrown,
 * so each helper signals failure only by its return value. The static fields carry the current
 * user, file name and Context between classes, and appContext must be set before getAppFolder is
 * used.
 */
package pk.org.zensaren.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pk.org.zensaren.data.User;

public class Utilities
{
    public static final int PERMISSION_REQUEST_CODE = 55055;
	public static final int UPDATE_REQUEST_CODE = 55065;
    public static final int DAYS_FOR_FLEXIBLE_UPDATE = 2;
    
    /**
     * Content type for the JSON body sent by the two-argument getStringFromURL.
     */
    public static final MediaType JSON =
            MediaType.get("application/json; charset=utf-8");
    
    /**
     * Shared mutable state: WebServiceClient's login and signup replace currentUser, and savePDF
     * and downloadPDF read currentFileName.
     */
    public static User currentUser = null;
    public static String currentCNIC = null;
    public static String currentFilePath = "";
    public static String currentFileName = "";
    /**
     * A null appContext makes getAppFolder throw a NullPointerException.
     */
    public static Context appContext = null;
    
    /**
     * Sends a GET with a new client per call and returns the body only for a 2xx reply; failures
     * also return "", so a caller can't tell them from an empty body.
     */
    public static String getStringFromURL(final String urlPath)
    {
        String responseString = "";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(urlPath)
                .build();
        try
        {
            // execute() blocks until the reply arrives; on Android's main thread it throws, and
            // that exception is caught and logged below.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful())
            {
                // string() reads the whole body into memory and closes the response.
                responseString = response.body().string();
                return responseString;
            }
            // The body of any other reply is not read, so it is closed here.
            response.close();
        }
        catch (Exception ex)
        {
            ReportCrash(ex);
        }
        return responseString;
    }
    
    /**
     * Same contract as the GET overload, but POSTs json as a UTF-8 JSON body.
     */
    public static String getStringFromURL(final String urlPath, final String json)
    {
        String responseString = "";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(urlPath)
                .post(body)
                .build();
        try
        {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful())
            {
                responseString = response.body().string();
                return responseString;
            }
            // The body of any other reply is not read, so it is closed here.
            response.close();
        }
        catch (Exception ex)
        {
            ReportCrash(ex);
        }
        return responseString;
    }
    
    /**
     * Writes the body to the absolute path fileName. Returns true only after the whole stream is
     * written; a write error inside the inner try gives false without being reported, and removes
     * the partial file.
     */
    public static boolean saveFileFromURL(String fileUrl, String fileName)
    {
        // Stays false unless the copy loop and the close both finish.
        boolean returnValue = false;
        
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(fileUrl)
                .get()
                .build();
        try
        {
            Response response = client.newCall(request).execute();
            
            // A non-2xx reply skips the copy and returns false without being logged.
            if (response.isSuccessful() == true)
            {
                InputStream is = null;
                OutputStream output = null;
                
                try
                {
                    is = response.body().byteStream();
                    
                    output = new FileOutputStream(fileName);
                    
                    // Copies in 4 KiB chunks and writes only bytesRead bytes per pass; a
                    // 10000-byte body goes out as 4096, 4096, then 1808 bytes before read returns
                    // -1.
                    byte[] buffer = new byte[4 * 1024];
                    int bytesRead = 0;
                    
                    while ((bytesRead = is.read(buffer)) != -1)
                    {
                        output.write(buffer, 0, bytesRead);
                    }
                    
                    output.flush();
                    output.close();
                    
                    returnValue = true;
                }
                catch (Exception ex)
                {
                    // A copy that fails midway leaves no partial file to be taken for the slip.
                    new File(fileName).delete();
                }
                finally
                {
                    if (is != null)
                    {
                        is.close();
                    }
                    if (output != null)
                    {
                        output.close();
                    }
                }
            }
            response.close();
        }
        catch (Exception ex)
        {
            // Connection errors and errors closing the streams land here, are logged, and leave
            // the result false.
            ReportCrash(ex);
        }
        
        return returnValue;
    }
    
    /**
     * Copies inputPath/inputFile to outputPath under the same name, overwriting any target, and
     * deletes the source only when the copy returns true; on error the source is kept and false is
     * returned.
     */
    public static boolean moveFile(String inputPath, String inputFile, String outputPath)
    {
        
        boolean returnValue = false;
        InputStream in = null;
        OutputStream out = null;
        
        File sourceLocation = new File(inputPath, inputFile);
        File targetLocation = new File(outputPath, inputFile);
        
        try
        {
            in = new FileInputStream(sourceLocation);
            out = new FileOutputStream(targetLocation);
            
            byte[] buffer = new byte[4 * 1024];
            int bytesRead = 0;
            
            while ((bytesRead = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
            // The stream is closed before returnValue is set, so a close error counts as a failed
            // copy and the source is not deleted.
            out.close();
            
            returnValue = true; 
        }
        
        catch (Exception ex)
        {
            ReportCrash(ex);
        }
        
        finally
        {
            
            // close streams
            
            try
            {
                
                if (in != null)
                    
                    in.close();
                
                if (out != null)
                    out.close();
                
                // delete the original file only after a successful copy
                if (returnValue)
                    sourceLocation.delete();
            }
            
            catch (Exception ex)
            {
                
                // delete() reports failure by returning false rather than throwing, so only close
                // errors reach this handler.
                ReportCrash(ex);
                
            }
            
        }
        
        return returnValue;
        
    }
    
    /**
     * Gives the app's internal files directory, used as the download cache for slips.
     */
    public static File getAppFolder()
    {
        return appContext.getFilesDir();
    }
    
    /**
     * Only logs; callers continue and return their default value.
     */
    public static void ReportCrash(Throwable throwable)
    {
        Log.e("ReportCrash", "Caught exception", throwable);
    }
    
    public static void FutureFunctionality(Context context)
    {
        // setCancelable(false) means that only the Close button dismisses this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("News");
        builder.setMessage("Feature will be available soon.");
        builder.setCancelable(false);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
