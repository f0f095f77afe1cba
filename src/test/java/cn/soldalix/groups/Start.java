/*
 * Command-line runner that shows one app screen under Robolectric and prints its text. main packs
 * the arguments into a system property, runs the nested Screen test through JUnitCore, prints any
 * failure traces and exits with 0 on success or 1 otherwise. Screen.show reads the arguments back
 * and sets a current user. It then builds the activity with extras parsed by putExtra, which can
 * also seed rows in the local store. Finally it starts any services the activity requested, runs
 * the looper for a while and prints visible text depth-first.
 */
package cn.soldalix.groups;

import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.content.ContentUris2;

/**
 * The start example: runs the app under Robolectric, which plays the device's part. It signs a
 * user in, builds the named activity (default the launcher, Main) with the given extras and prints
 * the text of the views on screen, after running the main looper for three seconds (the system
 * property start.seconds) with the services the screen started.
 *
 * <pre>java ... cn.soldalix.groups.Start [ActivityClass] [key=value | key:b=true | key:i=1 | key:l=1 | key:sl=a,b | table:row=col=v,col=v ...]</pre>
 */
public class Start {

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, which does not see this class's
        // statics: the arguments go over as a system property.
        System.setProperty("start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() throws Exception {
            String joined = System.getProperty("start.args", "");
            // An empty property yields no arguments; splitting "" would give one empty string
            // instead.
            String[] arguments = joined.isEmpty() ? new String[0] : joined.split("\n");
            UserInfo user = new UserInfo();
            user.setUserId(System.getProperty("user.id", "10001"));
            user.setName(System.getProperty("user.name.cn", "张老师"));
            // the push connection's user name, password (the stored, Base64 token) and client id
            user.setAccount("zhang");
            user.setToken("c2VjcmV0");
            user.setClientType("android-" + user.getUserId());
            UserInfo.setCurrent(user);

            // The first argument is a class name only if it has no '='. A bare name such as "Main"
            // resolves to cn.soldalix.groups.ui.Main, while a dotted name is used as given.
            boolean named = arguments.length > 0 && !arguments[0].contains("=");
            String name = named ? arguments[0] : "Main";
            Class<?> cls = Class.forName(name.contains(".") ? name : "cn.soldalix.groups.ui." + name);
            Intent intent = new Intent(MGApp.getInstance(), cls);
            for (String arg : Arrays.asList(arguments).subList(named ? 1 : 0, arguments.length)) {
                putExtra(intent, arg);
            }
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
            // the system's part: the services the screen started run too
            for (Intent service; (service = Shadows.shadowOf(MGApp.getInstance()).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<Service> sc = (Class<Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(sc, service).create().startCommand(0, 1);
            }
            // Ten rounds of 100 ms per second; with the default of 3, that is 30 rounds.
            for (int i = 0; i < 10 * Integer.getInteger("start.seconds", 3); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("== " + cls.getSimpleName() + " ==");
            print(activity.getWindow().getDecorView());
        }

        private static void putExtra(Intent intent, String arg) {
            // Splits at the first '=' only, so a value may itself contain '='. An argument with no
            // '=' makes eq -1, and substring then throws.
            int eq = arg.indexOf('=');
            String key = arg.substring(0, eq);
            String value = arg.substring(eq + 1);
            // A type follows ':' in the key. For example, "count:i=3" becomes int extra count 3,
            // and "ids:sl=a,b" becomes a string list of a and b.
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "";
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (type) {
                case "b" -> intent.putExtra(key, Boolean.parseBoolean(value));
                case "i" -> intent.putExtra(key, Integer.parseInt(value));
                case "l" -> intent.putExtra(key, Long.parseLong(value));
                case "sl" -> intent.putExtra(key, new ArrayList<>(Arrays.asList(value.split(","))));
                // For example, "gr:row=gNo=g1,name=x" inserts a row with gNo g1 and name x into
                // table gr. Each pair is split at its first '='.
                case "row" -> {
                    // not an extra: a row of the signed-in user in the local store's table "key"
                    ContentValues row = new ContentValues();
                    row.put("userId", UserInfo.getCurrent().getUserId());
                    for (String pair : value.split(",")) {
                        row.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    }
                    MGApp.getInstance().getContentResolver().insert(Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, key), row);
                }
                default -> intent.putExtra(key, value);
            }
        }

        private static void print(View view) {
            // A view that is not VISIBLE is skipped together with all its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Prints each visible non-empty TextView in child order, depth-first.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
