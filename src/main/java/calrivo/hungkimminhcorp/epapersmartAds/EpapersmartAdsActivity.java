/*
 * Shows a full-screen ad image with a close button. It reads the ad and navigation data from
 * intent extras. A tap on the image opens the ad's link when an ad is present; closing, the Back
 * key and an image tap without an ad all go through gotoKQ. gotoKQ either just finishes or first
 * returns to MainActivity with the data it received.
 */
package calrivo.hungkimminhcorp.epapersmartAds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

public class EpapersmartAdsActivity extends AppCompatActivity {

    public static final String IS_ONLY_CLOSE="IS_ONLY_CLOSE";
    @Bind(R.id.imageView1) ImageView img;
    @Bind(R.id.imageView2) ImageView close;
    private Activity context=this;
    private LocalAdModel ads;
    /**
     * Defaults to true, and getBooleanExtra also yields true when the extra is absent, so plain
     * finishing is the default way out.
     */
    private boolean isOnlyClose=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epapersmart_ads);
        ButterKnife.bind(this);

        // This drawable stays on screen when there is no ad or no image URL; otherwise Glide
        // replaces it once the load completes.
        img.setImageResource(R.drawable.bg1);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoKQ();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ads!=null)MyUtils.openWebLink(context,ads.getLinkUrl());
                else gotoKQ();
            }
        });

        isOnlyClose=getIntent().getBooleanExtra(IS_ONLY_CLOSE,true);
        appModel=(AppModel)getIntent().getSerializableExtra(MainActivity.APP_MODEL);
        arrBook=(ArrayList<BookModel>)getIntent().getSerializableExtra(MainActivity.ARR_BOOK);
        ads=(LocalAdModel)getIntent().getSerializableExtra("LOCAL_MODEL");

        // The image is sized to the screen's width and height, and DiskCacheStrategy.ALL caches
        // both the source and the resized result.
        if(ads!=null&& TextUtils.isEmpty(ads.getImageUrl())==false)Glide.with(context).
                load(ads.getImageUrl()).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                override(MyUtils.getScreenWidth(context),MyUtils.getScreenHeight(context)).into(img);


        close.setVisibility(View.VISIBLE);

    }

    /**
     * When isOnlyClose is false, the saved appModel and arrBook go back to MainActivity. CLEAR_TOP
     * with SINGLE_TOP clears the activities above an existing MainActivity in the task and hands
     * the intent to that instance instead of creating a new one.
     */
    private void gotoKQ(){
        if(isOnlyClose==false){
            Intent in=new Intent(EpapersmartAdsActivity.this, MainActivity.class);
            in.putExtra(MainActivity.APP_MODEL,appModel);
            in.putExtra(MainActivity.ARR_BOOK,arrBook);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(in);
            finish();
        }else{
            finish();
        }

    }

    /**
     * Kept only so gotoKQ can pass them on; each is null when its extra was not supplied.
     */
    AppModel appModel;
    ArrayList<BookModel> arrBook;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same path as the close button, and the event is still passed on to the
        // superclass.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            gotoKQ();
        }
        return super.onKeyDown(keyCode, event);
    }
}
