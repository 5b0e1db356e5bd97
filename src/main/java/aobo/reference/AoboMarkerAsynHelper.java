/*
 * Reverse-geocodes a latitude and longitude with the Yahoo! reverse geocoder and applies the first
 * result's address to a map marker or to a YahooLocationFinder. doInBackground builds the URL from
 * params[0] and params[1] and posts it on a background thread. onPostExecute parses the JSON on
 * the UI thread. When no marker was given it uses the finder from setLocationFinder, so that
 * setter must be called before execute in the marker-less case.
 */
package aobo.reference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AoboMarkerAsynHelper extends AsyncTask<String, Integer, String> {

    private Marker refMarker;
    private Context ctx;

    public void setLocationFinder(YahooLocationFinder locationFinder) {
        this.locationFinder = locationFinder;
    }

    private YahooLocationFinder locationFinder;

    public AoboMarkerAsynHelper(Context context, Marker _marker) {
        this.refMarker = _marker;
        this.ctx = context;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpConnectionHelper httpConnection = HttpConnectionHelper.instance();

        //  send following POST request to Yahoo! API
        //  http://reverse.search.olp.yahooapis.jp/OpenLocalPlatform/V1/reverseGeoCoder?appid = {id} &
        String baseURL = "http://reverse.search.olp.yahooapis.jp/OpenLocalPlatform/V1/reverseGeoCoder?"
                + "appid=YOUR_YAHOO_APP_ID";


        // params[0] is sent as lat and params[1] as lon, appended as given without encoding.
        baseURL += "&output=json&lat=" + params[0] + "&lon=" + params[1];
        return httpConnection.doPost(baseURL, new HashMap<String, String>());
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            JSONObject json = new JSONObject(result);
            // Only the first element of Feature is used; an empty array throws JSONException and
            // ends in the error dialog.
            JSONObject feature = json.getJSONArray("Feature").getJSONObject(0);
            JSONObject geo = feature.getJSONObject("Geometry");
            // Coordinates is kept as the string the service returns, not parsed into numbers.
            String locations = geo.getString("Coordinates");
            JSONObject prop = feature.getJSONObject("Property");
            String address = prop.getString("Address");
            if(refMarker != null){
                refMarker.setTitle(address);
                // The marker's title shows the address and its snippet the coordinates;
                // showInfoWindow displays them at once.
                refMarker.setSnippet(locations);

                refMarker.showInfoWindow();
            } else{ // no marker: hand the address to the location finder
                locationFinder.setAddressFromLatLng(address);
            }
        } catch (JSONException e) {
            // Any missing key or malformed response shows the same dialog, and neither the marker
            // nor the finder is updated.
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(ctx);
            dlgBuilder.setTitle("異常エラー");
            dlgBuilder.setMessage("住所情報を特定できませんでした");
            AlertDialog dlg = dlgBuilder.create();
            dlg.show();
        }
    }
}
