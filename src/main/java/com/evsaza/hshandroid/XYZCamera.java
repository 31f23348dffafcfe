/*
 * Runs a measuring screen: it records the screen size, opens the device camera (asking for camera
 * permission first if needed), shows the returned photo as the background of a MultiTouchCanvas,
 * and turns the canvas's reported pixel height into feet and inches. A save button walks a counter
 * through four presses that store width, height and length strings in shared preferences,
 * relaunching the camera after the second press. The fourth press commits them and opens
 * CreateRoomFromXYZ. Photos from the camera or from a gallery pick both end in
 * handleCapturedImage, which also keeps the image as Base64 text.
 */
package com.evsaza.hshandroid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class XYZCamera extends Activity implements MultiTouchCanvas.MultiTouchStatusListener {
    /**
     * Request code that onActivityResult uses to tell a camera result from a gallery result, which
     * uses RESULT_LOAD_IMAGE (1).
     */
    private static final int CAMERA_REQUEST = 1888;
    private static int RESULT_LOAD_IMAGE = 1;
    MultiTouchCanvas multiTouchCanvas;
    private String imageBase64 = "";
    TextView showDistenceInches=null;
    TextView showDistenceFeets=null;
    Button saveDistence;
    /**
     * Step of the save sequence: 1 before width is saved, 2 before height, 3 before another height
     * value, and 4 or more for length; it only grows, by one per press.
     */
    int count=1;
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        //Find the current window width & height
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Width and height in pixels are stored as strings, so readers must parse them; commit
        // writes synchronously.
        SharedPreferences preferences = getSharedPreferences("DISPLAY_METRICS", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("widthContentView", String.valueOf(width));
        editor.putString("heightContentView", String.valueOf(height));
        editor.commit();
        Toast.makeText(this, "Take a photo from 10feet distence", Toast.LENGTH_SHORT).show();
        //Start the camera
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // When permission is missing, the camera starts once it is granted
            // (onRequestPermissionsResult).
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10002);
        }else {
            startCamera();
        }
        //Store the measured distances
        SharedPreferences sharedPreferences = getSharedPreferences("DISTENCE_INFO", MODE_PRIVATE);
        // Edits from the save presses stay pending in this editor and reach disk only at the
        // commit on the fourth press; leaving earlier, by Back or finish, drops them.
        final SharedPreferences.Editor distanceEditor = sharedPreferences.edit();
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_xyz);
        showDistenceInches=findViewById(R.id.distenceInInch);
        showDistenceFeets=findViewById(R.id.distenceInFeet);
        multiTouchCanvas = findViewById(R.id.photo);
        // From here the canvas reports each measurement through onStatus.
        multiTouchCanvas.setStatusListener(this);
        saveDistence=findViewById(R.id.btnSaveDistence);
        if(multiTouchCanvas.getBackground()==null && count>1) {
            finish();
        }
        //save the distence measured
        saveDistence.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Each press saves the feet field only (the inches field is not stored), zeroes
                // both fields for the next measurement and advances count.
                if (count == 1) {
                    Toast.makeText(XYZCamera.this, "Enter the height", Toast.LENGTH_SHORT).show();
                    distanceEditor.putString("width", showDistenceFeets.getText().toString());
                    showDistenceFeets.setText("0");
                    showDistenceInches.setText("0");
                    count += 1;
                } else if (count == 2) {
                    Toast.makeText(XYZCamera.this, "Enter the height and Length", Toast.LENGTH_SHORT).show();
                    distanceEditor.putString("height", showDistenceFeets.getText().toString());
                    showDistenceFeets.setText("0");
                    showDistenceInches.setText("0");
                    count += 1;
                    // After width and height a new photo is taken; its result replaces the canvas
                    // background through onActivityResult.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                } else if (count == 3) {
                    Toast.makeText(XYZCamera.this, "Enter the Length", Toast.LENGTH_SHORT).show();
                    // Writes the same "height" key again, so this value replaces the one saved on
                    // the second press.
                    distanceEditor.putString("height", showDistenceFeets.getText().toString());
                    showDistenceFeets.setText("0");
                    showDistenceInches.setText("0");
                    count += 1;
                } else {
                    Toast.makeText(XYZCamera.this, "Creating the room", Toast.LENGTH_SHORT).show();
                    // The final press commits all pending distances at once, then opens the room
                    // screen and closes this one.
                    distanceEditor.putString("length", showDistenceFeets.getText().toString());
                    distanceEditor.commit();
                    Intent intent= new Intent(XYZCamera.this, CreateRoomFromXYZ.class);
                    startActivity(intent);
                    finish();

                }
            }
        });
    }
    @Override
    public void onStatus(List<Point> points, int height) {
        // Example: height 800 gives 800 / 0.0254 = 31496.06, / 800 = 39.37, / 0.647 = 60.85
        // inches, shown as 5 feet and 0 inches; both parts are truncated, not rounded.
        Float totalInches = height / 0.0254f / 800f / 0.647f;
        int feets = (int) (totalInches / 12);
        int inches = (int) (totalInches % 12);
        showDistenceFeets.setText(String.valueOf(feets));
        showDistenceInches.setText(String.valueOf(inches));
    }

    private void showAboutDialog() {
        // A positive button with a null listener just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.ok, null)
                .setTitle(R.string.about)
                .setMessage(R.string.str_about)
                .create()
                .show();
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataCapture) {
            super.onActivityResult(requestCode, resultCode, dataCapture);
            //nothing came back, close the screen
            if(dataCapture==null){
                finish();
                return;
            }
            final Bitmap bitmap;
            if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
                //capturing photo opation
                bitmap = (Bitmap) dataCapture.getExtras().get("data");
                int angle;
                // Landscape images keep their orientation; portrait or square ones are turned 270
                // degrees, so, for example, 120x160 becomes 160x120.
                if (bitmap.getHeight() < bitmap.getWidth()) {
                    angle = 0;
                } else {
                    angle = 270;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                // filter=true smooths the rotated pixels; the result is a new Bitmap, and the
                // thumbnail is left as it was.
                final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                handleCapturedImage(rotatedBitmap);
            }
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && dataCapture != null) {
                //gallery option
                Uri selectedImage = dataCapture.getData();
                // Looks up the picked image's file path through the MediaStore DATA column, then
                // decodes that file directly.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap galleryBitmap = BitmapFactory.decodeFile(picturePath);
                handleCapturedImage(galleryBitmap);
            }


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code sent from onCreate, together with a grant, starts the camera; a
        // denial leaves the screen without a photo.
        if (requestCode == 10002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }
    private void startCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no app handles image capture, and then no camera opens.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }
    //show the bitmap and keep it as Base64
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleCapturedImage(Bitmap captureBitmap) {
        Resources res = getResources();
        Drawable drawable = new BitmapDrawable(res, captureBitmap);
        // The photo becomes the canvas background, on which the measurements are taken.
        multiTouchCanvas.setBackground(drawable);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 80; NO_WRAP keeps the Base64 text on one line with no line breaks.
        captureBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        imageBase64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }
    @Override
    public void onBackPressed(){
        // Back closes the screen directly, so any distances not yet committed by the fourth press
        // are dropped.
        finish();
    }

}
