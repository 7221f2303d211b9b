package com.lanlenor.geomeasure.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Pair;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request through Volley. The listener is called on the main thread with the response
 * body, or with "" when the request failed, and with the taskType given here. params go out as
 * form parameters of a POST (Volley sends getParams only for POST and PUT). When showProgress is
 * true, a progress dialog with message stays up until the answer arrives.
 */
public class AsyncVolleyRequest {
    private static RequestQueue requestQueue;

    private final String message;
    private final Context context;
    private final List<Pair<String, String>> params;
    private final CompleteTaskListner listener;
    private final int taskType;
    private final int method;
    private final boolean showProgress;
    private ProgressDialog progressDialog;

    public AsyncVolleyRequest(String message, Context context, List<Pair<String, String>> params,
                              CompleteTaskListner listener, int taskType, int method, boolean showProgress) {
        this.message = message;
        this.context = context;
        this.params = params;
        this.listener = listener;
        this.taskType = taskType;
        this.method = method;
        this.showProgress = showProgress;
    }

    public void execute(String url) {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        StringRequest request = new StringRequest(method, url,
                response -> finish(response),
                error -> finish("")) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                for (Pair<String, String> pair : params) {
                    map.put(pair.first, pair.second);
                }
                return map;
            }
        };
        // One queue for the whole app, so its worker threads are not started again per request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }

    private void finish(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listener.completeTask(result, taskType);
    }
}
