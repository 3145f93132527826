/*
 * Client for the portal's web service. Each call builds a JSON object whose "action" field selects
 * the operation, POSTs it to controller.php through Utilities, and parses the reply with Gson.
 * Login and signup store their result in Utilities.currentUser and leave a default User there when
 * the reply is null. The PDF calls use Utilities.currentFileName, which must be set first: the
 * slip is downloaded into internal storage and then moved to the app's external Downloads folder.
 */
package pk.org.zensaren.helpers;

import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;

import org.json.JSONObject;

import pk.org.zensaren.data.Slips;
import pk.org.zensaren.data.User;

public class WebServiceClient
{
    
    /**
     * The portal's address; the system property portal.url points it at another server.
     */
    private String portalURL = System.getProperty("portal.url", "https://exam-portal.example/app_api/");
    /**
     * Field initializers run in order, so portalURL is already set here; with the default it gives
     * ".../app_api/controller.php", which means a portal.url override needs a trailing slash.
     */
    private String baseURL = portalURL + "controller.php";
    private String baseURLPDF = portalURL + "slips/";
    
    /**
     * Every path ends with currentUser non-null; the caller checks its status and status_msg.
     */
    public void loginUser(String userName, String userPass)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "login_action");
            jsonObject.put("UserName", userName);
            jsonObject.put("UserPass", userPass);
            String json = jsonObject.toString();
            
            String response = Utilities.getStringFromURL(baseURL, json);
            
            // The empty string that getStringFromURL returns on failure parses to null here, which
            // the check below replaces with a default User.
            Utilities.currentUser = new Gson().fromJson(response, User.class);
        }
        catch (Exception ex)
        {
            Utilities.ReportCrash(ex);
        }
        if (Utilities.currentUser == null)
        {
            Utilities.currentUser = new User();
        }
    }
    
    /**
     * Downloads baseURLPDF + currentFileName, for example ".../slips/a.pdf" for "a.pdf", into the
     * internal files folder under the same name.
     */
    public boolean savePDF()
    {
        boolean returnValue = false;
        try
        {
            String filePath = Utilities.getAppFolder().getAbsolutePath() + "/" + Utilities.currentFileName;
            String fileURL = baseURLPDF + Utilities.currentFileName;
            
            returnValue = Utilities.saveFileFromURL(fileURL, filePath);
        }
        catch (Exception ex)
        {
            Utilities.ReportCrash(ex);
        }
        return returnValue;
    }
    
    public boolean downloadPDF(String phoneNumber)
    {
        try
        {
            // The cached copy is downloaded only when it is missing from internal storage; a failed
            // download is reported as failure, with nothing moved.
            String filePath = Utilities.getAppFolder().getAbsolutePath() + "/" + Utilities.currentFileName;
            File theFile = new File(filePath);
            // The && short-circuits, so savePDF runs only when no cached copy exists.
            if (theFile.exists() == false && savePDF() == false)
            {
                return false;
            }
            String dest = Utilities.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            // moveFile deletes the internal copy after copying it, so the next call for the same
            // file downloads it again.
            return Utilities.moveFile(theFile.getParent(), theFile.getName(), dest);
        }
        catch (Exception ex)
        {
            Utilities.ReportCrash(ex);
        }
        
        return false;
    }
    
    public void signUpUser(String userID, String userName, String userMobile, String userCnic, String userPass, String repeatPass, String userEmail)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "signup_action");
            jsonObject.put("UserID", userID);
            jsonObject.put("UserName", userName);
            jsonObject.put("UserMobile", userMobile);
            jsonObject.put("UserCNIC", userCnic);
            jsonObject.put("UserPass", userPass);
            jsonObject.put("RepeatPass", repeatPass);
            jsonObject.put("UserEmail", userEmail);
            String json = jsonObject.toString();
            
            String response = Utilities.getStringFromURL(baseURL, json);
            
            Utilities.currentUser = new Gson().fromJson(response, User.class);
        }
        catch (Exception ex)
        {
            Utilities.ReportCrash(ex);
        }
        if (Utilities.currentUser == null)
        {
            Utilities.currentUser = new User();
        }
        
    }
    
    /**
     * Returns null when the request fails or the reply is empty; otherwise the caller checks
     * status before it reads slips.
     */
    public Slips getRollNoSlips(String cnic)
    {
        Slips slips = null;
        
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "search_rn_action");
            jsonObject.put("UserCNIC", cnic);
            String json = jsonObject.toString();
            
            String response = Utilities.getStringFromURL(baseURL, json);
            
            slips = new Gson().fromJson(response, Slips.class);
        }
        catch (Exception ex)
        {
            Utilities.ReportCrash(ex);
        }
        return slips;
    }
    
}
