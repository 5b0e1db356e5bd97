package aobo.reference;

/**
 * Takes the address AoboMarkerAsynHelper found for a latitude and longitude when no marker is
 * given.
 */
public interface YahooLocationFinder {

    void setAddressFromLatLng(String address);
}
