/*
 * Lets the user crop an image to an oval of requested size 400 by 400 and hands the result to the
 * Unity side. The launch intent supplies designId and imageName. After a successful crop the image
 * is written as imageName.jpg in the designId folder of the app's external files, and as a
 * timestamped copy in DCIM/HomeSweetHome. The saved file is then read back before
 * UnityPlayerActivity.passMessageToUnity is called and the activity closes. Going back, or a
 * result without data, calls passNullToUnity instead.
 */
package com.evsaza.hshandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraCrop extends AppCompatActivity {

    String designId, imageName;
    private final int requestCode = 20;
    UnityPlayerActivity unityPlayerActivity = new UnityPlayerActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_crop);

        Bundle bundle = getIntent().getExtras();

        // Extras must be present, since getExtras returns null otherwise and this line throws;
        // designId and imageName give the folder and file name used both when storing and when
        // reading back.
        designId = bundle.getString("designId");
        imageName = bundle.getString("imageName");

    }

    public void onSelectImageClick(View view) {
        // Opens the cropper with guidelines, a custom title and a custom crop button; its result
        // returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("My Crop")
                .setCropShape(CropImageView.CropShape.OVAL)
                .setCropMenuCropButtonTitle("Done")
                .setRequestedSize(400, 400)
                .setCropMenuCropButtonIcon(R.drawable.ic_launcher)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // no result data: tell Unity nothing was picked
        if (data == null) {
            unityPlayerActivity.passNullToUnity();
        }

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                ((ImageView) findViewById(R.id.quick_start_cropped_image)).setImageURI(result.getUri());

                Toast.makeText(
                        this, "Cropping successful, Sample: " + result.getSampleSize(), Toast.LENGTH_LONG)
                        .show();

                try {

                    // Decodes the cropped image from its Uri and writes both JPEG copies; write
                    // errors are only printed inside storeCameraPhotoInSDCard, so the read-back
                    // below is what detects them.
                    storeCameraPhotoInSDCard(BitmapFactory.decodeStream(getContentResolver().openInputStream(result.getUri())), currentDateFormat());
                    // A null bitmap, from a missing or undecodable file, throws so the failure
                    // toast shows, Unity is not notified and the activity stays open.
                    if (getImageFileFromSDCard(imageName + ".jpg") == null) {
                        throw new FileNotFoundException(imageName + ".jpg");
                    }

                    // Unity is notified after the image is saved and before this activity closes.
                    unityPlayerActivity.passMessageToUnity();

                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Cropping failed..", Toast.LENGTH_LONG).show();
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A cropper error shows its message and leaves the activity open.
                Toast.makeText(this, "Failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }

        }
    }


    private String currentDateFormat() {
        // Local time to the second, used as the gallery file name.
        SimpleDateFormat currentDate = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        return currentDate.format(new Date());
    }

    @Override
    public void onBackPressed() {
        // Back tells Unity that nothing was picked before closing.
        unityPlayerActivity.passNullToUnity();
        finish();
    }

    private void storeCameraPhotoInSDCard(Bitmap bitmap, String currentDate){

        // FileOutputStream does not create folders, so the designId folder must already exist; if
        // not, the FileNotFoundException below is only printed and the caller finds no image.
        File outputFile = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/" + imageName + ".jpg");

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "DCIM/HomeSweetHome");
        // mkdir creates only the last folder, so DCIM must already exist.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        String uniqueName = currentDateFormat()+ ".jpg";
        File galleryImage = new File(Environment.getExternalStorageDirectory(), "DCIM/HomeSweetHome/" + uniqueName);
        // Both streams are closed when the try block ends; each copy is a JPEG at quality 100.
        try(FileOutputStream fo = new FileOutputStream(outputFile); FileOutputStream galleryOutputStream = new FileOutputStream(galleryImage)){

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, galleryOutputStream);
            fo.flush();
            fo.close();
            galleryOutputStream.flush();
            galleryOutputStream.close();

            // let the media scanner pick up the gallery copy
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new   Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(Environment.getExternalStorageDirectory(), "DCIM/HomeSweetHome/" + uniqueName);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                this.sendBroadcast(mediaScanIntent);
            }
            else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }



    }


    private Bitmap getImageFileFromSDCard(String designImagePath){

        Bitmap bitmap = null;

        // Reads the same path that storeCameraPhotoInSDCard writes; returns null when the file is
        // missing or cannot be decoded.
        File designImageFile = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/" + designImagePath);

        try{
            bitmap = BitmapFactory.decodeStream(new FileInputStream(designImageFile));
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }

        return bitmap;
    }



}
