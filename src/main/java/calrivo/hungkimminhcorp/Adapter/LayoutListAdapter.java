/*
 * Shows a list of books as cards, each with a cover image, a title and a download or delete
 * button. The cover is sized from a width stored in preferences. Which button shows depends on
 * three things: whether the book's pages are already in the local database, whether the device is
 * online, and whether preferences flag a download as running. Tapping the cover or the card saves
 * the tapped position and opens the media player with that book, unless the book isn't stored and
 * there was no connection. The download button, the delete button and the offline download area
 * all call clickDownload. It asks for confirmation, then either marks the row as downloading or
 * removes the book's stored files and rows and broadcasts a refresh.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.database.Database;

public class LayoutListAdapter extends RecyclerView.Adapter<LayoutListAdapter.DataObjectHolder> {
    private Context context;
    ArrayList<BookModel> mDataset;
    /**
     * Position, as a string, of the row whose download was last confirmed, or empty when there is
     * none. While a download is flagged, onBindViewHolder compares it with each bound position to
     * keep that row's progress wheel showing. Any bind that sees no download flagged clears it.
     */
    String viTriClickDown = "";
    Database db;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * One size for all covers, built once in the constructor. Every view holder applies this same
     * params object to its image.
     */
    RelativeLayout.LayoutParams params;
    private int width = 0;
    private int height = 0;

    /**
     * Holds one card's views. The download area starts hidden here and is shown only by the
     * offline branch of onBindViewHolder, for books that are already stored.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageItem;
        TextView txtTitleList;
        CardView cardViewItem;
        Button btnDownload, btnDelete;
        RelativeLayout relaDownloadItem;
        ProgressWheel proWhe;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // These assign the adapter's sp and db fields, not holder fields, so each new holder
            // fetches the same preferences file and database instance again.
            sp = itemView.getContext().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
            db = Database.getInstance(itemView.getContext());
            imageItem = (ImageView) itemView.findViewById(R.id.imageItemList);
            txtTitleList = (TextView) itemView.findViewById(R.id.txtTitleList);
            cardViewItem = (CardView) itemView.findViewById(R.id.card_view);
            btnDownload = (Button) itemView.findViewById(R.id.btnDownload);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            relaDownloadItem = (RelativeLayout) itemView.findViewById(R.id.rela1);
            relaDownloadItem.setVisibility(View.GONE);
            proWhe = (ProgressWheel) itemView.findViewById(R.id.progressBarDownloadItem);
            // Depends on params already being built by the constructor, which always runs before
            // any holder is created.
            imageItem.setLayoutParams(params);
        }

        @Override
        public void onClick(final View v) {
        }
    }

    public LayoutListAdapter(ArrayList<BookModel> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        db = Database.getInstance(context);
        // Cover URLs are copied into files in list order, so files.get(position) lines up with
        // mDataset.get(position). files is filled only here, so it mirrors the list as it was at
        // construction.
        for (BookModel b : myDataset) {
            files.add(b.getCoverSmall());
        }
        // Worked example: a stored width of 1080 gives a width of 180 and a height of 252 (180 ×
        // 1.4). With no stored width, both are 0.
        width = sp.getInt(Cache.WIDTH_HINH, 0) / 6;
        height = (int) ((sp.getInt(Cache.WIDTH_HINH, 0) / 6) * 1.4);
        params = new RelativeLayout.LayoutParams(width, height);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_list, parent, false);
        return new DataObjectHolder(view);
    }

    /**
     * Although it is declared after the constructor, this initializer runs before the constructor
     * body, as every field initializer does, so the loop there can add to it.
     */
    private ArrayList<String> files = new ArrayList<>();

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.txtTitleList.setText(mDataset.get(position).getBookTitle());
        // Glide loads the cover URL for this position, scaled to the computed width and height,
        // and cross-fades it in.
        Glide.with(holder.imageItem.getContext())
                .load((files.get(position)))
                .override(width, height)
                .crossFade()
                .into(holder.imageItem);

