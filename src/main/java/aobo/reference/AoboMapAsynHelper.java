/*
 * Geocodes a place name on a background thread with the Yahoo! geocoder and passes the raw
 * response to an executer on the UI thread. doInBackground takes the name from params[0], strips
 * one trailing "駅", URL-encodes it, appends it to the request URL and posts through
 * HttpConnectionHelper. onPostExecute hands the result string to showLocationResult, so
 * setExecuter must be called before execute.
 */
package aobo.reference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class AoboMapAsynHelper extends AsyncTask <String, Integer, String> {

    public static final  String NO_BOOKMARK = "NO_BOOKMARK";

    public interface AoboMapAsynHelperExecuter {

        public void showLocationResult(String result);
    }

    private AoboMapAsynHelperExecuter executer;

    public AoboMapAsynHelperExecuter getExecuter() {
        return executer;
    }

    public void setExecuter(AoboMapAsynHelperExecuter executer) {
        this.executer = executer;
    }

    private Context ctx;

    protected void onPostExecute(String result){
        super.onPostExecute(result);
        executer.showLocationResult(result);

    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    public AoboMapAsynHelper(Context context) {
        this.ctx = context;
    }

    @Override
    protected String doInBackground(String... params ) {

        HttpConnectionHelper httpConnection = HttpConnectionHelper.instance();

        //  send a geocoding request to Yahoo! API
        String baseURL = "https://map.yahooapis.jp/geocode/V1/geoCoder?"
            + "appid=YOUR_YAHOO_APP_ID";


        String paramsEncoded = params[0];
        try {
            // For "東京駅" the query becomes "東京"; a name without that suffix is sent as given.
            if (params[0].endsWith("駅")) {
                paramsEncoded = params[0].substring(0, params[0].length() - 1);
            }
            // Encoding makes non-ASCII names fit in the query string as percent-escaped UTF-8
            // bytes.
            paramsEncoded = URLEncoder.encode(paramsEncoded, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(ctx);
            dlgBuilder.setTitle("異常エラー");
            dlgBuilder.setMessage(e.getLocalizedMessage());
            AlertDialog dlg = dlgBuilder.create();
            dlg.show();
        }
        // All query options are in the URL itself; al, recursive and output are fixed for every
        // request.
        baseURL += "&al=4&recursive=true&output=json&query=" + paramsEncoded;

        // The empty map means no form parameters are sent beyond those already in the URL.
        return httpConnection.doPost(baseURL, new HashMap<String, String>());

    }
}
