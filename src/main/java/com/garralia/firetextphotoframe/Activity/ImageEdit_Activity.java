/*
 * Edits a photo inside a chosen frame: the shared Glob.bmp is shown in a SandboxView inside
 * rl_rotate, beneath the frame drawable, and the user can filter it, change its opacity, replace
 * it from the gallery with a crop step, or add text stickers built in a dialog. Toolbar taps reach
 * onclickhandler and effect, which use integer panel flags so that only one bottom panel shows at
 * a time. Filters run in the LoadImage AsyncTask, and each run swaps in a new SandboxView. Saving
 * captures rlsave, trims its transparent margins, writes a JPEG and opens the share screen. Back
 * and save first show a loaded interstitial, and the field id tells onAdClosed which of the two to
 * finish.
 */
package com.garralia.firetextphotoframe.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garralia.firetextphotoframe.Adapters.CustomStckerTextView;
import com.garralia.firetextphotoframe.Adapters.EffectAdapter;
import com.garralia.firetextphotoframe.Adapters.FontStyleAdapter;
import com.garralia.firetextphotoframe.R;
import com.garralia.firetextphotoframe.utils.Apply_Filter;
import com.garralia.firetextphotoframe.utils.Glob;
import com.garralia.firetextphotoframe.utils.HorizontalListView;
import com.garralia.firetextphotoframe.utils.SandboxView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageEdit_Activity extends AppCompatActivity {
    /**
     * The sticker in edit mode. Set when a sticker is added or tapped, and switched out of edit
     * mode before every toolbar action and before the save capture.
     */
    private CustomStckerTextView currentTextView;
    /**
     * Text colour for the next sticker. It starts white and is replaced by a tap in the colour
     * grid.
     */
    private int pickedColor = Color.WHITE;
    private ImageView imageview_keyboard, imageview_fontstyle, imageview_color, imageview_gravity, imageview_done;
    private Dialog dialog;
    private LinearLayout ll_fontlist, ll_colorlist;
    private EditText edittext;
    /**
     * Side length in pixels of each square colour swatch built in the colour grid's getView.
     */
    private static int columnWidth = 80;
    private ArrayList<View> views;
    private GridView grid_fontlist, grid_colorlist;
    /**
     * Stickers in the order they were added. onDeleteClick removes an entry and onTop moves an
     * entry to the end.
     */
    private ArrayList<View> stickers = new ArrayList<>();
    private Typeface typeface;
    /**
     * View id of the action waiting behind the interstitial, either R.id.back or R.id.saveImage.
     * onAdClosed switches on it to run that action once the ad is dismissed.
     */
    private int id;
    private InterstitialAd interstitial;
    /**
     * Asset file names for the font grid. A tap at grid position i loads fonts[i], and
     * FontStyleAdapter receives this same array, so positions line up.
     */
    String[] fonts = {"font1.ttf", "font2.ttf", "font3.ttf",
            "font4.TTF", "font5.ttf", "font6.TTF",
            "font9.ttf", "font11.ttf", "font12.ttf",
            "font14.TTF", "font16.TTF", "font17.ttf",
            "font20.ttf"};

    ImageView Img_mainfram;
    RelativeLayout rl_rotate,rlsave;
    /**
     * The SandboxView currently inside rl_rotate. It is replaced rather than updated whenever the
     * photo or the filter changes.
     */
    SandboxView view;
    SeekBar seek_opacity;
    /**
     * Last opacity from the seek bar, from 0 to 1.
     */
    float alpha;
    /**
     * Hold the bitmap and canvas from the most recent loadBitmapFromView call.
     */
    public static Bitmap viewBitmap;
    public static Canvas canvas;
    public static String url_shareImage;

    ImageView img_Effect, imgGallery;
    Animation anim_in, anim_out;
    HorizontalListView scrolEffect, scrolFrame;
    LinearLayout llbright, llopacity;

    ImageView back;
    /**
     * Text alignment cycle for the text dialog: 0 goes to right, 1 goes to left, 2 goes back to
     * center. It is an activity field, so its position carries over from one dialog to the next.
     */
    private int alignmentState = 0;
    /**
     * Panel toggles, where 1 means shown. Opening one panel resets the others to 0, so the next
     * tap on any panel button opens that panel instead of closing it.
     */
    int effectPanelState, brightnessPanelState, framePanelState, opacityPanelState;

    /**
     * Effect key set by the effect list and read by LoadImage.doInBackground to pick a filter.
     */
    String str_effect;

    /**
     * Last filter result. As a field it keeps its value, so a run with no matching key, or one
     * that throws, returns the previous result.
     */
    Bitmap bp ;
    Bitmap bitmap;

    InputMethodManager inputmethodmanager;

    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * The picked gallery image is copied here, its path is handed to CropImage, and after the crop
     * the bitmap is decoded from this same path.
     */
    File fileTemp;

    /**
     * Untrimmed capture of rlsave from the most recent save.
     */
    public static Bitmap finalEditedImage = null;
    /**
     * Bitmap of the most recent text sticker, cropped to its visible pixels.
     */
    public static Bitmap textBitmap=null;
    ProgressDialog progressDialog;

    /**
     * Request code for the crop screen. The gallery pick uses 1, and onActivityResult branches on
     * these two values.
     */
    private static final int CROP_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);

        // The ad starts loading at creation, so it has time to be ready before the user saves or
        // goes back.
        loadAd();
        rl_rotate = (RelativeLayout) findViewById(R.id.Imagerotate);
        rlsave=(RelativeLayout)findViewById(R.id.rel_save);

        Img_mainfram = (ImageView) findViewById(R.id.mainfram);
        img_Effect = (ImageView) findViewById(R.id.imageeffect);
        imgGallery = (ImageView) findViewById(R.id.imgBtngallery);

        anim_in = AnimationUtils.loadAnimation(this, R.anim.in);
        anim_out = AnimationUtils.loadAnimation(this, R.anim.out);

        scrolEffect = (HorizontalListView) findViewById(R.id.scrollView_effect);
        scrolFrame = (HorizontalListView) findViewById(R.id.scroll_Frame);
        llbright = (LinearLayout) findViewById(R.id.llskbar);
        llopacity = (LinearLayout) findViewById(R.id.linearly1);
        seek_opacity = (SeekBar) findViewById(R.id.seekBar1);

        // Reset on each creation of the screen and set to 1 once any effect is picked.
        Glob.count_effect = 0;

        // The frame drawable is chosen by indexing Glob.frame with Glob.framepos.
        Img_mainfram.setImageResource(Glob.frame[Glob.framepos]);

        // The photo view is built on the shared Glob.bmp, and filters always start again from that
        // bitmap.
        view = new SandboxView(this, Glob.bmp);

        rl_rotate.addView(view);

        imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Click", Toast.LENGTH_SHORT);
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                // Request code 1 routes the result to the branch of onActivityResult that copies
                // the image into fileTemp and starts the crop.
                startActivityForResult(photoPickerIntent, 1);
            }
        });

        scrolEffect.setAdapter(new EffectAdapter(this));

        scrolEffect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 10 each set one key that LoadImage matches, and other positions
                // do nothing. Every run filters Glob.bmp itself, not the last filtered bitmap, so
                // picking a second effect replaces the first rather than stacking on it.
                Glob.count_effect = 1;
                if (position == 0) {
                    str_effect = "none";
                    new LoadImage().execute(Glob.bmp);
                } else if (position == 1) {
                    str_effect = "britness";
                    new LoadImage().execute(Glob.bmp);
                } else if (position == 2) {
                    str_effect = "contras";
                    new LoadImage().execute(Glob.bmp);
                } else if (position == 3) {
                    str_effect = "invert";
                    new LoadImage().execute(Glob.bmp);
                } else if (position == 4) {
                    str_effect = "cyan";
                    new LoadImage().execute(Glob.bmp);
                } else if (position == 5) {
                    str_effect = "yellow";
                    new LoadImage().execute(Glob.bmp);
                } else if (position == 6) {
                    str_effect = "boost";
                    new LoadImage().execute(Glob.bmp);
                } else if (position == 7) {
                    str_effect = "colorfilter";
                    new LoadImage().execute(Glob.bmp);
                } else if (position == 8) {
                    str_effect = "flea";
                    new LoadImage().execute(Glob.bmp);
                } else if (position == 9) {
                    str_effect = "depth32";
                    new LoadImage().execute(Glob.bmp);
                } else if (position == 10) {
                    str_effect = "tint";
                    new LoadImage().execute(Glob.bmp);
                }
            }
        });

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The pending action is recorded first, so that if the ad shows, onAdClosed can
                // finish the navigation afterwards.
                id = R.id.back;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    // With no loaded ad, this goes straight back to Frame_Activity and finishes
                    // this screen.
                    startActivity(new Intent(ImageEdit_Activity.this, Frame_Activity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
            }
        });

        // The temp photo goes on external storage when it is mounted, otherwise into the app's
        // internal files directory.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState())) {
            fileTemp = new File(Environment
                    .getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            fileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        // Both setProgress calls run before the listener is attached, so neither one changes the
        // view's alpha.
        seek_opacity.setProgress(seek_opacity.getMax());
        seek_opacity.setProgress(50);
        seek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The float cast avoids integer division. For example, progress 50 of max 100
                // gives alpha 0.5, while int division would give 0.
                alpha = (float) progress / seekBar.getMax();
                view.setAlpha(alpha);
            }
        });

    }

    /**
     * Toolbar handler chosen by view id. Any sticker in edit mode is switched out of it before the
     * action runs.
     */
    public void onclickhandler(View v) {
        if (currentTextView != null) {
            currentTextView.setInEdit(false);
        }
        switch (v.getId()) {
            case R.id.imgOpacity:
                if (currentTextView != null) {
                    currentTextView.setInEdit(false);
                }
                // Shows the opacity panel and hides the effect list, frame list and brightness
                // panel, or hides everything if the opacity panel is already open.
                if (opacityPanelState == 0) {
                    llopacity.startAnimation(anim_out);
                    llopacity.setVisibility(View.VISIBLE);
                    scrolFrame.setVisibility(View.GONE);
                    llbright.setVisibility(View.GONE);
                    scrolEffect.setVisibility(View.GONE);
                    opacityPanelState = 1;
                    brightnessPanelState = 0;
                    framePanelState = 0;
                    effectPanelState = 0;
                } else {
                    opacityPanelState = 0;
                    llopacity.startAnimation(anim_in);
                    llopacity.setVisibility(View.GONE);
                    scrolFrame.setVisibility(View.GONE);
                    llopacity.setVisibility(View.GONE);
                    llbright.setVisibility(View.GONE);
                    scrolEffect.setVisibility(View.GONE);
                }
                break;


            case R.id.imgBtneffect:
                effect();
                break;
            case R.id.addText:
                if (currentTextView != null) {
                    currentTextView.setInEdit(false);
                }
                selecttext();
                break;


            case R.id.imgBtnframe:
                if (currentTextView != null) {
                    currentTextView.setInEdit(false);
                }
                // Opens the frame picker without finishing this screen.
                Intent it = new Intent(getApplicationContext(), Frame_Activity.class);
                startActivity(it);
                break;
            case R.id.saveImage:
                id = R.id.saveImage;
                // With a loaded ad, the save is deferred to onAdClosed, which repeats the steps
                // below.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    if (currentTextView != null) {
                        currentTextView.setInEdit(false);
                    }
                    progressDialog = ProgressDialog.show (ImageEdit_Activity.this,"","Loading...");

                    // The capture and write run on a separate thread behind a progress dialog. If
                    // either one throws, the message is logged, the share screen is not opened and
                    // this screen stays.
                    new Thread() {
                        public void run()
                        {
                            try{
                                saveImage(getMainFrameBitmap());
                                Intent i1 = new Intent(getApplicationContext(), ActivityShare.class);
                                startActivity(i1);
                                finish();
                            }catch(Exception e){
                                Log.e("tag", e.getMessage());
                            }
                            progressDialog.dismiss();
                        }
                    }.start();
                }
                break;
        }
    }


    /**
     * Toggles the effect list with the same flag pattern as the opacity panel: opening it hides
     * the other panels and resets their flags.
     */
    public void effect() {
        if (currentTextView != null) {
            currentTextView.setInEdit(false);
        }

        if (effectPanelState == 0) {
            scrolEffect.startAnimation(anim_out);
            scrolEffect.setVisibility(View.VISIBLE);
            llbright.setVisibility(View.GONE);
            llopacity.setVisibility(View.GONE);
            scrolFrame.setVisibility(View.GONE);
            effectPanelState = 1;
            brightnessPanelState = 0;
            framePanelState = 0;
            opacityPanelState = 0;
        } else {
            effectPanelState = 0;
            scrolEffect.startAnimation(anim_in);
            scrolEffect.setVisibility(View.GONE);
            llbright.setVisibility(View.GONE);
            llopacity.setVisibility(View.GONE);
            scrolFrame.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the bitmap as a full-quality JPEG into a folder named after the app on external
     * storage, with a timestamp in the name so each save gets a new file. A failed write is
     * thrown on, so the caller does not open the share screen.
     */
    private void saveImage(Bitmap sourceBitmap) throws IOException {
        File filepath = Environment.getExternalStorageDirectory();

        File dir = new File(filepath.getAbsolutePath()
                + "/" + getString(R.string.app_name));
        // Creates the app folder when it is absent. For an existing folder nothing changes.
        dir.mkdirs();

        String FileName = getResources().getString(R.string.app_name)
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";

        File file = new File(dir, FileName);
        file.renameTo(file);
        String _uri = "file://" + filepath.getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + FileName;

        url_shareImage = filepath.getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + FileName;

        Log.d("cache uri=", _uri);

        try {
            OutputStream output = new FileOutputStream(file);
            // compress reports failure through its return value rather than an exception. The
            // stream is flushed and closed before that value is checked.
            boolean written = sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();
            if (!written) {
                throw new IOException("JPEG write failed: " + file);
            }

            // The media scanner broadcast lets the gallery index the new file.
            ImageEdit_Activity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so that the save thread's catch skips opening the share screen.
            throw e;
        }
    }


    /**
     * Captures rlsave, which holds the frame, the photo view and the stickers, through its drawing
     * cache, then crops away fully transparent borders. The untrimmed capture is also kept in
     * finalEditedImage.
     */
    private Bitmap getMainFrameBitmap()
    {
        rlsave.setDrawingCacheEnabled(true);
        // The cache is copied because turning the drawing cache off below frees it.
        Bitmap bitmap = Bitmap.createBitmap(rlsave.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        rlsave.setDrawingCacheEnabled(false);
        finalEditedImage = bitmap;

        int imgHeight = bitmap.getHeight();
        int imgWidth  = bitmap.getWidth();

        // Indices of the last column and row, used to measure the right and bottom margins.
        int largeX=imgWidth - 1, largeY=imgHeight - 1;
        // left and top hold the smallest coordinate of a non-transparent pixel; right and bottom
        // hold the smallest distance from that pixel to the last column and row.
        int left=imgWidth, right=imgWidth, top=imgHeight, bottom=imgHeight;

        // Find the margins of fully transparent pixels around the content
        for(int x=0; x<imgWidth; x++) {
            for(int y=0; y<imgHeight; y++) {
                if(bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    if(x < left) {
                        left = x;
                    }
                    if(largeX - x < right) {
                        right = largeX - x;
                    }
                    if(y < top) {
                        top = y;
                    }
                    if(largeY - y < bottom) {
                        bottom = largeY - y;
                    }
                }
            }
        }

        Log.d("Trimed bitmap", "left:" + left + " right:" + right +
                " top:" + top + " bottom:" + bottom);

        // For example, at width 100 with visible pixels only in columns 10 to 89, left is 10 and
        // right is 99 - 89 = 10, so the crop width is 100 - 10 - 10 = 80. A fully transparent
        // capture leaves left and right at the width, so the width argument is negative and
        // createBitmap throws IllegalArgumentException, which reaches the save thread's catch.
        return Bitmap.createBitmap(bitmap, left, top, imgWidth - left - right, imgHeight - top - bottom);
    }



    /**
     * Opens a full-screen dialog for entering text. The keyboard, font grid and colour grid share
     * the lower area, with at most one grid visible. Done renders the text to a bitmap and adds it
     * to rlsave as a new sticker.
     */
    protected void selecttext() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_textt);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        inputmethodmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard open as the dialog appears.
        inputmethodmanager.toggleSoftInput (InputMethodManager.SHOW_FORCED, 0);
        final TextView textView = new TextView(this);

        edittext = (EditText) dialog.findViewById(R.id.edittext);
        edittext.requestFocus();
        ll_fontlist = (LinearLayout) dialog.findViewById(R.id.llfontlist);
        // Both grids start hidden. The keyboard, font and colour icons switch between them.
        ll_fontlist.setVisibility(View.GONE);
        grid_fontlist = (GridView) dialog.findViewById(R.id.grid_fontlist);
        grid_fontlist.setAdapter(new FontStyleAdapter(ImageEdit_Activity.this, fonts));

        grid_fontlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The font is loaded from assets by the tapped grid index.
                typeface = Typeface.createFromAsset(getAssets(), fonts[i]);
                edittext.setTypeface(typeface);
                textView.setTypeface(typeface);
            }
        });

        ll_colorlist = (LinearLayout) dialog.findViewById(R.id.ll_colorlist);
        ll_colorlist.setVisibility(View.GONE);
        grid_colorlist = (GridView) dialog.findViewById(R.id.grid_colorlist);

        // Palette from HSVColors. Each cell is a simple_list_item_1 TextView whose text is cleared
        // and whose background is set to the colour.
        final ArrayList arrayList = HSVColors();
        grid_colorlist.setAdapter(new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, arrayList) {
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setBackgroundColor((Integer) arrayList.get(position));
                view.setText("");
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
                // The cell ends up a square of columnWidth by columnWidth, replacing the
                // MATCH_PARENT size set just above.
                layoutParams.width = columnWidth;
                layoutParams.height = columnWidth;
                view.setLayoutParams(layoutParams);
                view.requestLayout();

                return view;
            }
        });

        grid_colorlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Set Selected Color
                pickedColor = (Integer) adapterView.getItemAtPosition(i);
                edittext.setTextColor(pickedColor);
                textView.setTextColor(pickedColor);
            }
        });

        imageview_keyboard = (ImageView) dialog.findViewById(R.id.imgview_keyboard);

        imageview_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputmethodmanager = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
                // Bringing the keyboard back hides both grids.
                inputmethodmanager.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
                ll_fontlist.setVisibility(View.GONE);
                ll_colorlist.setVisibility(View.GONE);
            }
        });



        imageview_fontstyle = (ImageView) dialog.findViewById(R.id.imgview_fontstyle);
        imageview_fontstyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_fontlist.setVisibility(View.VISIBLE);
                ll_colorlist.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);            }
        });



        imageview_color = (ImageView) dialog.findViewById(R.id.imgview_color);
        imageview_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                ll_colorlist.setVisibility(View.VISIBLE);
                ll_fontlist.setVisibility(View.GONE);
            }
        });



        imageview_gravity = (ImageView) dialog.findViewById(R.id.imgview_gravity);
        imageview_gravity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the alignment that the current tap applies to the edit field.
                if (alignmentState == 0) {
                    alignmentState = 1;
                    imageview_gravity.setImageDrawable(getResources().getDrawable(R.drawable.alignright));
                    edittext.setGravity(Gravity.RIGHT);
                    textView.setGravity(Gravity.RIGHT);
                } else if (alignmentState == 1) {
                    imageview_gravity.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));
                    edittext.setGravity(Gravity.LEFT);
                    textView.setGravity(Gravity.LEFT);
                    alignmentState = 2;
                } else if (alignmentState == 2) {
                    alignmentState = 0;
                    imageview_gravity.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                    edittext.setGravity(Gravity.CENTER);
                    textView.setGravity(Gravity.CENTER);
                }
            }
        });
        imageview_done = (ImageView) dialog.findViewById(R.id.imgview_done);
        // The dialog's text view is used to render the sticker: text, typeface and colour are
        // applied to it, and then its drawing cache is captured.
        final TextView txtEnteredText = (TextView) dialog.findViewById(R.id.txtEnteredText);
        txtEnteredText.setDrawingCacheEnabled(true);
        imageview_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String st = edittext.getText().toString();
                // Empty text only shows a toast, and the dialog stays open.
                if (st.isEmpty()) {
                    Toast.makeText(ImageEdit_Activity.this, "text empty", Toast.LENGTH_SHORT).show();
                } else {
                    txtEnteredText.setText(st);
                    txtEnteredText.setTypeface(typeface);
                    txtEnteredText.setTextColor(pickedColor);
                    txtEnteredText.setGravity(Gravity.CENTER);
                    ImageView textImg = new ImageView(ImageEdit_Activity.this);
                    txtEnteredText.buildDrawingCache();
                    // The cached drawing goes through an ImageView so that loadBitmapFromView can
                    // draw it into a new ARGB bitmap. CropBitmapTransparency then trims that
                    // bitmap to the box of pixels with any alpha.
                    textImg.setImageBitmap(txtEnteredText.getDrawingCache());
                    textBitmap = loadBitmapFromView(textImg);
                    textBitmap=CropBitmapTransparency(textBitmap);
                    // Safe to drop now, because loadBitmapFromView has already drawn the cache
                    // into its own bitmap.
                    txtEnteredText.setDrawingCacheEnabled(false);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

                    final CustomStckerTextView stickerTextView = new CustomStckerTextView(ImageEdit_Activity.this);

                    stickerTextView.setBitmap(textBitmap);

                    // The sticker is added into rlsave, so getMainFrameBitmap includes it in the
                    // saved image.
                    rlsave.addView(stickerTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    stickers.add(stickerTextView);
                    stickerTextView.setInEdit(true);
                    // The new sticker becomes the current one. onclickhandler has already taken
                    // the previous one out of edit mode.
                    setCurrentEditForText(stickerTextView);
                    stickerTextView.setOperationListener(new CustomStckerTextView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            // The sticker is dropped from both the list and the layout, so it no
                            // longer appears in the saved image.
                            stickers.remove(stickerTextView);
                            rlsave.removeView(stickerTextView);
                        }

                        @Override
                        public void onEdit(CustomStckerTextView customView) {
                            // currentTextView is set before this listener is attached, so it is
                            // not null here.
                            currentTextView.setInEdit(false);
                            currentTextView = customView;
                            currentTextView.setInEdit(true);
                        }

                        @Override
                        public void onTop(CustomStckerTextView customView) {
                            // Moves the sticker to the end of the list. For example, [A, B, C]
                            // with onTop(A) removes index 0 to give [B, C], then appends A to give
                            // [B, C, A]. A sticker already at the end returns early.
                            int position = stickers.indexOf(customView);
                            if (position == stickers.size() - 1) {
                                return;
                            }
                            CustomStckerTextView stickerView = (CustomStckerTextView) stickers.remove(position);
                            stickers.add(stickers.size(), stickerView);
                        }
                    });
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Acting only on an uncanceled key-up runs this once per press. Back here closes
                // the dialog and finishes the whole activity, not just the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled()) {
                    dialog.cancel();
                    ImageEdit_Activity.this.finish();
                    return true;
                }
                return false;
            }
        });

        dialog.show();

        // Copies the shown window's attributes and overrides width and height to stretch the
        // dialog to full screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void setCurrentEditForText(CustomStckerTextView mCustomTextView) {
        currentTextView = mCustomTextView;
        if (currentTextView != null) {
            currentTextView.setInEdit(true);
        }
    }


    /**
     * Builds the colour grid palette in grid order. Hues step by 20 from 0 to 360, which is 19 per
     * loop, and 360 gives the same red as 0. The first three loops add 19, 57 and 38 colours, and
     * the grey loop follows.
     */
    public static ArrayList HSVColors() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        // Full saturation and value
        for (int a = 0; a <= 360; a += 20) {
            arrayList.add(HSVColor(a,1,1));
        }
        // Reduced saturation (lighter tints)
        for (int b = 0; b <= 360; b += 20) {
            arrayList.add(HSVColor(b, 0.25f,1f));
            arrayList.add(HSVColor(b, 0.50f,1f));
            arrayList.add(HSVColor(b, 0.75f,1f));
        }
        // Full saturation, reduced value (darker shades)
        for (int c = 0; c <= 360; c += 20) {
            arrayList.add(HSVColor(c, 1f, 0.50f));
            arrayList.add(HSVColor(c, 1f, 0.75f));
        }
        // Shades of grey
        for (float d = 0; d <= 1.0f; d += 0.1f) {
            arrayList.add(HSVColor(0f, 0f, d));
        }
        return arrayList;
    }
    public static int HSVColor(float hue, float saturation, float value) {
        // Alpha 255 makes every palette colour fully opaque.
        return Color.HSVToColor(255, new float[] {hue, saturation, value});
    }

    /**
     * Finds the smallest box that holds every pixel with non-zero alpha and returns that region.
     * For example, visible pixels in columns 3 to 7 give a width of 7 - 3 + 1 = 5. It returns null
     * when no pixel is visible.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
    {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for(int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                // Alpha is the top byte of the ARGB int, so it is shifted down 24 bits and masked
                // to 0 to 255.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if(alpha > 0)
                {
                    if(x < minX)
                        minX = x;
                    if(x > maxX)
                        maxX = x;
                    if(y < minY)
                        minY = y;
                    if(y > maxY)
                        maxY = y;
                }
            }
        }

        // The max values stay at -1 only when no visible pixel was found.
        if((maxX < minX) || (maxY < minY))
            return null;

        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Draws a view into a new ARGB bitmap; an unmeasured view is first measured and laid out at
     * its wrap-content size. The result is also kept in the static viewBitmap and canvas.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v.getMeasuredHeight() <= 0)
        {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
            canvas = new Canvas(viewBitmap);
            v.layout(0,0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(canvas);
            return viewBitmap;
        } else {

            viewBitmap = Bitmap.createBitmap(v.getWidth(),v.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(viewBitmap);
            v.layout(v.getLeft(), v.getTop(), v.getRight(),  v.getBottom());
            v.draw(canvas);

            return viewBitmap;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                try {
                    // The picked content is copied into fileTemp because the crop screen is given
                    // a file path.
                    InputStream inputStream = getContentResolver()
                            .openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(fileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    // Only the catch-all branch shows a toast. For example, a
                    // FileNotFoundException from openInputStream lands there, while a null data
                    // intent ends in the silent NullPointerException branch.
                    inputStream.close();

                    startCropImage();

                } catch (ArrayIndexOutOfBoundsException e) {
                } catch (IndexOutOfBoundsException e) {
                }  catch (OutOfMemoryError e) {
                } catch (NullPointerException e) {
                } catch (NumberFormatException e) {
                } catch (Exception e) {
                    Toast.makeText(ImageEdit_Activity.this, "Could not open the image", Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    if (requestCode == CROP_IMAGE) {
                        // A missing image-path extra ends handling silently. Otherwise the bitmap
                        // is decoded from fileTemp, the path sent to the crop screen, not from the
                        // returned value.
                        String path = data.getStringExtra("image-path");

                        if (path == null) {

                            return;
                        }

                        bitmap = BitmapFactory.decodeFile(fileTemp.getPath());
                        // Replacing the shared bitmap makes later effects start from the cropped
                        // photo.
                        Glob.bmp = bitmap;

                        rl_rotate.removeAllViews();
                        view = new SandboxView(this, Glob.bmp);
                        rl_rotate.addView(view);

                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                } catch (IndexOutOfBoundsException e) {
                }  catch (OutOfMemoryError e) {
                } catch (NullPointerException e) {
                } catch (NumberFormatException e) {
                } catch (Exception e) {
                }
            }
        }
    }
    private void startCropImage() {
        // Sends the temp file path to the crop screen, and its result returns under CROP_IMAGE.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", fileTemp.getPath());
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);

        startActivityForResult(intent, CROP_IMAGE);
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the caller
     * closes both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Does not call super, so the default finish is skipped, and navigation follows the same
     * ad-first path as the back icon.
     */
    @Override
    public void onBackPressed() {
        id = R.id.back;
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            startActivity(new Intent(this, Frame_Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }

    }
    /**
     * Creates the interstitial and starts loading it. When the ad is closed, the action stored in
     * id runs and a fresh ad is requested for the next back or save.
     */
    private void loadAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                switch (id) {
                    case R.id.back:
                        startActivity(new Intent(ImageEdit_Activity.this, Frame_Activity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                        break;
                    case R.id.saveImage:
                        if (currentTextView != null) {
                            currentTextView.setInEdit(false);
                        }
                        progressDialog = ProgressDialog.show (ImageEdit_Activity.this,"","Loading...");
                        new Thread() {
                            public void run()
                            {
                                try{
                                    // Same capture, write and share sequence as the direct save in
                                    // onclickhandler.
                                    saveImage(getMainFrameBitmap());
                                    Intent i1 = new Intent(getApplicationContext(), ActivityShare.class);
                                    startActivity(i1);
                                    finish();
                                }catch(Exception e){
                                    Log.e("tag", e.getMessage());
                                }
                                progressDialog.dismiss();
                            }
                        }.start();
                        break;
                }
                // A shown interstitial is not shown again, so a new one is loaded for the next
                // action.
                requestNewInterstitial();
            }
        });
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Runs the selected filter off the UI thread behind a progress dialog that cannot be
     * cancelled, then replaces the photo view with the result.
     */
    private class LoadImage extends AsyncTask<Bitmap, String, Bitmap> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ImageEdit_Activity.this);
            pDialog.setMessage("Loading Image ....");
            pDialog.show();
            pDialog.setCancelable(false);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... args) {
            try {

               // Each key maps to one Apply_Filter call with fixed parameters, and each call reads
               // Glob.bmp. The key none returns the original bitmap unchanged.
               if (str_effect == "invert") {
                    bp = Apply_Filter.applyInvertEffect(Glob.bmp);
               }
                else if (str_effect == "tint") {
                    bp = Apply_Filter.applyTintEffect(Glob.bmp,100);
                }

                else if (str_effect == "britness") {
                    bp = Apply_Filter.applyBrightnessEffect(Glob.bmp, 80);
                }
                else if (str_effect == "boost") {
                    bp = Apply_Filter.applyBoostEffect(Glob.bmp, 1, 40f);
                }
                else if (str_effect == "colorfilter") {
                    bp = Apply_Filter.applyColorFilterEffect(Glob.bmp, 255, 0, 0);
                }

                else if (str_effect == "contras") {
                    bp = Apply_Filter.applyContrastEffect(Glob.bmp, 10);
                }

                else if (str_effect == "yellow") {
                    bp = Apply_Filter.applyShadingFilter(Glob.bmp, Color.YELLOW);
                }

                else if (str_effect == "depth32") {
                    bp = Apply_Filter.applyDecreaseColorDepthEffect(Glob.bmp, 32);
                }

                else if (str_effect == "flea") {
                    bp = Apply_Filter.applyFleaEffect(Glob.bmp);
                }

                else if (str_effect == "cyan") {
                    bp = Apply_Filter.applyShadingFilter(Glob.bmp, Color.CYAN);
                }
                else if(str_effect=="none"){
                    bp = Glob.bmp;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return bp;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // A null result, possible before any filter has succeeded, shows a toast and leaves
            // the current view in place.
            if (image != null) {

                rl_rotate.removeAllViews();
                // The filtered bitmap goes into a new SandboxView while Glob.bmp stays unchanged,
                // so the next effect starts from the original again.
                view = new SandboxView(ImageEdit_Activity.this, image);
                rl_rotate.addView(view);

                pDialog.dismiss();
            } else {
                pDialog.dismiss();
                Toast.makeText(ImageEdit_Activity.this, "Image Does Not exist or Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
