/*
 * Queries a web image search API for one page of results and turns the XML answer into
 * WallPaperItem objects. search builds the request URL, and httpGet fetches the whole body as one
 * string with the client headers set. An XmlPullParser then walks that string and fills one item
 * per item element.
 */
package com.garbetra.girlsinger.worldcup.wallpaper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class NaverImageSearch {
    private static String httpGet(String endpoint) throws IOException {
        URL url = new URL(endpoint);

        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        con.setRequestMethod("GET");
        // The API identifies the calling application by these two request headers.
        con.setRequestProperty("X-Naver-Client-Id", "YOUR_NAVER_CLIENT_ID");
        con.setRequestProperty("X-Naver-Client-Secret", "YOUR_NAVER_CLIENT_SECRET");

        // For any non-200 code the body is read from the error stream, so an error answer comes
        // back as text instead of raising, and search then parses it like a normal answer.
        int responseCode = con.getResponseCode();
        BufferedReader br;
        if(responseCode==HttpURLConnection.HTTP_OK) { // 정상 호출
            br = new BufferedReader(new InputStreamReader(con.getInputStream()));
        } else {  // 에러 발생
            br = new BufferedReader(new InputStreamReader(con.getErrorStream()));
        }
        String inputLine;
        StringBuffer response = new StringBuffer();
        try {
            // readLine strips line breaks, so the lines are joined without them; the XML parser
            // does not need them.
            while ((inputLine = br.readLine()) != null) {
                response.append(inputLine);
            }
        } finally {
            br.close();
        }

        return response.toString();
    }

    public static List<WallPaperItem> search(String keyword, int start) throws IOException, XmlPullParserException {
        List<WallPaperItem> result = new ArrayList<WallPaperItem>();
        String response = httpGet(QueryUrlBuilder.buildUrl(keyword, start));

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(response));

        int eventType = xpp.getEventType();
        WallPaperItem current = null;
        while (eventType != XmlPullParser.END_DOCUMENT){
            switch(eventType){
                case XmlPullParser.START_TAG:
                    String tag_name = xpp.getName();
                    // Each item start tag begins a new object; tags seen before the first item,
                    // such as the channel's own title, are skipped while current is null.
                    if(tag_name.equals("item"))
                        current = new WallPaperItem();
                    if(current != null) {
                        if(tag_name.equals("title")) {
                            current.title = xpp.nextText();
                        }
                        else if(tag_name.equals("link")) {
                            current.link = xpp.nextText();
                        }
                        else if(tag_name.equals("thumbnail")) {
                            current.thumbnailUrl = xpp.nextText();
                        }
                        else if(tag_name.equals("sizeheight")) {
                            // parseInt throws NumberFormatException on a non-numeric size; it is
                            // unchecked and escapes search.
                            current.height = Integer.parseInt(xpp.nextText());
                        }
                        else if(tag_name.equals("sizewidth")) {
                            current.width = Integer.parseInt(xpp.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String tagName = xpp.getName();
                    // An item is added to the list only at its end tag, after its child fields
                    // have been filled.
                    if(tagName.equals("item"))
                        result.add(current);
                    break;
            }
            eventType = xpp.next();
        }

        return result;
    }

    private static final class QueryUrlBuilder {
        static String buildUrl(String keyword, int start) {
            // The host can be overridden with the naver.search.server system property. The
            // one-argument URLEncoder.encode uses the platform default charset and turns spaces
            // into plus signs. For keyword "a b" and start 51, the query part is
            // query=a+b&start=51&display=50, which asks for fifty results per page.
            return String.format("%sv1/search/image.xml?query=%s&start=%d&display=50", System.getProperty("naver.search.server", "https://openapi.naver.com/"), URLEncoder.encode(keyword), start);
        }
    }
}
