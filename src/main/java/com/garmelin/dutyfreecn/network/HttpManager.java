/*
 * Wraps Volley so callers can queue JSON requests. requestHttp sends form-style requests, and
 * requestHttpMultipart uploads one binary part plus text fields. Both use a 30-second timeout, no
 * retries and a caller-given tag that can later cancel them. Each request joins the queue held by
 * VolleySingleton, and its reply body is parsed as a JSONObject for the caller's listener or
 * reported as a ParseError. Plain requests send the stored cookie string as a Cookie header.
 * Multipart bodies are written through CountingOutputStream, which reports byte counts and a
 * percentage to an optional MultipartProgressListener.
 */
package com.garmelin.dutyfreecn.network;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley Helper
 */
public class HttpManager {

    /**
     * One shared instance; the context from the first getInstance call is kept, and contexts
     * passed later are ignored.
     */
    private static HttpManager mInstance;
    private Context mContext;

    private static final int TIMEOUT = 30 * 1000;

    private HttpManager(Context context){
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized HttpManager getInstance(Context context){
        if (mInstance == null){
            mInstance = new HttpManager(context);
        }
        return mInstance;
    }

    public void requestHttp(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String tag){
        Logger.d("request url = " + url);
        if (params != null) Logger.d("params: " + params);

        // params may be null, in which case no form body is sent.
        CustomRequest req = new CustomRequest(method, url, params, listener, errorListener);
        req.setTag(tag);
        // With zero retries, the backoff multiplier of 1 never comes into play.
        req.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1f)); // 타임아웃 30초, 재시도 0번
        VolleySingleton.getInstance(mContext).getRequestQueue().add(req);
    }

    public void requestHttpMultipart(String url, Map<String, String> stringMap, File file, ByteArrayOutputStream stream, MultipartProgressListener progListener, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String tag){
        Logger.d("request url = " + url);

        // stringMap must be non-null, and either file or stream must be non-null, because the
        // constructor reads both without checks.
        MultipartRequest req = new MultipartRequest(url, stringMap, file, stream, progListener, listener, errorListener);
        req.setTag(tag);
        req.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1f)); // 타임아웃 30초, 재시도 0번
        VolleySingleton.getInstance(mContext).getRequestQueue().add(req);
    }

    private class CustomRequest extends Request<JSONObject> {
        private Response.Listener<JSONObject> listener;
        private Map<String, String> params;

        public CustomRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.listener = responseListener;
            this.params = params;
        }

        /**
         * Replaces Volley's default empty headers with a map that holds at most a Cookie entry.
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // 쿠키 처리를 안해주니까 쿠키를 적용해준다.

            Map<String, String> params = new HashMap<String,String>();
            String cookie;
            // On API 19 and above the cookie string comes from Util.getCookies; older versions use
            // the string kept by the application. Either source must return non-null, because
            // isEmpty is called on it next.
            if (Build.VERSION.SDK_INT >= 19){
                cookie = Util.getCookies();
            } else {
                cookie = DfsApplication.get().getCookieStr();
            }

            // An empty cookie string adds no header, so the request goes out without cookies.
            if (!cookie.isEmpty()) {
                Logger.d("cookie header set");

                params.put("Cookie", cookie);
            }
            
            return params;
        }

        @Override
        public String getBodyContentType() {
            return super.getBodyContentType();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset is taken from the response's Content-Type header before the bytes
                // are decoded.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // Body text that is not a JSON object becomes a ParseError and reaches the error
                // listener instead of the response listener.
                return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            // Volley calls this on the main thread, so the listener may touch views directly.
            listener.onResponse(response);
        }
    }

    private class MultipartRequest extends Request<JSONObject> {

        private static final String FILE_PART_NAME = "uploadFile";

        private MultipartEntityBuilder mEntityBuilder;
        private Response.Listener<JSONObject> mListener;
        private File mFilePart;
        private ByteArrayOutputStream mStreamPart;
        private Map<String, String> mStringPart;
        private String mFilepartName;
        /**
         * Byte count used as the 100% mark for progress; only the file or stream size is counted,
         * not the text fields.
         */
        private long mFileLength = 0;
        private MultipartProgressListener mProgressListener;

        public MultipartRequest(String url, Map<String, String> stringPart,
                                File file, ByteArrayOutputStream stream, MultipartProgressListener progListener,
                                Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);

            mListener = responseListener;
            mStringPart = stringPart;
            mFilepartName = FILE_PART_NAME;
            mFilePart = file;
            mStreamPart = stream;
            // A file takes precedence over the stream; for example, a 2,000-byte file gives 2000
            // even if a stream is also passed.
            mFileLength = file != null ? file.length() : stream.size();
            Logger.d("fileLength: " + mFileLength);
            mProgressListener = progListener;

            mEntityBuilder = MultipartEntityBuilder.create();
            // The parts are added once here, so the map entries and the stream's bytes are
            // captured now, while a file part is read when the body is written.
            buildMultipartEntity();
        }

        private void buildMultipartEntity() {
            for (Map.Entry<String, String> entry : mStringPart.entrySet()) {
                mEntityBuilder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create("text/plain", "UTF-8"));
            }

            String fileName;
            if (mFilePart != null) {
                // The part name is kept and the extension comes from the file; for example, if
                // Util.getFileExtension returns png, the name becomes uploadFile.png.
                fileName = mFilepartName + "." + Util.getFileExtension(mFilePart);
                Logger.d("multipart fileName: " + fileName);

                // file part
                mEntityBuilder.addBinaryBody(mFilepartName, mFilePart, ContentType.DEFAULT_BINARY, fileName);
            } else {
                // Stream uploads are always named with a .JPG extension, whatever their content
                // is.
                fileName = mFilepartName + ".JPG";
                Logger.d("multipart stream filename: " + fileName);

                mEntityBuilder.addBinaryBody(mFilepartName, mStreamPart.toByteArray(), ContentType.DEFAULT_BINARY, fileName);
            }

            mEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            //http boundry setting
            mEntityBuilder.setBoundary("xx");
        }

        @Override
        public String getBodyContentType() {
            // Builds the entity only to read its Content-Type, which includes the fixed boundary,
            // so it matches the body that getBody writes.
            return mEntityBuilder.build().getContentType().getValue();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // The whole multipart body is assembled in memory, and progress is reported as it is
            // copied into this buffer.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                mEntityBuilder.build().writeTo(new CountingOutputStream(bos, mFileLength, mProgressListener));
            } catch (IOException e) {
                // On an IOException the error is logged, and the bytes written so far are returned
                // as the body.
                VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
            }

            return bos.toByteArray();
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                Logger.d("jsonString: " + jsonString);
                return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            mListener.onResponse(response);
        }

    }

    public class CountingOutputStream extends FilterOutputStream {

        /**
         * Running total of every byte passed through, which includes text parts and multipart
         * framing as well as the file.
         */
        private long transferred;
        private long fileLength;
        private final MultipartProgressListener progListener;

        public CountingOutputStream(OutputStream out, long length, MultipartProgressListener listener) {
            super(out);
            fileLength = length;
            progListener = listener;
            transferred = 0;
        }

        /**
         * Each bulk write first pauses 10 ms. An interruption is only printed, and the write then
         * goes ahead.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            out.write(b, off, len);
            if (progListener != null) {
                transferred += len;
                // Multiplying by 100L in long arithmetic avoids int overflow; for example, 500
                // bytes of a 2,000-byte file gives 25, and a length of 0 reports 100.
                int prog = fileLength > 0 ? (int) (transferred * 100L / fileLength) : 100;
                progListener.transferred(transferred, prog);
            }
        }

        /**
         * Single-byte writes update the count the same way but do not pause.
         */
        public void write(int b) throws IOException {
            out.write(b);
            if (progListener != null) {
                transferred += 1;
                int prog = fileLength > 0 ? (int) (transferred * 100L / fileLength) : 100;
                progListener.transferred(transferred, prog);
            }
        }

    }

    /**
     * Receives the running byte total and the integer percentage computed against the declared
     * file length.
     */
    public interface MultipartProgressListener {
        void transferred(long written, int percentage);
    }
}
