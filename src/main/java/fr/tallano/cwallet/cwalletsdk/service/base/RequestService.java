/*
 * Takes a path, an HTTP method and a body at construction and replays them in run. One class can
 * therefore serve any endpoint whose answer the caller interprets itself.
 */
package fr.tallano.cwallet.cwalletsdk.service.base;

import android.content.Context;

import fr.tallano.cwallet.cwalletsdk.internal.HTTPCaller;

import org.json.JSONObject;

/**
 * A call whose answer needs no work from the service itself: the decoded body goes to the
 * listener as it is.
 */
public class RequestService extends CWalletService<RequestService.Listener> {
    public interface Listener extends CWalletServiceListener {
        /**
         * result is whatever HTTPCaller.call returned, so the listener casts it.
         */
        void response(Object result);
    }

    private final String mPath;
    private final HTTPCaller.HTTPMethod mMethod;
    private final JSONObject mBody;

    public RequestService(Context context, String path, HTTPCaller.HTTPMethod method, JSONObject body, Listener listener) {
        super(context, listener);
        this.mPath = path;
        this.mMethod = method;
        this.mBody = body;
    }

    @Override
    public void run() {
        // There is no try block here: only a CWalletException from the call reaches the listener,
        // through requestFailed.
        callService(mPath, mMethod, mBody);
    }

    @Override
    public void requestSucceed(Object result) {
        mListener.response(result);
    }
}