/**
 * Kiểm tra bài đã tồn tại hay chưa
 */
        final boolean isExists = db.IsExistsPageBookImage(String.valueOf(mDataset.get(position).getBookId()));
        // Both flags are read once per bind and captured by the click listeners below. A later tap
        // therefore acts on the state as of the last bind, not the state at tap time.
        final boolean isHaveInternet = Utilities.checkInternetConnection(context);
        if (isHaveInternet) {
            // The category check reads the first item in the list, not the bound one. If the first
            // book has category id 40, both buttons are hidden on every row.
            if (mDataset.get(0).getCategoryBookID() == 40) {
                holder.btnDownload.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
            } else {
                // With no download flagged, the buttons follow only whether the book is stored,
                // and the remembered row is cleared. With a download flagged, a stored book shows
                // delete, the row matching viTriClickDown shows only the progress wheel, and every
                // other row shows download.
                if (!sp.getBoolean(Cache.DOWNLOADING, false)) {
                    if (isExists) {
                        holder.btnDownload.setVisibility(View.GONE);
                        holder.btnDelete.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnDownload.setVisibility(View.VISIBLE);
                        holder.btnDelete.setVisibility(View.GONE);
                    }
                    viTriClickDown = "";
                    holder.proWhe.setVisibility(View.GONE);
                } else {
                    if (isExists) {
                        holder.btnDownload.setVisibility(View.GONE);
                        holder.btnDelete.setVisibility(View.VISIBLE);
                    } else if (viTriClickDown.equals(String.valueOf(position))) {
                        holder.btnDownload.setVisibility(View.GONE);
                        holder.btnDelete.setVisibility(View.GONE);
                        holder.proWhe.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnDownload.setVisibility(View.VISIBLE);
                        holder.btnDelete.setVisibility(View.GONE);
                        holder.proWhe.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Offline, an unstored book shows neither button, while a stored book shows delete and
            // the download area.
            if (mDataset.get(0).getCategoryBookID() == 40) {
                holder.btnDownload.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
            } else {
                if (isExists) {
                    holder.btnDelete.setVisibility(View.VISIBLE);
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.relaDownloadItem.setVisibility(View.VISIBLE);
                } else {
                    holder.btnDelete.setVisibility(View.GONE);
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.relaDownloadItem.setVisibility(View.GONE);
                }
            }
        }
        // The cover and the card both store CLICK_PLAY as false and the tapped position under
        // VITRI_BAI, each with a synchronous commit. They then open the player if the book is
        // stored or the device was online at bind time. Otherwise an alert reports that there is
        // no connection.
        holder.imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = sp.edit();
                editor.putBoolean(Cache.CLICK_PLAY, false);
                editor.commit();
                editor = sp.edit();
                editor.putInt(Cache.VITRI_BAI, position);
                editor.commit();
                if (isExists == true) {
                    // The player receives the position and the BookModel itself as extras. For
                    // putExtra to accept it, BookModel must be Serializable or Parcelable.
                    Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                    intent.putExtra("position", position);
                    intent.putExtra("bookModel", mDataset.get(position));
                    v.getContext().startActivity(intent);
                } else {
                    if (isHaveInternet == true) {
                        Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                        intent.putExtra("position", position);
                        intent.putExtra("bookModel", mDataset.get(position));
                        v.getContext().startActivity(intent);
                    } else {
                        Utilities.showAlertDialog(holder.imageItem.getContext(), context.getText(R.string.notify).toString(), context.getText(R.string.internet_not_connected).toString());
                    }
                }

            }
        });
        // Behaves exactly like the cover listener, so a tap anywhere on the card has the same
        // effect.
        holder.cardViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = sp.edit();
                editor.putBoolean(Cache.CLICK_PLAY, false);
                editor.commit();
                editor = sp.edit();
                editor.putInt(Cache.VITRI_BAI, position);
                editor.commit();
                if (isExists == true) {
                    Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                    intent.putExtra("position", position);
                    intent.putExtra("bookModel", mDataset.get(position));
                    v.getContext().startActivity(intent);
                } else {
                    if (isHaveInternet == true) {
                        Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                        intent.putExtra("position", position);
                        intent.putExtra("bookModel", mDataset.get(position));
                        v.getContext().startActivity(intent);
                    } else {
                        Utilities.showAlertDialog(holder.imageItem.getContext(), context.getText(R.string.notify).toString(), context.getText(R.string.internet_not_connected).toString());
                    }
                }
            }
        });
        // All three controls share clickDownload. It chooses download or delete only by whether
        // btnDownload is currently visible, so a tap on the download area follows the delete path.
        holder.relaDownloadItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDownload(holder, position, v);
            }
        });
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDownload(holder, position, v);
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDownload(holder, position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * In the download branch, confirming only hides the button, shows the progress wheel and
     * records the position. No transfer starts in this method. Declining either dialog changes
     * nothing.
     */
    public void clickDownload(final DataObjectHolder holder, final int position, final View v) {
        if (holder.btnDownload.getVisibility() == View.VISIBLE) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
            alertDialogBuilder.setMessage("Bạn có muốn download bài " + mDataset.get(position).getBookTitle().toString());
            alertDialogBuilder.setPositiveButton("Có",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            holder.btnDownload.setVisibility(View.GONE);
                            // Stored as a string so it can be compared with
                            // String.valueOf(position) in onBindViewHolder.
                            viTriClickDown = String.valueOf(position);
                            holder.proWhe.setVisibility(View.VISIBLE);
                        }
                    });

            alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
            alertDialogBuilder.setMessage("Bạn có muốn xóa bài " + mDataset.get(position).getBookTitle().toString());
            alertDialogBuilder.setPositiveButton("Có",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both file paths are read from the database by book id before that
                            // book's rows are deleted further down.
                            String pathFileHinh = db.getLocalPageFullSize(String.valueOf(mDataset.get(position).getBookId()));
                            String pathFileMP3 = db.getLocalMediaUrlPage(String.valueOf(mDataset.get(position).getBookId()));
                            File fileHinh = new File(pathFileHinh);
                            File fileMP3 = new File(pathFileMP3);
                            Log.e("fileHinh", ""+fileHinh);
                            Log.e("fileMP3", ""+fileMP3);
                            // Each stored file is removed (a book without audio has no MP3 file),
                            // and the database rows are deleted either way.
                            if(fileHinh.exists() || fileMP3.exists()){
                                fileHinh.delete();
                                fileMP3.delete();
                            }
                            db.deletePageBookID(String.valueOf(mDataset.get(position).getBookId()));
                            Intent intent = new Intent();
                            // Sends a broadcast for any receiver registered for this action. The
                            // adapter itself does not change its list or rebind any rows here.
                            intent.setAction("ACTION_REFREST_UI");
                            v.getContext().sendBroadcast(intent);
                        }
                    });

            alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
}
