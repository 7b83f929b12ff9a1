package com.zalvelor.networkbooster;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelor.networkbooster.activity.SplashActivity;
import com.zalvelor.networkbooster.service.WifiRemoteService;
import com.sun.net.httpserver.HttpServer;
import com.zalvelor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts SplashActivity as Android's launcher does, lets its 500 ms pass, and
 * prints the screen in front with the texts it shows. It plays the host's part for the services:
 * LocalService is bound for real (robolectric.bindRealServices), WifiRemoteService is created when
 * the app first starts or uses it, and started services get their start commands. With
 * -Dlauncher.stubserver=true it starts the outside hosts' stand-in (stubs/) beside the app first.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dlauncher.stubserver=true]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    @Test
    public void launch() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        if (Boolean.getBoolean("launcher.stubserver")) {
            // The outside hosts' stand-in, beside the app, with the settings that point the app at it.
            HttpServer server = new StubServer(new File("stubs/com/zalvelor/stubserver/articles.json"),
                    new File("stubs/com/zalvelor/stubserver/weather.json"), null).listen(0);
            for (Map.Entry<String, String> setting : StubServer.settings(server).entrySet()) {
                System.setProperty(setting.getKey(), setting.getValue());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WifiRemoteService.class), new HostBinder(WifiRemoteService.class));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        Activity front = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startRequestedServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
                front = controller.setup().get();
            }
        }
        for (int i = 0; i < 20; i++) { // the app's background threads post their answers to the main thread
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        print(front.getWindow().getDecorView());
    }

    /** Creates each service the app started (once, as Android does) and hands it the start command. */
    private void startRequestedServices() throws Exception {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() == null) continue;
            service(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                    .withIntent(started).startCommand(0, ++startId);
        }
    }

    private ServiceController<? extends Service> service(Class<? extends Service> type, Intent intent) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        if (controller == null) {
            controller = Robolectric.buildService(type, intent);
            services.put(type.getName(), controller);
            controller.create();
        }
        return controller;
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    /** The binder a bind to a service gets: the service is created on first use, and calls go to its own binder. */
    private final class HostBinder extends Binder {
        private final Class<? extends Service> type;

        HostBinder(Class<? extends Service> type) {
            this.type = type;
        }

        private IBinder target() {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            ServiceController<? extends Service> controller = service(type, intent);
            return controller.get().onBind(intent);
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return target().queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return target().transact(code, data, reply, flags);
        }
    }
}
