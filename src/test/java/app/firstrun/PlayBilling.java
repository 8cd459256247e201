/*
 * Registers a binder for the app's bind to the billing component. Its interface is a dynamic proxy
 * that records the product id of every buy-intent request and answers every Bundle-returning call
 * with response code 1. Create it before the screen under test binds, because the binding is
 * looked up when the bind happens.
 */
package app.firstrun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;

import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands where the store's billing service would answer the served billing library: it notes the
 * product ids of the buy requests and answers every request "cancelled", so nothing is paid.
 */
final class PlayBilling {

    /**
     * Filled by the proxy, in call order, as the screen asks for buy intents.
     */
    final List<String> buyRequests = new ArrayList<>();

    PlayBilling(Application app) {
        // Every interface method lands in this one handler, which picks its answer from the
        // method's name and return type.
        IInAppBillingService service = (IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInAppBillingService.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("getBuyIntent")) {
                        // The third argument of a getBuyIntent call is the product id, such as
                        // "remove_ads".
                        buyRequests.add((String) args[2]);
                    }
                    if (method.getReturnType() == Bundle.class) {
                        Bundle answer = new Bundle();
                        answer.putInt("RESPONSE_CODE", 1);
                        return answer;
                    }
                    // int methods get 0 and all other methods get null.
                    return method.getReturnType() == int.class ? 0 : null;
                });
        // Returning the proxy from queryLocalInterface lets the usual Stub.asInterface path use it
        // directly, with no cross-process calls.
        Binder binder = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return service;
            }
        };
        // Robolectric hands this binder to any bindService call that targets this component name.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), binder);
    }
}
