/*
 * Opens a book passed in the launching intent: it reads a BookModel, derives local paths from the
 * book's EPUB URL, and either hands an existing file to FullReaderActivity or downloads it first
 * under a progress dialog and then hands it over. It also holds an in-page reader: createListData
 * fills list with the book's content resources through epublib, loadPage renders one of them in
 * the WebView with a base URL inside the extracted folder, and goLeft and goRight step
 * positionSelected. doUnzip extracts an archive recursively and records the HTML folder name in
 * folderMid, which link rewriting and loadPage both use as the content folder.
 */
package calrivo.hungkimminhcorp.epub;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.github.pwittchen.swipe.library.Swipe;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubReader;

import org.geometerplus.android.fbreader.FullReaderActivity;

import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Utilities;

public class EpubViewerActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView txtTitle;

    WebView wv;
    ImageView imgLeft;
    ImageView imgRight;
    private Swipe swipe;
    BookModel book;
    /**
     * Local path of the EPUB file; onCreate replaces this default once the book has a URL, and
     * loadData and createListData both read from it.
     */
    private String destPath = "/mnt/sdcard/ebooks/swift.epub";
    /**
     * Folder for extracted content; both values assigned end in a slash, so loadPage can append
     * folderMid directly.
     */
    private String baseUrl = "/mnt/sdcard/ebooks/";
    private String fileNameWithOutExt = "";
    /**
     * Name of the folder holding the book's HTML pages; doUnzip overwrites it with the parent
     * folder of the last HTML file it writes.
     */
    private String folderMid = "OEBPS";
    /**
     * Index into list of the page shown, set by link clicks and by the arrows.
     */
    private int positionSelected = 0;
    List<Resource> list = new ArrayList<>();
    @Bind(R.id.toolbar_page)
    TextView toolbar_page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epub_viewer);
        // Binding must come before setSupportActionBar and the toolbar calls below, since the
        // @Bind fields stay null until then.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.LEFT);
        toolbar_page.setVisibility(View.VISIBLE);
        wv = (WebView) findViewById(R.id.webView);
        imgLeft = (ImageView)findViewById(R.id.imageView1);
        imgRight = (ImageView)findViewById(R.id.imageView2);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // File-URL universal access exists only from API 16 and content access from API 11, hence
        // the version checks; they let pages loaded from file paths reach other local files and
        // content URIs.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){webSettings.setAllowUniversalAccessFromFileURLs(true);}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webSettings.setAllowContentAccess(true);
        }
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLeft();
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goRight();
            }
        });
        imgLeft.setVisibility(View.GONE);
        imgRight.setVisibility(View.GONE);
        wv.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    for(int i = 0; i < list.size();i ++){
                                        if(url.contains(list.get(i).getHref())){
                                            positionSelected = i;
                                            break;
                                        }
                                    }
                                    // links must point inside the book's content folder
                                    if(!url.contains(folderMid)){
                                        String begin = url.substring(0,url.lastIndexOf("/"));
                                        String end = url.substring(url.lastIndexOf("/"));
                                        url = begin + "/"+folderMid+end;
                                    }
                                    wv.loadUrl(url);
                                    return true;
                                }
                            }
        );
        Bundle b = getIntent().getExtras();
        if (b != null) {

            // Missing extras, a missing BOOK_MODEL or an empty EPUB path leave the activity
            // showing only its toolbar.
            book = (BookModel) b.getSerializable("BOOK_MODEL");
            if (book != null) {
                txtTitle.setText(book.getBookTitle());
                String url = book.getEPUBPath();
                if(!TextUtils.isEmpty(url)){
                    String appPath = getApplicationContext().getFilesDir().getAbsolutePath();
                    String fileName = Utilities.getFileNameFromUrl(url);
                    destPath = appPath +File.separator+"ebooks/"+fileName;
                    // Strips the last extension, then turns dots and hyphens into underscores,
                    // e.g. my-book.v2.epub gives my_book_v2, so baseUrl becomes the files folder
                    // plus ebooks/my_book_v2/.
                    fileNameWithOutExt = fileName.replaceFirst("[.][^.]+$", "");
                    fileNameWithOutExt = fileNameWithOutExt.replace(".", "_").replace("-", "_");
                    baseUrl = appPath +File.separator+"ebooks/"+fileNameWithOutExt +"/";
                    // Names containing .epub are stored under the cleaned name, here
                    // ebooks/my_book_v2.epub; other names keep the raw file name from the URL.
                    if(fileName.contains(".epub")){
                        destPath = appPath +File.separator+"ebooks/"+fileNameWithOutExt + ".epub";
                    }
                    if (new File(destPath).exists()) {
                        loadData();
                    } else {
                        File f = new File(baseUrl);
                        // mkdirs also creates the ebooks parent folder that destPath needs before
                        // the download writes to it.
                        f.mkdirs();
                        ProgressDialog dialog = new ProgressDialog(EpubViewerActivity.this);
                        dialog.setMessage("Downloading...");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        DownloadManager manager = new DownloadManager();
                        // The book id is reused as the download id.
                        DownloadRequest request = new DownloadRequest()
                                .setDownloadId(book.getBookId())
                                .setUrl(url)
                                .setDestFilePath(destPath)
                                .setDownloadCallback(new DownloadCallback() {
                                    @Override
                                    public void onStart(int downloadId, long totalBytes) {
                                        Log.d("test", "download onStart...");
                                    }

                                    @Override
                                    public void onRetry(int downloadId) {
                                        Log.d("test", "download onRetry...");
                                    }

                                    @Override
                                    public void onProgress(int downloadId, long bytesWritten,
                                                           long totalBytes) {
                                        Log.d("test", "download onProgress...");
                                    }

                                    @Override
                                    public void onSuccess(int downloadId, String filePath) {
                                        Log.d("test", "download success...");
                                        // loadData starts the reader and finishes this activity
                                        // before the dialog is dismissed.
                                        loadData();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(int downloadId, int statusCode, String errMsg) {
                                        Log.d("test", "download onFailure...");
                                        // On failure only the dialog closes, and the activity
                                        // stays on its empty page.
                                        dialog.dismiss();
                                    }
                                });
                        manager.add(request);
                    }
                }
            }
        }
    }
    /**
     * Steps one page forward; loadPage shows an index past the end as the first page, but
     * positionSelected itself keeps the out-of-range value.
     */
    private void goRight() {
        positionSelected = positionSelected +1;
        loadPage(positionSelected);
    }

    /**
     * Steps one page back; from the first page positionSelected becomes -1, which loadPage shows
     * as page 0.
     */
    private void goLeft() {
        positionSelected = positionSelected -1;
        loadPage(positionSelected);
    }
    private void loadData(){
        // destPath is a plain file path, so the Uri has a path but no scheme.
        Uri uri = Uri.parse(destPath);
        Intent intent = new Intent(this, FullReaderActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .setData(uri)
                .putExtra("from_rar_archive", false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing here means Back from the reader does not return to this activity.
        finish();
    }
    private void loadPage(int position) {
        // Only the local copy is reset, so any index below 0 or at least list.size() shows the
        // first page.
        if (position >= list.size()||position < 0){
            position = 0;
        }
        try {
            // The label is one-based, e.g. index 0 of 12 resources reads 1/12.
            toolbar_page.setText((position+1) + "/" + list.size());
            final String content = new String(list.get(position).getData());
            // The base URL points at the extracted content folder, so relative image, style and
            // link paths in the page resolve to files on disk, and clicked links reach
            // shouldOverrideUrlLoading as absolute file URLs.
            wv.loadDataWithBaseURL("file://" + baseUrl+folderMid + "/", content, "text/html", "UTF-8", null);
            android.util.Log.d("test", "load == " + baseUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void createListData(){
        try {
            // Parses the EPUB file itself, not the extracted folder.
            InputStream epubInputStream = new FileInputStream(destPath);
            EpubReader epubReader = new EpubReader();
            Book book = epubReader.readEpub(epubInputStream);
            list = book.getContents();
        } catch (IOException e) {
            // On failure list keeps its previous contents.
            android.util.Log.e("epublib", e.getMessage());
        }
    }
    public void doUnzip(String inputZip, String destinationDirectory) throws IOException {
        File folder = new File(destinationDirectory);
        // Extraction is skipped when the destination already exists and is non-empty, so a repeat
        // call reuses earlier output.
        if(!folder.exists() || folder.listFiles().length <= 0) {
            int BUFFER = 2048;
            List zipFiles = new ArrayList();
            File sourceZipFile = new File(inputZip);
            File unzipDestinationDirectory = new File(destinationDirectory);
            if (!unzipDestinationDirectory.exists()) {
                unzipDestinationDirectory.mkdirs();
            }
            // The trailing separator keeps the prefix check below from matching a sibling folder,
            // such as out2 when the root is out.
            String destinationRoot = unzipDestinationDirectory.getCanonicalPath() + File.separator;
            // Open Zip file for reading
            ZipFile zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);
            // Create an enumeration of the entries in the zip file
            Enumeration zipFileEntries = zipFile.entries();
            // Process each entry
            while (zipFileEntries.hasMoreElements()) {
                // grab a zip file entry
                ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                String currentEntry = entry.getName();
                File destFile = new File(unzipDestinationDirectory, currentEntry);
                // entries must resolve inside the destination directory
                if (!destFile.getCanonicalPath().startsWith(destinationRoot)) {
                    continue;
                }
                // grab file's parent directory structure
                File destinationParent = destFile.getParentFile();
                // if the entry is a zip file, add it to the list of files to be unzipped
                if (currentEntry.endsWith(".zip")) {
                    zipFiles.add(destFile.getAbsolutePath());
                }
                // create the parent directory structure if needed
                destinationParent.mkdirs();
                try {
                    if (!entry.isDirectory()) {
                        BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                        int currentByte;
                        // establish buffer for writing file
                        byte data[] = new byte[BUFFER];

                        // write the current file to disk
                        if (!destFile.exists()) {
                            destFile.createNewFile();
                        }
                        // Any HTML page sets folderMid to its parent folder name, e.g.
                        // OEBPS/Text/ch1.xhtml sets Text; the last such entry wins.
                        if(destFile.getAbsolutePath().contains(".xhtml") || destFile.getAbsolutePath().contains(".html")){
                            String parent = destFile.getParent();
                            String name= parent.substring(parent.lastIndexOf("/") + 1);
                            folderMid = name;
                        }
                        FileOutputStream fos = new FileOutputStream(destFile);
                        BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

                        // read and write until last byte is encountered
                        while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, currentByte);
                        }
                        dest.flush();
                        dest.close();
                        is.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            zipFile.close();
            Iterator iter = zipFiles.iterator();
            String zipName;
            while (iter.hasNext()) {
                zipName = (String) iter.next();
                // Each nested archive is extracted into a subfolder named from its path without
                // .zip, under the same skip-if-non-empty rule.
                doUnzip(zipName, destinationDirectory + File.separatorChar +
                        zipName.substring(0, zipName.lastIndexOf(".zip")));
            }
        }
    }

}
