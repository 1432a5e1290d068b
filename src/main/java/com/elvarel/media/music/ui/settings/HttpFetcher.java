/*
 * Fetches a URL with a GET request over a connection instrumented by Firebase Performance and
 * returns the whole response body as one string, or null when any step throws. fetchUrl opens and
 * connects the connection, then passes its input stream to readStream, which joins the lines.
 * readStream rethrows read errors, so fetchUrl's catch turns a partial read into a null result
 * rather than a truncated body.
 */
package com.elvarel.media.music.ui.settings;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
    String fetchUrl(String url) {
        String responseData = null;

        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL newUrl = new URL(url);

            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(newUrl.openConnection());
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // The status code is read but not checked; for an error status getInputStream throws,
            // and the catch below leaves responseData null.
            urlConnection.getResponseCode();
            inputStream = urlConnection.getInputStream();
            responseData = readStream(inputStream);
            Log.d("response", responseData);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs only once a stream was obtained, so urlConnection is non-null here.
            if (inputStream != null){
                try {
                    urlConnection.disconnect();
                    inputStream.close();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return responseData;
    }

    private String readStream(InputStream inputStream) throws IOException {
        // available() only sizes the builder's starting capacity, which may be zero; the builder
        // grows as lines are appended.
        StringBuilder sb = new StringBuilder(inputStream.available());
        String line = "";
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // readLine strips line terminators and nothing is put back, so "a\nb" comes out as
            // "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            // A read that fails midway is the caller's failure, not a shorter body.
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the reader also closes the wrapped stream, so fetchUrl's later close acts on
            // an already closed stream.
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }


}
