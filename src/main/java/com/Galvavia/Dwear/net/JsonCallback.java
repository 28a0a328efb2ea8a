/*
 * Turns an OkHttp asynchronous call into a typed result delivered on the thread that built the
 * callback. OkHttp calls onResponse or onFailure on its worker thread; a successful body is parsed
 * there with Gson into the type argument and kept in shared fields. A message code then makes the
 * handler call onFail or the subclass's onResponse with the stored position.
 */
package com.Galvavia.Dwear.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Response;

public abstract class JsonCallback<T> extends com.zhy.http.okhttp.callback.Callback<T> implements okhttp3.Callback {

    Call call;
    Exception e;
    Response response;
    T t;
    private long expireTime = -1;
    private int position = -1;

    // Delivers results from the OkHttp worker thread back to the handler's thread
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 comes from onFailure or from a parse error, and code 2 only from a successful
            // parse.
            switch (msg.what) {
                case 1:
                    onFail(call, e, position);
                    break;
                case 2:
                    onResponse(t, position);
                    break;
            }
        }
    };

    /**
     * T is read from the generic superclass, so callers need a direct subclass with a concrete
     * argument, e.g. new JsonCallback<LoginReturnModel>(){...}; otherwise the ParameterizedType
     * cast throws.
     */
    public JsonCallback(long expireTime) {
        this.expireTime = expireTime;
        entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public JsonCallback(long expireTime, int position) {

        this.expireTime = expireTime;
        this.position = position;
        entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public JsonCallback() {
        this(-1);
    }

    private Class<T> entityClass;


    @Override
    public void onError(Call call, Exception e, int id) {
        onFail(call, e, id);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.call = call;
        this.e = e;
        Message message = handler.obtainMessage();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, final Response response) {
        this.call = call;
        this.response = response;
        Log.i("Http", "onResponse----code=" + response.code() + ",isSuccessful=" + response.isSuccessful());
        // A non-2xx reply becomes an IOException such as HTTP 404 Not Found and follows the
        // failure path.
        if (response.isSuccessful()) {

            try {
                // Any exception while reading or parsing, including one from Gson, is reported as
                // code 1.
                t = parseNetworkResponse(response, 0);
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
                this.e = e;
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

        } else {
            response.close();
            onFailure(call, new IOException("HTTP " + response.code() + " " + response.message()));
        }
    }


    public abstract void onFail(Call call, Exception e, int id);


    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be consumed only once, so one string serves both the log and the parse; a
        // String type argument gets the raw text.
        String resultJson = response.body().string();
        Log.i("Http", entityClass.getSimpleName() + ", resultJson" + resultJson);
        if (entityClass == String.class) {
            return (T) resultJson;
        }

        return GsonProvider.getInstance().getGson().fromJson(resultJson, entityClass);
    }

}
