/*
 * Serves as the base for the app's fragments. onCreate caches the application object, a JSON
 * parser, the HTTP manager and the shared Volley request queue. Subclasses then call requestGet or
 * requestPost, which check connectivity first and, when offline, show a non-cancelable OK dialog
 * instead of sending. When a caller passes no error listener, the fragment's own listener is used.
 * The dialog helpers wrap DfsDialogFragment with fixed fragment tags. The request helpers rely on
 * onCreate having run, since they use mHttpManager.
 */
package com.garmelin.dutyfreecn.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.Util;
import com.garmelin.dutyfreecn.data.ParseJson;
import com.garmelin.dutyfreecn.network.HttpManager;
import com.garmelin.dutyfreecn.network.VolleySingleton;

import java.util.Map;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
    private static final String TAG = "dfsBaseFragment";
    protected DfsApplication mApplication;
    protected RequestQueue mRequestQueue;
    private Context mContext;
    protected ParseJson mParser;
    protected HttpManager mHttpManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = DfsApplication.get();
        // The application context, not the activity, is what gets handed to the HttpManager and
        // VolleySingleton instances below.
        mContext = getActivity().getApplicationContext();
        mParser = new ParseJson(getActivity());
        mHttpManager =  HttpManager.getInstance(mContext);
        mRequestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
    }

    /**
     * Sends no params and passes the tag through unchanged. CatBrandFragment later cancels
     * requests by the same tag in onStop.
     */
    protected void requestGet(String url, Response.Listener<JSONObject> listener,
                              Response.ErrorListener errListener, String tag) {
        // When offline, nothing is sent and neither listener is ever called, so a caller that
        // showed a progress view gets no callback to hide it.
        if (!Util.isNetworkAvailable(getActivity())) {
            showOkDialog(null, getString(R.string.dialog_title_normal),
                    getString(R.string.msg_network_unavailable), null);
            return;
        }
        mHttpManager.requestHttp(Request.Method.GET, url, null, listener,
                (errListener == null)?mErrListener:errListener, tag);
    }

    protected void requestPost(String url, Map<String, String> params,
                               Response.Listener<JSONObject> listener,
                               Response.ErrorListener errListener, String tag) {
        if (!Util.isNetworkAvailable(getActivity())) {
            showOkDialog(null, getString(R.string.dialog_title_normal),
                    getString(R.string.msg_network_unavailable), null);
            return;
        }
        mHttpManager.requestHttp(Request.Method.POST, url, params, listener,
                (errListener == null)?mErrListener:errListener, tag);
    }

    /**
     * Fallback used only when a caller passes a null error listener. It logs the Volley error and
     * shows a short generic network-error toast.
     */
    private Response.ErrorListener mErrListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e("requestHttp error: " + error.toString(), error);
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The listener and posTxt may be null; the request helpers pass null for both. The dialog is
     * made non-cancelable so it closes only through its button.
     */
    protected void showOkDialog(DfsDialogFragment.OnDialogClick listener,
                                String title, String msg, String posTxt) {
        DfsDialogFragment dialog =
                DfsDialogFragment.newInstance(title, msg,
                        DfsDialogFragment.TYPE_OK, posTxt, null);
        dialog.setClickListener(listener);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "DfsOkDialog");
    }

    protected void showOkCancelDialog(DfsDialogFragment.OnDialogClick listener,
                             String title, String msg, String posTxt, String negTxt) {
        DfsDialogFragment dialog = DfsDialogFragment.newInstance(title, msg,
                DfsDialogFragment.TYPE_OKCANCEL, posTxt, negTxt);
        dialog.setClickListener(listener);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "DfsOkCancelDialog");
    }

    /**
     * Unlike the OK and OK/Cancel dialogs, the list dialog keeps the default cancelable setting.
     */
    protected void showListDialog(DfsDialogFragment.OnDialogClick listener,
                                  String title, String[] items) {
        DfsDialogFragment dialog =
                DfsDialogFragment.newInstance(title, items, DfsDialogFragment.TYPE_LIST);
        dialog.setClickListener(listener);
        dialog.show(getFragmentManager(), "DfsListDialog");
    }

}
