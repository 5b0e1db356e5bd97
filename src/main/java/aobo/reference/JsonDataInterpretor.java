package aobo.reference;

import org.json.JSONObject;

/**
 * Takes the GeoJSON object DownloadGeoJsonFile read, or null when it could not be read.
 */
public interface JsonDataInterpretor {

    void populateJsonData(JSONObject jsonObject);
}
