/*
 * Gets a header image from the camera or from a gallery picker, chosen by the "type" intent extra,
 * and hands the decoded bitmap to a CutView for cutting. The camera writes to a fixed file under
 * Contants.IMAGE_PATH, which onActivityResult decodes. A gallery reply is read from an inline
 * bitmap extra or from the returned Uri. The cut button only sets the view's save flag and the
 * cancel button finishes. mHeaderBitmap holds the last decoded image and is recycled in onDestroy.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;
import com.example.passengercar.jh.PassengerCarCarNet.view.CutView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CutActivity extends Activity implements View.OnClickListener {
    private Button mCutBtn;
    private Button mCancelBtn;
    private CutView mCutView;
    /**
     * Null until a picker returns an image that decodes; recycled in onDestroy.
     */
    private Bitmap mHeaderBitmap = null;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int TAKE_PHOTO = 0x100;
    public static final int CHOOSE_PHOTO = 0x101;

    /**
     * 0, which is also the value when the extra is missing, starts the camera; any other value
     * opens the gallery.
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_header);

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", 0);
        }

        // Views are bound before a picker is launched, so mCutView exists when onActivityResult
        // delivers the bitmap.
        initView();

        if (mType == 0) {
            takePhoto();
        } else {
            doPickPhotoFromGallery();
        }
    }

    private void initView() {
        mCutView = (CutView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.account_phone_text_size);
        mCutBtn = (Button) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.account_phone_margin_right);
        mCutBtn.setOnClickListener(this);
        mCancelBtn = (Button) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.account_margin_top_bottom);
        mCancelBtn.setOnClickListener(this);

        if (mHeaderBitmap != null) {
            mCutView.setHandler(mHandler);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Skips a null bitmap, for when no image ever came back, and one that is already recycled.
        if (mHeaderBitmap != null && !mHeaderBitmap.isRecycled()) {
            mHeaderBitmap.recycle();
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.account_margin_top_bottom:
                finish();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.account_phone_margin_right:
                // The cut itself is left to CutView through its save flag; this activity does no
                // cutting.
                mCutView.setSave(true);
                break;
            default:
                break;
        }
    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            return false;
        }
    });

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PHOTO: {
                // -1 is Activity.RESULT_OK, so a cancelled or failed capture leaves the view
                // unchanged.
                if (resultCode == -1) {
                    // Reads back the same path that takePhoto passed as EXTRA_OUTPUT, so the two
                    // strings must stay equal; a missing file gives null.
                    mHeaderBitmap = getLoacalBitmap(Contants.IMAGE_PATH + "tmp_header.jpg");
                    mCutView.setBitmap(mHeaderBitmap);
                }
            }
            break;
            case CHOOSE_PHOTO: {
                // The gallery may return an inline bitmap under "data" because getPhotoPickIntent
                // asks for "return-data"; otherwise the image is read from the returned Uri. If
                // neither gives a bitmap, mHeaderBitmap becomes null and the view keeps its
                // previous bitmap.
                Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
                if (bitmap == null && data != null && data.getData() != null) {
                    bitmap = getUriBitmap(data.getData());
                }
                mHeaderBitmap = bitmap;
                if (bitmap != null) {
                    mCutView.setBitmap(bitmap);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Decodes a file path into a bitmap. It returns null when the file is missing, and
     * decodeStream returns null for data it cannot decode. The finally block closes the stream on
     * both paths.
     */
    public Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeStream(fis);
        }
    }

    /**
     * Like getLoacalBitmap, but opens the stream through the ContentResolver so content Uris from
     * a gallery can be read.
     */
    private Bitmap getUriBitmap(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeStream(in);
        }
    }

    /**
     * Shared by both decoders; accepts null and only prints a failure to close.
     */
    private static void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void takePhoto() {
        File tempFile = null;
        try {
            tempFile = new File(Contants.IMAGE_PATH + "tmp_header.jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The camera app writes its capture to this file Uri, given as EXTRA_OUTPUT below.
        Uri tmpuri = Uri.fromFile(tempFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
        try {
            CutActivity.this.startActivityForResult(intent, TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            // When no app handles the capture intent, a toast is shown and the activity stays open
            // with nothing in CutView.
            Toast.makeText(CutActivity.this, R.string.photoPickerNotFoundText1,
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected void doPickPhotoFromGallery() {
        try {
            startActivityForResult(getPhotoPickIntent(), CHOOSE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(CutActivity.this, R.string.photoPickerNotFoundText1,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        // Asks the picker to also return the image inline; onActivityResult handles both this and
        // a plain Uri reply.
        intent.putExtra("return-data", true);
        return intent;
    }
}
