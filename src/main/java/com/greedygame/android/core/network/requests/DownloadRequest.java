/*
 * A Volley request for raw bytes. parseNetworkResponse turns a missing or empty body into an
 * error. For a successful response, deliverResponse writes the bytes to the path given by
 * setDownloadPath and then calls onDone. A network failure or an empty body reaches the listener
 * as onError, and a failed file write reaches it as onFileError.
 */
package com.greedygame.android.core.network.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a creative and writes it to the download path. An empty body counts as a failed
 * download.
 */
public class DownloadRequest extends Request<byte[]> {

    private final DownloadListenerInterface mListener;
    /**
     * This must be set before the request is queued, because deliverResponse opens it with
     * FileOutputStream, which replaces any existing file.
     */
    private String mDownloadPath;

    public DownloadRequest(String url, final DownloadListenerInterface listener) {
        super(Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        });
        mListener = listener;
        setShouldCache(false);
    }

    public void setDownloadPath(String downloadPath) {
        mDownloadPath = downloadPath;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        if (response.data == null || response.data.length == 0) {
            // Returning Response.error sends the failure to the error listener, so an empty body
            // ends in onError and no empty file is written.
            return Response.error(new VolleyError("Empty body for " + getUrl()));
        }
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        try (FileOutputStream out = new FileOutputStream(mDownloadPath)) {
            out.write(response);
        } catch (IOException e) {
            mListener.onFileError();
            // The return keeps onDone from firing for a file that was not written.
            return;
        }
        mListener.onDone(mDownloadPath, response);
    }

    public interface DownloadListenerInterface {

        void onDone(String downloadPath, byte[] response);

        void onError(VolleyError error);

        void onFileError();
    }
}
