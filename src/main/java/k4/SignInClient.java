package k4;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.internal.zae;

/**
 * Client interface adding g() and l(), where l() takes a zae callback.
 */
public interface SignInClient extends Api.Client {
    void g();

    void l(zae callback);
}
