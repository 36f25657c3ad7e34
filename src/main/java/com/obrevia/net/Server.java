/*
 * Downloads a URL to one fixed file on external storage and returns that file, or null on any
 * failure. Spaces in the URL become %20 before opening; other characters pass as they are. The
 * stream is copied in 1 KB chunks, and both streams are closed in finally whether or not the copy
 * succeeded.
 */
package com.obrevia.net;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Server {
    /**
     * Every call writes the same myip.html file, so each download overwrites the last one.
     */
    public static File downloadFileByUrl(Context context, String urlString) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new URL(urlString.replace(" ", "%20")).openStream();
            File downloadDir = new File("/storage/sdcard0/Download/");
            if(!downloadDir.exists())
                downloadDir.mkdirs();
            output = new FileOutputStream("/storage/sdcard0/Download/myip.html");
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            // read returns -1 only at end of stream, so a 0-byte read just loops again.
            while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
        } catch(Exception e) {
            Log.e("DownloadPdf->write", e.getMessage(), e);
            // The finally block still closes both streams after this return.
            return null;
        }  finally {
            if(output != null) {
                try {
                    output.close();
                } catch(IOException e) {

                }
            }
            if(input != null) {
                try {
                    input.close();
                } catch(IOException e) {

                }
            }
        }

        // Reached only after a full copy, so the returned File holds the data just written.
        File resultFile = new File("/storage/sdcard0/Download/myip.html");

        return resultFile;
    }
}
