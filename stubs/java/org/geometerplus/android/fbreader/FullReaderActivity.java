// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubReader;

import org.geometerplus.fbreader.book.Author;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.fbreader.ReaderApp;

/**
 * The reader screen: opens the EPUB file named by the intent data (a path or file: Uri) with
 * epublib and shows its title, authors and text (selectable). Quotes taken from the selection
 * are kept in Quotes. The app's reader actions are registered by id and run with runAction, as the
 * reader's menu and selection panel would.
 */
public class FullReaderActivity extends Activity {
    public ReaderApp Reader;
    public final ArrayList<String> Quotes = new ArrayList<>();
    private final HashMap<String, FBAndroidAction> actions = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = "";
        List<Author> authors = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        try {
            InputStream in = new FileInputStream(getIntent().getData().getPath());
            nl.siegmann.epublib.domain.Book epub = new EpubReader().readEpub(in);
            in.close();
            title = epub.getTitle();
            for (nl.siegmann.epublib.domain.Author a : epub.getMetadata().getAuthors())
                authors.add(new Author((a.getFirstname() + " " + a.getLastname()).trim()));
            for (Resource r : epub.getContents()) {
                String html = new String(r.getData(), "UTF-8").replaceAll("(?is)<head.*?</head>", "");
                text.append(Html.fromHtml(html).toString().trim()).append("\n\n");
            }
        } catch (Exception e) {
            Log.e("FullReaderActivity", "cannot open " + getIntent().getData(), e);
        }

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(22);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        page.addView(titleView);
        ArrayList<String> names = new ArrayList<>();
        for (Author a : authors)
            names.add(a.DisplayName);
        TextView authorsView = new TextView(this);
        authorsView.setText(TextUtils.join(", ", names));
        page.addView(authorsView);
        TextView textView = new TextView(this);
        textView.setTextIsSelectable(true);
        textView.setText(text.toString().trim());
        textView.setPadding(0, pad, 0, 0);
        page.addView(textView);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setContentView(scroll);
        setTitle(title);

        Reader = new ReaderApp(new BookModel(new Book(title, authors)), new FBView(textView));
        actions.put("selectionFbShare", new SelectionFbShareAction(this, Reader));
        actions.put("selectionQuote", new SelectionQuoteAction(this, Reader));
        actions.put("selectionMarkColor", new SelectionMarkColorAction(this, Reader));
        actions.put("showColorPreferences", new ShowColorPreferencesAction(this, Reader));
    }

    /** Runs the action registered under id ("selectionFbShare", "selectionQuote", ...). */
    public void runAction(String id, Object... params) {
        actions.get(id).run(params);
    }

    /** Shares a quote as plain text through the system chooser. */
    public void shareFbQuote(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, null));
    }

    /** Keeps the selected text as a quote. */
    public void addSelectionQuotes() {
        String selected = Reader.getTextView().getSelectedText();
        if (!TextUtils.isEmpty(selected))
            Quotes.add(selected);
    }
}
