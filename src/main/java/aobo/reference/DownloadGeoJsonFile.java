/*
 * Downloads a JSON document from the URL in params[0] on a background thread and passes the parsed
 * object to a JsonDataInterpretor on the UI thread. Any read or parse failure is logged and leads
 * to populateJsonData receiving null, so the interpretor has to handle null.
 */
package aobo.reference;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadGeoJsonFile extends AsyncTask<String, Void, JSONObject> {

    JsonDataInterpretor interpretor;

    public DownloadGeoJsonFile(JsonDataInterpretor interpretor) {
        this.interpretor = interpretor;

    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // The stream is closed however the read ends, which also closes the connection.
        try (InputStream in = new URL(params[0]).openStream()) {

            StringBuilder builder = new StringBuilder();

            // InputStreamReader without a charset decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;

            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined directly; JSON tokens are
                // unaffected, because a line break in JSON can only appear as whitespace between
                // tokens.
                builder.append(line);
            }
            reader.close();
            in.close();

            return new JSONObject(builder.toString());

        } catch (JSONException e) {
            Log.e("JsonTile", e.getLocalizedMessage());
        } catch (IOException e) {
            Log.e("JsonTile", e.getMessage());
            e.printStackTrace();
        }

        // This point is reached only after one of the exceptions above was caught.
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        interpretor.populateJsonData(jsonObject);
    }
}
