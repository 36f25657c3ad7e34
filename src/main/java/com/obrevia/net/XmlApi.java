/*
 * Turns an XML string into a list of items with a pull parser. Each start of beginTag makes a
 * fresh item through item(), child tags are mapped to keys with getKey, and their text is stored
 * with add; the item joins the list at the matching end tag. Returns null if parsing throws,
 * otherwise the list, which is empty when beginTag never appears.
 */
package com.obrevia.net;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlApi {

    public static ArrayList<BaseItem> parseXML(String data, String beginTag, BaseItem item) {
        ArrayList<BaseItem> dataList = new ArrayList<BaseItem>();
        // -1 means no known field is open, so text outside a known child tag is ignored.
        int state = -1;
        // The passed item serves as a prototype; text in a child tag that comes before any
        // beginTag goes into it and it is never listed.
        BaseItem newItem = item;

        try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput( new StringReader ( data ) );
            int eventType = xpp.getEventType();
            while( ( eventType != XmlPullParser.END_DOCUMENT ) ) {
                switch ( eventType ) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        {
                            String tag = xpp.getName();

                            if(tag.equals(beginTag)) {
                                // Works because item() returns a new blank instance of the same
                                // type, not the current one.
                                newItem = newItem.item();
                                state = -1;
                            } else {
                                state = newItem.getKey(tag);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        {
                            String tag = xpp.getName();

                            // a field ends at its own closing tag
                            if(tag.equals(beginTag)) {
                                // Example: <ServerInfo><id>7</id><server>a</server></ServerInfo>
                                // yields one item with id 7 and server a.
                                dataList.add(newItem);
                            }
                            // Resetting at every end tag keeps text between child tags from being
                            // written into the last field.
                            state = -1;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        {
                            if(state != -1) {
                                String text = xpp.getText();
                                // Only text equal to a single newline is skipped; any other text
                                // is stored untrimmed.
                                if(text.equals("\n"))
                                    break;

                                newItem.add(state, text);
                            }
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }

        return  dataList;
    }

}
