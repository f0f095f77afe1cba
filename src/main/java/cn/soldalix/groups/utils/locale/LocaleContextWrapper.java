/*
 * Wraps a context so that its resources resolve in a chosen language, by building a configuration
 * context from a copy of the base configuration with that locale set.
 */
package cn.soldalix.groups.utils.locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 按所选语言包装Context
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    /**
     * An empty language keeps the system's; otherwise the context's configuration gets that locale.
     */
    public static Context wrap(Context context, String language) {
        if (language == null || language.length() == 0) {
            return context;
        }
        // The configuration is copied so that only the locale changes and the base context's own
        // configuration object stays untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language));
        return new LocaleContextWrapper(context.createConfigurationContext(config));
    }
}
