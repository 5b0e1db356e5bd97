/*
 * Singleton that reads a compiled XML resource and turns its text nodes into maps. setupResource
 * opens the parser, and each create method reads from the parser's current position to the end of
 * the document. A new setupResource call is therefore needed before each parse, and startTag must
 * be set before either method runs. createKeyValue pairs the text of each startTag element with
 * the text of a later valueTag element. createKeyAndValue maps each element's name attribute to
 * the text found under startTag. Parse errors are swallowed and the map built so far is returned.
 */
package aobo.reference;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlDataHelper {
    private XmlResourceParser parser;
    private String endTag;
    private String startTag;


    /**
     * One shared instance means the parser and tag settings are shared by every caller.
     */
    private static final XmlDataHelper instance = new XmlDataHelper();
    private XmlDataHelper(){}
    public static XmlDataHelper getInstance() {
        return instance;
    }

    public void setupResource(Resources res, int resourceId) {
        // The previous resource's parser is closed before it is replaced.
        if (this.parser != null) {
            this.parser.close();
        }
        this.parser = res.getXml(resourceId);

    }

    // parse xml data and create key-value pairs
    public Map<String,String> createKeyValue(String valueTag)
    {
        String keyValue = "";
        String tmpTag = "";
        // LinkedHashMap keeps keys in document order; a repeated key keeps the last value read.
        Map<String,String> result = new LinkedHashMap<String, String>();
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if(event == XmlPullParser.START_TAG) {
                    // tmpTag records the name of the latest start or end tag, and each text node
                    // is matched against it.
                    tmpTag = parser.getName();
                } else if(event == XmlPullParser.END_TAG) {
                    tmpTag = parser.getName();
                } else if(event == XmlPullParser.TEXT) {
                    if(tmpTag.equals(startTag)) {
                        keyValue = parser.getText();
                    }
                    if(tmpTag.equals(valueTag)) {
                        // With startTag "k" and valueTag "v", the input <k>A</k><v>1</v> stores
                        // "A" to "1". A value that appears before any key is stored under "".
                        result.put(keyValue, parser.getText());
                    }
                }
                event = parser.next();
            }

        } catch (IOException e) {
        }catch (XmlPullParserException e){
        }

        return result;
    }

    public Map<String, String> createKeyAndValue() {
        String key = "";
        String tmpTag = "";
        // HashMap here, so the result has no guaranteed order, unlike createKeyValue.
        Map<String,String> result = new HashMap<String, String>();

        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if(event == XmlPullParser.START_TAG) {
                    tmpTag = parser.getName();
                    // The name attribute is read on every start tag and is null when absent. For
                    // <string name="a">x</string> with startTag "string", the result maps "a" to
                    // "x".
                    key = parser.getAttributeValue(null, "name");
                } else if(event == XmlPullParser.END_TAG) {
                    tmpTag = parser.getName();
                } else if(event == XmlPullParser.TEXT) {
                    if(tmpTag.equals(startTag)) {
                        result.put(key, parser.getText());
                    }
                }
                event = parser.next();
            }

        } catch (IOException e) {
        }catch (XmlPullParserException e){
        }

        return result;
    }

    public void setEndTag(String endTag) {
        this.endTag = endTag;
    }

    public String getEndTag() {
        return endTag;
    }


    public void setStartTag(String startTag) {
        this.startTag = startTag;
    }

    public String getStartTag() {
        return startTag;
    }
}
