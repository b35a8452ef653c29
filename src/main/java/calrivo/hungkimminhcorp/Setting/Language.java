package calrivo.hungkimminhcorp.Setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language ("vi", "en") to the app: the default locale and the configuration of both
 * the given context's and the application's resources, so screens created afterwards (and the
 * current one after recreate()) show that language.
 */
public class Language {
    private Context context;

    public Language(Context context) {
        this.context = context;
    }

    public void setLangRecreate(String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        apply(context.getApplicationContext().getResources(), locale);
    }

    private static void apply(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
