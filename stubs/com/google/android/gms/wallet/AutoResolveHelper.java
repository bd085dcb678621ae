// Google Pay stand-in: hands the sheet's outcome to the activity as its result, as Android does.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.io.Serializable;
import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS = "com.google.android.gms.wallet.Status";

    /**
     * Never shows a resolution screen, unlike the real helper: the completed task's outcome goes
     * straight to onActivityResult.
     */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(done -> {
            Intent data = new Intent();
            int resultCode = Activity.RESULT_CANCELED;
            if (done.isSuccessful()) {
                resultCode = Activity.RESULT_OK;
                data.putExtra(PaymentData.EXTRA, (Serializable) done.getResult());
            } else if (!done.isCanceled()) {
                resultCode = RESULT_ERROR;
                data.putExtra(EXTRA_STATUS, ((ApiException) done.getException()).getStatus());
            }
            try {
                Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult",
                        String.class, int.class, int.class, Intent.class, String.class);
                dispatch.setAccessible(true);
                dispatch.invoke(activity, null, requestCode, resultCode, data, "AutoResolveHelper");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data.getParcelableExtra(EXTRA_STATUS);
    }
}
