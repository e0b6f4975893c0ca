/*
 * Base of every SDK request. start hands the service to one pool shared by all services.
 * Subclasses override run and requestSucceed, while failures go straight to the listener unless
 * requestFailed is overridden.
 */
package fr.tallano.cwallet.cwalletsdk.service.base;

import android.content.Context;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.internal.HTTPCaller;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * One server call: run() builds the request and calls callService on a worker thread, which
 * answers requestSucceed with the decoded body or requestFailed with the errors.
 */
public abstract class CWalletService<L extends CWalletServiceListener> implements Runnable {
    /**
     * A cached pool makes a new thread when none is idle, so concurrent calls do not wait for each
     * other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected final L mListener;
    private final Context mContext;

    public CWalletService(Context context, L listener) {
        // Keeps the application context, so a service in flight holds no Activity.
        this.mContext = context.getApplicationContext();
        this.mListener = listener;
    }

    public void start() {
        EXECUTOR.execute(this);
    }

    public Context getContext() {
        return mContext;
    }

    protected void callService(String path, HTTPCaller.HTTPMethod method, JSONObject body) {
        Object result;
        try {
            // Only a CWalletException becomes requestFailed. Any other exception leaves
            // callService and goes to its caller.
            result = new HTTPCaller(mContext).call(path, method, body);
        } catch (CWalletException e) {
            ArrayList<CWalletException> errors = new ArrayList<>();
            errors.add(e);
            requestFailed(errors);
            return;
        }
        requestSucceed(result);
    }

    /**
     * Does nothing by default, so a subclass that does not override it sends no answer on success.
     */
    public void requestSucceed(Object result) {
    }

    public void requestFailed(ArrayList<CWalletException> errors) {
        mListener.onServiceFailed(errors);
    }
}
