// Stand-in for okhttputils' callback.Callback (com.zhy.http.okhttp), which no registry serves: the
// abstract result callback the app's JsonCallback extends, over the real OkHttp 3 types.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns a successful response into the result handed to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
