/*
 * Shows the settings screen, which applies the saved language to the app's resources each time it
 * is created and lets the user pick another. onCreate reads the "LANG" preference, sets the
 * default locale and configuration, then shows the matching label and flag. Tapping relaNgonNgu
 * opens DialogLanguage with the same arrLang. A choice is committed to the preference and passed
 * to language, and the activity is recreated, so onCreate runs again and reads the new value. The
 * toolbar back button sends an "ACTION_FINISH_SETTING" broadcast before finishing.
 */
package calrivo.hungkimminhcorp.Setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;

public class Setting extends AppCompatActivity {
    RelativeLayout relaNgonNgu;
    TextView txtLanguage;
    ImageView imgFlag;
    Language language;
    /**
     * Labels shown in the language dialog. Position 0 stands for "vi" and position 1 for "en",
     * matching the indexes DialogLanguage checks. It is only assigned when the saved code is
     * empty, "vi" or "en".
     */
    String [] arrLang;
    Toolbar toolbar;
    /**
     * Kept as a field so the choice listener can dismiss it. The listener only runs after create()
     * has assigned this field.
     */
    AlertDialog languageDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The dialog title in DialogLanguage uses the same helper, so the toolbar and the dialog
        // share one color.
        int color = MainActivity.getColorToolbar(getApplicationContext());
        toolbar.setBackgroundColor(color);
        final TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setVisibility(View.VISIBLE);
        toolbar_title.setText(getText(R.string.setting));
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("ACTION_FINISH_SETTING");
                sendBroadcast(intent);
                finish();
            }
        });
        txtLanguage = (TextView) findViewById(R.id.txtLanguage);
        imgFlag = (ImageView) findViewById(R.id.imgFlag);
        language = new Language(this);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration config = getBaseContext().getResources().getConfiguration();
        // An empty or missing "LANG" falls back to "vi", so a fresh install starts in Vietnamese.
        // The locale is applied before the labels below are looked up.
        String lang = settings.getString("LANG", "");
        if (!TextUtils.isEmpty(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale("vi");
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        // Example: "en" loads the language_en array and shows its element 1 with the English flag.
        // An empty value or "vi" shows element 0 of language with the Vietnamese flag.
        if (TextUtils.isEmpty(lang) || lang.equals("vi")) {
            arrLang = getResources().getStringArray(R.array.language);
            txtLanguage.setText(arrLang[0]);
            imgFlag.setImageResource(R.drawable.ic_flag_vietnam);
        }else  if (lang.equals("en")) {
            arrLang = getResources().getStringArray(R.array.language_en);
            txtLanguage.setText(arrLang[1]);
            imgFlag.setImageResource(R.drawable.ic_flag_english);
        }

        relaNgonNgu = (RelativeLayout) findViewById(R.id.relaNgonNgu);
        relaNgonNgu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogLanguage(Setting.this,arrLang);
            }
        });

    }

    /**
     * Builds a single-choice dialog over arrLanguage with no item preselected (-1). Its custom
     * title is tinted with the toolbar color.
     */
    public void DialogLanguage(Context c, String [] arrLanguage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_custom_dialog);
        txtTitle.setText(getText(R.string.choose_language));
        RelativeLayout relaTitle = (RelativeLayout) view.findViewById(R.id.relaTitle);
        int color = MainActivity.getColorToolbar(getApplicationContext());
        relaTitle.setBackgroundColor(color);
        builder.setCustomTitle(view);
        ArrayAdapter<String> arr = new ArrayAdapter<String>(c,
                android.R.layout.simple_list_item_single_choice, arrLanguage);
        builder.setSingleChoiceItems(arr, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // commit() writes synchronously, so the value is stored before recreate() reruns
                // onCreate, which reads "LANG" again. A position above 1 changes nothing but still
                // dismisses the dialog and recreates the activity.
                if (item == 0) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "vi").commit();
                    language.setLangRecreate("vi");
                } else if (item == 1) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "en").commit();
                    language.setLangRecreate("en");
                }
                languageDialog.dismiss();
                recreate();
            }
        });
        languageDialog = builder.create();
        languageDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
